// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Wraps its one content child. Pulling the content down while nothing inside can scroll up, and
 * releasing past the header height, calls onRefresh; pulling up at the bottom the same way calls
 * onLoadMore. Both need a listener. The content stays shifted until finishRefresh/finishLoadMore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    /**
     * A pull is shown by shifting the content and two text rows, with no animation. autoRefresh,
     * finishRefresh and finishLoadMore take effect at once, whereas the library animates them and
     * delays the end of a refresh a little. Load more starts only by pulling up past the footer
     * height, whereas the library also loads more on its own when the list reaches its bottom.
     */
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;
    private final int mTouchSlop;
    private final int mThreshold;
    private View mContent;
    private TextView mHeader;
    private TextView mFooter;
    private OnRefreshLoadMoreListener mListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        // Creators must return TextViews here, whereas the library's creators return RefreshHeader
        // and RefreshFooter views.
        mHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
        mFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
        addView(mHeader, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mThreshold, Gravity.TOP));
        addView(mFooter, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mThreshold, Gravity.BOTTOM));
        showPull(0);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
    }

    public void autoRefresh() {
        if (!mRefreshing && !mLoading) {
            showPull(mThreshold);
            mHeader.setText("正在刷新...");
            mRefreshing = true;
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            showPull(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mLoading) {
            mLoading = false;
            showPull(0);
        }
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - mDownY;
            return Math.abs(dy) > mTouchSlop && canPull(dy);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing || mLoading) {
            return false;
        }
        float offset = Math.max(-2 * mThreshold, Math.min(2 * mThreshold, (event.getY() - mDownY) / 2));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                showPull(canPull(offset) ? offset : 0);
                break;
            case MotionEvent.ACTION_UP:
                if (canPull(offset) && offset >= mThreshold) {
                    autoRefresh();
                } else if (canPull(offset) && offset <= -mThreshold) {
                    showPull(-mThreshold);
                    mFooter.setText("正在加载...");
                    mLoading = true;
                    mListener.onLoadMore(this);
                } else {
                    showPull(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                showPull(0);
                break;
        }
        return true;
    }

    private boolean canPull(float dy) {
        return mContent != null && mListener != null && !mRefreshing && !mLoading
                && (dy > 0 ? !canScroll(mContent, -1) : dy < 0 && !canScroll(mContent, 1));
    }

    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        // As the library does, the children of a scrolling container (a list's rows) are not asked.
        if (view instanceof ViewGroup && !(view instanceof androidx.core.view.ScrollingView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getVisibility() == VISIBLE && canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showPull(float offset) {
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
        boolean past = Math.abs(offset) >= mThreshold;
        mHeader.setVisibility(offset > 0 ? VISIBLE : GONE);
        mHeader.setText(past ? "释放立即刷新" : "下拉刷新");
        mFooter.setVisibility(offset < 0 ? VISIBLE : GONE);
        mFooter.setText(past ? "释放立即加载" : "上拉加载更多");
    }
}
