/*
 * A LinearLayout that takes every touch for itself: it intercepts each event before its children
 * see it, then consumes it.
 */
package com.cs.kujiangapp.utilcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 覆盖在资料表单上的遮罩：可见时吞掉所有触摸，使表单不可编辑
 */
public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here routes the whole gesture to onTouchEvent below.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
