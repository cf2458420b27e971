/*
 * Base class for the app's activities. onCreate sets the layout from getLayoutId, binds
 * ButterKnife views, and registers with EventBus and the shared ActivityManager. It then hooks up
 * the title bar and runs the subclass's initView, followed by immersive status bar setup.
 * onDestroy reverses the dialog, EventBus and ActivityManager steps. Subclasses also get blocking
 * loading dialogs, titles mirrored to the title bar, and slide animations on finish and
 * startActivityForResult.
 */
package com.cs.kujiangapp.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.android.tu.loadingdialog.LoadingDailog;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.action.TitleBarAction;
import com.cs.kujiangapp.constant.MessageEvent;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements TitleBarAction {
    public final String TAG = getClass().getSimpleName();
    LoadingDailog dialog;
    LoadingDailog msgDialog;
    private ImmersionBar mImmersionBar;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up views in it, and before
        // getTitleBar searches the content view.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // EventBus refuses to register a class that has no @Subscribe methods; the empty onEvent
        // below keeps every subclass registrable.
        EventBus.getDefault().register(this);
        ActivityManager.getInstance().addActivity(this);
        // This call also caches mTitleBar, which initImmersion later reads directly.
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
        initView();
        // Immersion runs after initView, so views prepared in initView already exist when the
        // status bar settings are applied.
        initImmersion();
    }

    /**
     * 初始化沉浸式
     */
    protected void initImmersion() {
        if (isStatusBarEnabled()) {
            createStatusBarConfig().init();
            // mTitleBar is non-null only if getTitleBar found one during onCreate.
            // ImmersionBar.setTitleBar then keeps that bar clear of the status bar.
            if (mTitleBar != null) {
                ImmersionBar.setTitleBar(this, mTitleBar);
            }
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 状态栏字体深色模式
     */
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected ImmersionBar createStatusBarConfig() {
        // Subclasses can override this to add options. The built config is kept so
        // getStatusBarConfig can return it; that getter returns null until initImmersion has run.
        mImmersionBar = ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(isStatusBarDarkFont());

        return mImmersionBar;
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    public ImmersionBar getStatusBarConfig() {
        return mImmersionBar;
    }

    @Override
    public void setTitle(int id) {

        // Routing through the CharSequence overload keeps the window title and the title bar text
        // in sync.
        setTitle(getString(id));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // 设置标题栏的标题
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    /**
     * {@link TitleBarAction}
     */
    @Override
    public TitleBar getTitleBar() {
        // While no title bar has been found the lookup repeats on every call; the first result
        // found is cached.
        if (mTitleBar == null) {
            mTitleBar = findTitleBar(getContentView());
        }
        return mTitleBar;
    }

    @Override
    public void onLeftClick(View v) {
        // The title bar's left button behaves the same as the system back key.
        onBackPressed();
    }


    public abstract int getLayoutId();

    protected abstract void initView();

    public ViewGroup getContentView() {
        return findViewById(Window.ID_ANDROID_CONTENT);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the activity is torn down, so no dialog window outlives it.
        closeLoadingDialog();
        EventBus.getDefault().unregister(this);
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return the newest launch data instead
        // of the first one.
        setIntent(intent);
    }

    public void startActivity(Class<? extends Activity> pClass) {
        startActivity(new Intent(this, pClass));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {

    }

    public void showLoadingDialog() {
        // Closing first means a repeated call leaves only one spinner. It also dismisses any
        // showing message dialog.
        closeLoadingDialog();
        LoadingDailog dialog = new LoadingDailog.Builder(this)
                .setCancelable(false)
                .setShowMessage(false)
                .setCancelOutside(false).create();
        this.dialog = dialog;
        dialog.show();

    }

    /**
     * Unlike showLoadingDialog, this does not close an existing dialog first. closeLoadingDialog
     * dismisses both kinds.
     */
    public void showMessageLoadingDialog(String title) {
        LoadingDailog dialog = new LoadingDailog.Builder(this)
                .setCancelable(false)
                .setShowMessage(true)
                .setMessage(title)
                .setCancelOutside(false).create();
        this.msgDialog = dialog;
        dialog.show();
    }

    public void closeLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (msgDialog != null && msgDialog.isShowing()) {
            msgDialog.dismiss();
        }
    }

    /**
     * startActivityForResult 方法优化
     */
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        // The right-side slide plays for launches that go through this three-argument method;
        // finish pairs it with the left-side slide.
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }

    /**
     * finish 方法优化
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
    }
}
