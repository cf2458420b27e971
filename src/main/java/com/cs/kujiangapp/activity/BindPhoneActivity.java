/*
 * Binds a phone number to the current account using an SMS code. The send button checks the
 * number's length, starts a 60-second TimeCount that locks the button and shows the seconds left,
 * then posts GETMSGCODE. The submit button checks that both fields are filled and posts BINDPHONE,
 * closing the screen on code 200. Each request carries the token stored in MMKVUtils. getWxlogin
 * is a static helper that sends a WeChat authorization request.
 */
package com.cs.kujiangapp.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs.kujiangapp.R;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.base.MyApplication;
import com.cs.kujiangapp.constant.HttpConstants;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.view.CustomDialog;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {
    @BindView(R.id.bt_get_sms)
    Button bt_get_sms;
    @BindView(R.id.et_userphone)
    EditText etUserPhone;
    @BindView(R.id.et_regist_identifycode)
    EditText etCode;
    @BindView(R.id.bt_regist)
    Button btRegister;

    /**
     * Both code and userphone are read again from the inputs on each click, before any request
     * uses them.
     */
    private String code;
    private String userPwd;
    private String userphone;
    private boolean isSelect = true;
    /**
     * Created in onCreate with a 60000 ms total and 1000 ms ticks; onDestroy cancels it so no tick
     * touches the button once the activity is gone.
     */
    private TimeCount time;

    @Override
    public int getLayoutId() {
        return R.layout.bind_phone_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        time = new TimeCount(60000, 1000);

    }

    @Override
    protected void onDestroy() {
        time.cancel();
        super.onDestroy();
    }

    @Override
    protected void initView() {
    }

    @OnClick({R.id.bt_get_sms, R.id.bt_regist})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_get_sms:
                userphone = etUserPhone.getText().toString().trim();
                // Only the length is checked: fewer than 11 characters is rejected, and 11 or more
                // passes.
                if (userphone.length() < 11) {
                    CustomDialog.showDialogPrompt(this,"手机号输入有误");
                    return;
                }
                code = etCode.getText().toString().trim();
                // 倒计时开始
                time.start();
                // 切换为倒计时样式
                bt_get_sms.setBackgroundResource(R.drawable.shape_time);
                // The countdown starts before the request, so the button stays locked until
                // TimeCount.onFinish even if the send fails.
                if (bt_get_sms.isEnabled()) {
                    // 按钮不可点击
                    bt_get_sms.setEnabled(false);
                    bt_get_sms.setClickable(false);
                }
                // getMgCode reads the userphone field, so the field must be assigned above first.
                getMgCode();
                break;
            case R.id.bt_regist:
                userphone = etUserPhone.getText().toString().trim();
                code = etCode.getText().toString().trim();
                //验证输入是否完整
                if (check(userphone, code)) {
                    // Reached only when neither field is empty.
                    SubmitBind();
                }
                break;
        }
    }

    /**
     * Shows a prompt for the first empty field, phone before code, and returns false; returns true
     * only when both are non-empty.
     */
    private Boolean check(String userphone, String code) {
        if (TextUtils.isEmpty(userphone)) {
            CustomDialog.showDialogPrompt(this,"请输入用户名！");
            return false;
        } else if (TextUtils.isEmpty(code)) {
            CustomDialog.showDialogPrompt(this,"请输入验证码！");
            return false;
        }
        return true;
    }

    /**
     * 获取验证码
     */
    private void getMgCode() {
        //创建请求
        ViseHttp.POST(HttpConstants.GETMSGCODE)
                .addParam("mobile", userphone)
                .addParam("type", "1")
                .addParam("token", MMKVUtils.getString("token", ""))
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // Relies on the raw response being a Map, which JSONObject.wrap turns into
                        // a JSONObject.
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        try {
                            // Code 200 confirms the send, 1010, 1011 and 1012 show the server's
                            // msg, and any other code shows nothing.
                            if (jsonObject.getInt("code") == 200) {
                                ToastUtils.showShort("验证码已发送至您的手机");
                            } else if (jsonObject.getInt("code") == 1010 || jsonObject.getInt("code") == 1011 || jsonObject.getInt("code") == 1012) {
                                CustomDialog.showDialogPrompt(BindPhoneActivity.this,jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        CustomDialog.showDialogPrompt(BindPhoneActivity.this,errMsg);
                    }
                });
    }

    /**
     * 绑定
     */
    private void SubmitBind() {
        //创建请求
        ViseHttp.POST(HttpConstants.BINDPHONE)
                .addParam("mobile", userphone)
                .addParam("code", code)
                .addParam("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        try {
                            // Code 200 closes the screen, 1010, 1011 and 1012 ask the user to
                            // retry later, and any other code shows the server's msg in a dialog.
                            if (jsonObject.getInt("code") == 200) {
                             ToastUtils.showShort("绑定成功");
                             finish();
                            } else if (jsonObject.getInt("code") == 1010 || jsonObject.getInt("code") == 1011 || jsonObject.getInt("code") == 1012) {
                                ToastUtils.showShort("请稍候重试");
                            }  else {
                                CustomDialog.showDialogPrompt(BindPhoneActivity.this,jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtils.showShort(errMsg);
                    }
                });
    }

    /**
     * Uses the application's shared IWXAPI rather than an activity, asking for snsapi_userinfo
     * scope; any exception is shown as a toast with its message.
     */
    public static void getWxlogin() {
        try {
            IWXAPI api = MyApplication.getInstance().getWXAPI();
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "com.cs.kujiangapp";
            api.sendReq(req);
        } catch (Exception e) {
            ToastUtils.showShort(e.getMessage());
        }
    }


    /**
     * Drives the send button during the wait. Each tick shows whole seconds left, because integer
     * division truncates: 45500 ms left shows 45秒. onFinish restores the normal style and
     * re-enables the button.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕
            bt_get_sms.setText(R.string.check_again);
            bt_get_sms.setBackgroundResource(R.drawable.shape_handin);
            // 按钮可点击
            bt_get_sms.setEnabled(true);
            bt_get_sms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            bt_get_sms.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
