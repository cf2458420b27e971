/*
 * Receives WeChat's replies. The intent is handed to the app's WeChat API in onCreate and again in
 * onNewIntent, and the API calls back onResp. A successful login authorization sends the returned
 * code to the server; the token and profile that come back are stored, a toast reports the outcome
 * and the activity finishes. Any other reply finishes the activity at once.
 */
package com.cs.kujiangapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.base.MyApplication;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调：登录授权成功后用 code 换取登录 token
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    // 与 MyApplication 中注册的 APP_ID 相同
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getWXAPI().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest reply when the activity is reused.
        setIntent(intent);
        MyApplication.getInstance().getWXAPI().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Both the reply type and the error code must match; shares, cancellations and denials all
        // end in finish without a request.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            wechatLogin(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    //微信登录
    private void wechatLogin(String code) {
        ViseHttp.POST(HttpConstants.WECHATLOGIN)
                .addParam("code", code)
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // JSONObject.wrap turns the callback value into org.json form, so the
                        // reply's fields can be read.
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        try {
                            if (jsonObject.getInt("code") == 200) {
                                JSONObject user = jsonObject.getJSONObject("data");
                                // token uses getString, so a reply without it throws and skips the
                                // remaining stores and the toast. nickname and avatar use
                                // optString and fall back to an empty string.
                                MMKVUtils.put("token", user.getString("token"));
                                MMKVUtils.put("nickname", user.optString("nickname"));
                                MMKVUtils.put("avatar", user.optString("avatar"));
                                ToastUtils.showShort("登录成功");
                            } else if (jsonObject.getInt("code") == 1010 || jsonObject.getInt("code") == 1011 || jsonObject.getInt("code") == 1012) {
                                ToastUtils.showShort("请稍候重试");
                            } else {
                                ToastUtils.showShort(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every outcome of a successful call, including a parse error,
                        // so the activity closes whatever the reply held.
                        finish();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtils.showShort(errMsg);
                        finish();
                    }
                });
    }
}
