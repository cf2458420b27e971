// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text header shown above the content while it is pulled down or refreshing; SmartRefreshLayout
 * sets its text.
 */
public class ClassicsHeader extends TextView {
    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
    }

    /**
     * This header never shows a last-update time, so the flag changes nothing.
     */
    public ClassicsHeader setEnableLastTime(boolean enable) {
        return this;
    }
}
