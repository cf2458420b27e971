/*
 * Gives every item an equal inset on all sides, so neighbours end up one full space apart.
 */
package com.cs.kujiangapp.manager;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cs.kujiangapp.utilcode.ViewUtils;

/**
 * 网格条目之间的间距（dp）
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private final int half;

    public HorizontalItemDecoration(int space, Context context) {
        // The space is halved after conversion, with integer division: 5 dp at density 3 is 15 px,
        // so half is 7 and neighbours sit 14 px apart.
        half = ViewUtils.dip2px(context, space) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
