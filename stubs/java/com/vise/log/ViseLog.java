// Stand-in for ViseLog (com.vise.log): only the members this app and the ViseHttp stand-in call; logs through android.util.Log.
package com.vise.log;

import android.util.Log;

import com.vise.log.config.LogConfig;
import com.vise.log.inner.LogcatTree;

public final class ViseLog {
    private static final String TAG = "ViseLog";
    private static final LogConfig CONFIG = new LogConfig();
    private static volatile LogcatTree tree;

    private ViseLog() {
    }

    public static LogConfig getLogConfig() {
        return CONFIG;
    }

    /** The planted tree receives every message (a later plant replaces it). */
    public static void plant(LogcatTree logTree) {
        tree = logTree;
    }

    public static void i(String message) {
        LogcatTree logTree = tree;
        if (!CONFIG.isAllowLog() || logTree == null) {
            return;
        }
        logTree.log(Log.INFO, TAG, CONFIG.isShowBorders() ? "╔════\n║ " + message.replace("\n", "\n║ ") + "\n╚════" : message);
    }
}
