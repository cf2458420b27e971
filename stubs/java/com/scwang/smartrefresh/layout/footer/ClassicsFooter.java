// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text footer shown below the content while it is pulled up or loading; SmartRefreshLayout sets
 * its text.
 */
public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
    }

    /**
     * This footer is text only and has no arrow or progress drawable to size.
     */
    public ClassicsFooter setDrawableSize(float size) {
        return this;
    }
}
