/*
 * Shows either the service agreement or the privacy policy in a WebView. The "form" intent extra
 * picks the source: 1 fetches AGREEMENT, and any other value, or none, fetches PRIVACY. On a 200
 * result the body is wrapped by getHtmlData and passed through WebViewUtils.setWebViewImage before
 * it is loaded, and the returned title becomes the screen title. A failed request shows its
 * message as a toast.
 */
package com.cs.kujiangapp.activity;

import android.webkit.WebView;

import butterknife.BindView;

import com.cs.kujiangapp.R;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.AgreementEntity;
import com.cs.kujiangapp.utilcode.WebViewUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.mode.ApiResult;

/**
 * Description: 服务协议 / 隐私政策
 */
public class AgreementActivity extends BaseActivity {


    @BindView(R.id.tv_content)
    WebView tvContent;

    @Override
    protected void initView() {
        getData();
    }

    private void getData() {
        // The extra defaults to 0 when absent, so only an explicit 1 loads the agreement.
        if (1 == getIntent().getIntExtra("form", 0)) {
            ViseHttp.GET(HttpConstants.AGREEMENT)
                    .request(new ACallback<ApiResult<AgreementEntity>>() {
                        @Override
                        public void onSuccess(ApiResult<AgreementEntity> data) {
                            // Any code other than 200 is ignored, leaving the page empty and the
                            // title unchanged.
                            if (data.getCode() == 200) {
                                tvContent.loadDataWithBaseURL(null, WebViewUtils.setWebViewImage(getHtmlData(data.getData().getContent())), "text/html", "utf-8", null);
                                setTitle(data.getData().getTitle());
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            ToastUtils.showShort(errMsg);
                        }
                    });
        } else {
            ViseHttp.GET(HttpConstants.PRIVACY)
                    .request(new ACallback<ApiResult<AgreementEntity>>() {
                        @Override
                        public void onSuccess(ApiResult<AgreementEntity> data) {
                            if (data.getCode() == 200) {
                                tvContent.loadDataWithBaseURL(null, WebViewUtils.setWebViewImage(getHtmlData(data.getData().getContent())), "text/html", "utf-8", null);
                                setTitle(data.getData().getTitle());
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            ToastUtils.showShort(errMsg);
                        }
                    });
        }
    }


    /**
     * Wraps an HTML fragment in a full page whose viewport fixes the scale at 1 and whose CSS
     * removes all padding and margins and stretches images and videos to full width.
     */
    public static String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\" /><style>*{padding:0;margin:0;}img,video{display: block;width:100%}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }
}
