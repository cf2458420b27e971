/*
 * The static getters and puts share one SharedPreferences field. clearAll is the only instance
 * method and is reached through getsMMKV().
 */
package com.cs.kujiangapp.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值存储。MMKV 的原生库在此无法加载，数据保存在 init 之后取得的 SharedPreferences 中；
 * init 之前（如 MyApplication 的静态字段）读取时返回默认值，写入被忽略。
 */
public class MMKVUtils {
    private static final MMKVUtils sMMKV = new MMKVUtils();
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context keeps the preferences independent of any activity passed in;
        // calling init again just replaces the field with the same file.
        preferences = context.getApplicationContext().getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    public static MMKVUtils getsMMKV() {
        return sMMKV;
    }

    public static String getString(String key, String defValue) {
        return preferences == null ? defValue : preferences.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences == null ? defValue : preferences.getBoolean(key, defValue);
    }

    public static void put(String key, String value) {
        if (preferences != null) {
            // apply queues the disk write, so a read right after it already sees the new value
            // from memory.
            preferences.edit().putString(key, value).apply();
        }
    }

    public static void put(String key, boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * 清除全部数据（退出登录）
     */
    public void clearAll() {
        if (preferences != null) {
            preferences.edit().clear().apply();
        }
    }
}
