// Stand-in for Tencent X5's QbSdk (a browser engine that downloads its kernel from Tencent): no kernel, the system WebView serves.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static void setDownloadWithoutWifi(boolean download) {
    }

    /** Reports at once that no X5 kernel is loaded, so web views are the system's. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
