// Stand-in for ViseLog's LogcatTree (com.vise.log.inner): writes each message to logcat.
package com.vise.log.inner;

import android.util.Log;

public class LogcatTree {
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
