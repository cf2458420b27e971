/*
 * Reserves a thin strip under each row and paints it in bg_color: getItemOffsets makes the space
 * and onDraw fills it.
 */
package com.cs.kujiangapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cs.kujiangapp.R;

/**
 * 列表行之间的细分割线
 */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int dividerHeight;

    public SimpleDividerDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.bg_color));
        // About 1 dp in pixels, rounded to the nearest pixel and never below 1: density 3 gives 3,
        // and density 0.75 gives 1.25, which becomes 1.
        dividerHeight = Math.max(1, (int) (context.getResources().getDisplayMetrics().density + 0.5f));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Each strip starts at the child's bottom edge, inside the space the offset reserved,
            // and spans the list's width minus its side padding.
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
