/*
 * Keeps a lazily created, single shared list of live activities so they can all be finished at
 * once. appExit only delegates to finishAllActivity, and the process keeps running.
 */
package com.cs.kujiangapp.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的 Activity 栈：BaseActivity 创建时加入、销毁时移除
 */
public class ActivityManager {
    private static ActivityManager instance;
    private final List<Activity> activityStack = new ArrayList<>();

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭所有 Activity（不结束进程）
     */
    public void finishAllActivity() {
        // Iterates over a copy, because finishing an activity can lead to removeActivity changing
        // the list mid-loop; activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 退出应用
     */
    public void appExit(Context context) {
        finishAllActivity();
    }
}
