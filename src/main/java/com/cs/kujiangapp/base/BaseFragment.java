/*
 * Base class for fragments hosted by a BaseActivity subclass. The root view is inflated once and
 * reused when the view is recreated. The real setup is deferred to the first onResume and runs
 * once per instance: EventBus registration, ButterKnife binding, the title bar listener, the
 * immersive status bar, then the subclass's initView. getView is overridden to return the cached
 * root, so that setup works on it. onDetach drops the host reference and unregisters from
 * EventBus.
 */
package com.cs.kujiangapp.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.android.tu.loadingdialog.LoadingDailog;
import com.cs.kujiangapp.action.TitleBarAction;
import com.cs.kujiangapp.constant.MessageEvent;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements TitleBarAction {
    public final String TAG = getClass().getSimpleName();
    LoadingDailog dialog;
    private View mRootView;
    private A mActivity;
    private boolean mInitialize;
    private ImmersionBar mImmersionBar;
    // 标题栏对象
    private TitleBar mTitleBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast to A is unchecked. getAttachActivity returns this reference, and returns null
        // after onDetach.
        mActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        mActivity = null;
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflation happens only on the first view creation; later calls reuse the same root, so
        // its state and bound views carry over.
        if (mRootView == null) {
            if (getLayoutId() > 0) {
                // Passing a null parent means any layout params declared on the root tag are
                // dropped.
                mRootView = inflater.inflate(getLayoutId(), null);
            }

        }

        // A reused root may still be attached to an earlier container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mInitialize limits initFragment to the first resume, so EventBus registration and view
        // binding happen only once.
        if (!mInitialize) {
            mInitialize = true;
            //注册eventbus
            initFragment();
        }
    }

    private void initFragment() {

        EventBus.getDefault().register(this);
        // Binding uses the cached root that getView returns.
        ButterKnife.bind(this, getView());
        // getTitleBar also fills mTitleBar, which initImmersion reads right after.
        if (getTitleBar() != null) { // 设置点击事件
            getTitleBar().setOnTitleBarListener(this);
        }

        initImmersion();
        initView();
    }


    protected abstract int getLayoutId();

    protected abstract void initView();

    public A getAttachActivity() {
        return mActivity;
    }


    /**
     * 初始化沉浸式
     */
    private void initImmersion() {
        // 初始化沉浸式状态栏
        if (isStatusBarEnabled()) {
            statusBarConfig().init();

            // 设置标题栏沉浸
            if (mTitleBar != null) {
                ImmersionBar.setTitleBar(this, mTitleBar);
            }
        }
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    protected ImmersionBar getStatusBarConfig() {
        return mImmersionBar;
    }

    private boolean isStatusBarEnabled() {
        return true;
    }

    private boolean statusBarDarkFont() {
        return true;
    }

    /**
     * 初始化沉浸式状态栏
     */
    private ImmersionBar statusBarConfig() {
        // Unlike the activity version, this config also enables keyboard handling, and subclasses
        // cannot change it because these hooks are private.
        mImmersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(statusBarDarkFont())
                .keyboardEnable(true);
        return mImmersionBar;
    }

    @Nullable
    @Override
    public TitleBar getTitleBar() {
        if (mTitleBar == null) {
            // Searches the cached root. If no title bar is found, the field stays null and the
            // search runs again on the next call.
            mTitleBar = findTitleBar((ViewGroup) getView());
        }
        return mTitleBar;
    }

    @Nullable
    @Override
    public View getView() {
        // Returns the cached root instead of the framework-held view, so callers get it even after
        // the framework has destroyed its own view.
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void showLoadingDialog() {
        // Only one plain loading dialog is kept, and any previous one is dismissed first. The
        // builder uses getActivity, so the fragment must be attached when this is called.
        closeLoadingDialog();
        LoadingDailog dialog = new LoadingDailog.Builder(getActivity())
                .setCancelable(false)
                .setShowMessage(false)
                .setCancelOutside(false).create();
        this.dialog = dialog;
        dialog.show();

    }

    public void closeLoadingDialog() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {

    }
}
