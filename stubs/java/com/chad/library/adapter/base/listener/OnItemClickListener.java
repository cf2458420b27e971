// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): only the members this app calls.
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Touch listener for a RecyclerView bound to a BaseQuickAdapter. A tap on a data row calls
 * onSimpleItemClick, or onItemChildClick when it hits one of the row's addOnClickListener views.
 * Taps on the footer row are ignored.
 */
public abstract class OnItemClickListener extends RecyclerView.SimpleOnItemTouchListener {
    /**
     * Only single taps are handled here; there is no long-press callback and no pressed-state
     * feedback, both of which the library's click listener provides.
     */
    private GestureDetector mGestureDetector;
    private RecyclerView mRecyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        mRecyclerView = recyclerView;
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    onTap(e);
                    return false;
                }
            });
        }
        mGestureDetector.onTouchEvent(event);
        return false;
    }

    private void onTap(MotionEvent e) {
        View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || !(mRecyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) mRecyclerView.getAdapter();
        BaseViewHolder holder = (BaseViewHolder) mRecyclerView.getChildViewHolder(child);
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        for (int viewId : holder.getChildClickViewIds()) {
            View view = holder.getView(viewId);
            int[] location = new int[2];
            if (view != null && view.isShown()) {
                view.getLocationOnScreen(location);
                if (e.getRawX() >= location[0] && e.getRawX() <= location[0] + view.getWidth()
                        && e.getRawY() >= location[1] && e.getRawY() <= location[1] + view.getHeight()) {
                    onItemChildClick(adapter, view, position);
                    return;
                }
            }
        }
        onSimpleItemClick(adapter, child, position);
    }
}
