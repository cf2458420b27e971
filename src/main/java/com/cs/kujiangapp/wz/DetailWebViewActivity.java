/*
 * Shows the detail page for one list item that arrives serialized in the starting Intent under the
 * key "bean". initView reads that item, sets the title, loads the item's watch URL in a WebView
 * with the stored user fields appended, posts a browse-log request, and wires the title bar. The
 * left title-bar button closes the screen, and the right one opens a bottom sheet with two share
 * buttons. The WebView and TitleBar fields are filled by ButterKnife in onCreate, and the two
 * nested client classes handle navigation and page events.
 */
package com.cs.kujiangapp.wz;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.GsonUtils;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.TopicListBean;
import com.cs.kujiangapp.manager.WeChatShareUtil;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.cs.kujiangapp.wxapi.WXEntryActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.vise.xsnow.mode.ApiResult;

public class DetailWebViewActivity extends BaseActivity {

    /**
     * Replaced with a new dialog on every right-button click; the share listeners dismiss
     * whichever dialog is current.
     */
    private BottomSheetDialog shareDialog;

    @BindView(R.id.webView_detail)
    WebView webViewMain;
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    /**
     * The item passed in by the caller; its title, id, watch URL and full JSON form are all used
     * below.
     */
    private TopicListBean.DataobjBean bean;

    @Override
    protected void initView() {
        // Every later step dereferences this value, so the extra must be present and of this type.
        bean = (TopicListBean.DataobjBean) getIntent().getSerializableExtra("bean");
        getTitleBar().setTitle(bean.getTitle());
        initWebView();
        addBrowseLog();
        initShare();
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        WebSettings settings = webViewMain.getSettings();
        settings.setDomStorageEnabled(true);
        webViewMain.getSettings().setJavaScriptEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        // setMixedContentMode exists only from API 21, so it is guarded by the version check, and
        // a NoSuchMethodError is caught and printed rather than crashing the screen.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        Log.e("check_TUID", MMKVUtils.getString("tuid", ""));
        // The watch URL must already carry a query string, because the parameters are joined with
        // '&'. The nickname is Base64-encoded and then URI-encoded because Base64 output can
        // contain '+', '/' and '='; for example "ab" becomes "YWI=" and then "YWI%3D".
        webViewMain.loadUrl(bean.getWatch_url() + "&tuid=" + MMKVUtils.getString("tuid", "") + "&nickname=" + Uri.encode(Base64.encodeToString(MMKVUtils.getString("nickname", "").getBytes(), Base64.NO_WRAP)) + "&avatar=" + Uri.encode(MMKVUtils.getString("avatar", "")));
        // Exposes this activity object to page scripts under the name "CheckHasActivityWx".
        webViewMain.addJavascriptInterface(this, "CheckHasActivityWx");
        webViewMain.setWebViewClient(new DetailWebViewActivity.MyWebViewClient());
        webViewMain.setWebChromeClient(new DetailWebViewActivity.MyChromeWebClient());
    }

    /**
     * Sets the title-bar actions: left finishes the activity, title does nothing, and right builds
     * and shows the share sheet.
     */
    private void initShare() {
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                shareDialog = new BottomSheetDialog(DetailWebViewActivity.this, R.style.BottomDialog);

                View contentView = View.inflate(DetailWebViewActivity.this, R.layout.layout_popup_share, null);
                //分享微信bottom_share_wechat
                Button btnShareWx = contentView.findViewById(R.id.bottom_share_wechat);
                btnShareWx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("share", "nativeshare 微信分享 ");
                        // Shares the bare watch URL, without the user parameters that initWebView
                        // appends.
                        String url = bean.getWatch_url();
                        // The launcher icon is decoded again on each click and passed as the share
                        // thumbnail.
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        // 0: 分享给微信好友
                        WeChatShareUtil.getInstance(DetailWebViewActivity.this).shareWeb(DetailWebViewActivity.this, WXEntryActivity.WX_APP_ID,
                                url, "酷疆直播平台", "我正在直播哦，快来看一下吧！", bmp, 0);
                        Log.d("share", bmp.toString());
                        shareDialog.dismiss();
                    }
                });
                //分享微信朋友圈

                Button btnShareWxCircle = contentView.findViewById(R.id.bottom_share_wxcircle);
                btnShareWxCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("share", "nativeshare 微信朋友圈分享 ");
                        String url = bean.getWatch_url();
                        Bitmap bitmapLauncher = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                        // 1: 分享到朋友圈
                        WeChatShareUtil.getInstance(DetailWebViewActivity.this).shareWeb(DetailWebViewActivity.this, WXEntryActivity.WX_APP_ID,
                                url, "酷疆直播平台", "我正在直播哦，快来看一下吧！", bitmapLauncher, 1);
                        shareDialog.dismiss();
                    }
                });
                // The inflated view must be set as the content before show, or the sheet opens
                // empty.
                shareDialog.setContentView(contentView);
                shareDialog.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate, so the @BindView fields are only usable once this
        // call returns.
        ButterKnife.bind(this);
    }

    /**
     * 增加浏览记录
     */
    private void addBrowseLog() {
        // Sends the item id and the whole item as JSON, with the stored token in a header. Both
        // callbacks are empty, so neither the result nor a failure changes the screen.
        ViseHttp.POST(HttpConstants.ADDBROWSELOG)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .addParam("live_id", "" + bean.getId())
                .addParam("content", GsonUtils.toJson(bean))
                .request(new ACallback<ApiResult<String>>() { //实现ACallback回调
                    @Override
                    public void onSuccess(ApiResult<String> data) { //请求成功，返回对象
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) { //请求失败，返回错误码和错误信息
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview_detail;
    }

    /**
     * Mostly delegates to the default behaviour and logs; the file-chooser hooks only log.
     */
    public class MyChromeWebClient extends WebChromeClient {
        /** 进度发生改变时调用 */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
        /** 当WebView加载之后，返回 网页的标题Title*/
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            Log.i("网页title-----", title);
        }

        //扩展浏览器上传文件
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            // Logs its call and returns without touching uploadMsg.
            Log.d(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.d(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
        }
        //带capture参数的版本
        public void openFileChooser(ValueCallback<Uri> uploadFiles, String acceptType, String capture) {
            Log.d(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            Log.d(TAG, "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            // Returning true tells the WebView that the chooser is being handled; filePathCallback
            // is not invoked in this method.
            return true;
        }
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation request is logged before it is routed.
            Log.e("checkMy", url);
            //电话链接交给系统处理，其余在当前WebView中打开
            if (url.startsWith("tel:")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(intent);
                return true;
            } else
                webViewMain.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on again after each finished page.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            Log.i("详情页加载完成-----", url);

            //关于页面回传版本号
            if (url.equals("file:///android_asset/index.html#/my_about")) {
                try {
                    final String version = "";
                    webViewMain.loadUrl("javascript:appVersionCallback('" + version + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("详情页开始加载-----", url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Logs the failing URL and then falls through to the default error handling.
            Log.i("详情页加载异常-----", failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
