/*
 * Frame that owns a single centred TextView. setHint changes its text, and show and hide toggle
 * the whole frame.
 */
package com.cs.kujiangapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 空数据 / 加载异常时显示的提示布局
 */
public class HintLayout extends FrameLayout {
    private final TextView hintView;

    public HintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintView = new TextView(context);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden frame also gives up its space in the layout.
        setVisibility(GONE);
    }

    public void setHint(CharSequence text) {
        hintView.setText(text);
    }
}
