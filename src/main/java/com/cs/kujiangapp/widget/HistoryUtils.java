/*
 * Removes every saved search term at once by clearing the whole preferences file named by
 * IntentKey.HISTORYLIST.
 */
package com.cs.kujiangapp.widget;

import android.content.Context;

import com.cs.kujiangapp.base.MyApplication;
import com.cs.kujiangapp.constant.IntentKey;

/**
 * 本地搜索记录，保存在单独的存储 history_list 中
 */
public class HistoryUtils {

    //删除所有搜索记录
    public static void deleteAllHistory() {
        // Skipped while the application instance is not set. apply writes the cleared file in the
        // background.
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().getSharedPreferences(IntentKey.HISTORYLIST, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
