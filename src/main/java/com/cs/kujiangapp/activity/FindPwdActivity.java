/*
 * Resets a forgotten password by phone: the user enters a mobile number, requests an SMS code,
 * then submits the code with a new password. Requesting a code starts a 60-second TimeCount that
 * keeps the button disabled and shows the seconds left, re-enabling it when done. Submitting
 * validates the three fields in check and posts them, closing the screen on code 200. A static
 * helper also sends a WeChat authorisation request through the app's shared IWXAPI.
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
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity {


    @BindView(R.id.bt_get_sms)
    Button bt_get_sms;

    @BindView(R.id.bt_regist)
    Button btRegister;
    @BindView(R.id.et_regist_identifycode)
    EditText etCode;
    @BindView(R.id.et_userphone)
    EditText etUserPhone;
    @BindView(R.id.et_userpwd)
    EditText etUserPwd;

    /**
     * Countdown for the SMS button; created in onCreate, started on each code request, cancelled
     * in onDestroy.
     */
    private TimeCount time;
    private String userphone;
    private String code;
    private String userPwd;

    private boolean isSelect = true;

    @Override
    protected void initView() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // 60000 ms in total with a tick every 1000 ms, so the button label counts down in whole
        // seconds.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.find_pwd_activity;
    }

    @Override
    protected void onDestroy() {
        // Cancelled before teardown so no further tick or onFinish touches the button of a
        // destroyed screen.
        time.cancel();
        super.onDestroy();
    }

    /**
     * 倒计时计时器
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount
                (long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button's label, background and clickability once the countdown ends.
            bt_get_sms.setText(R.string.check_again);
            bt_get_sms.setBackgroundResource(R.drawable.shape_handin);
            bt_get_sms.setEnabled(true);
            bt_get_sms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates; for example 4500 ms left shows 4.
            bt_get_sms.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @OnClick({R.id.bt_get_sms, R.id.bt_regist})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_get_sms:
                userphone = etUserPhone.getText().toString().trim();
                // Only the length is checked: fewer than 11 characters is rejected, and anything
                // longer or non-numeric passes.
                if (userphone.length() < 11) {
                    CustomDialog.showDialogPrompt(this, "手机号输入有误");
                    return;
                }
                code = etCode.getText().toString().trim();
                userPwd = etUserPwd.getText().toString().trim();

                // The countdown and disabled state begin before the request, and a failed request
                // does not undo them, so the user waits out the full minute.
                time.start();
                bt_get_sms.setBackgroundResource(R.drawable.shape_time);
                if (bt_get_sms.isEnabled()) {
                    bt_get_sms.setEnabled(false);
                    bt_get_sms.setClickable(false);
                }
                getMgCode();
                break;
            case R.id.bt_regist:
                userphone = etUserPhone.getText().toString().trim();
                code = etCode.getText().toString().trim();
                userPwd = etUserPwd.getText().toString().trim();
                // check shows a prompt for the first missing or invalid field and returns false,
                // so nothing is sent.
                if (check(userphone, userPwd, code)) {
                    SubmitFind();
                }
                break;
        }
    }


    /**
     * Checks in the order phone, code, password, password length. The length must be 6 to 12
     * characters inclusive; for example 5 or 13 characters fail and 6 passes.
     */
    private Boolean check(String userphone, String userPwd, String code) {
        if (TextUtils.isEmpty(userphone)) {
            CustomDialog.showDialogPrompt(this, "请输入用户名！");
            return false;
        } else if (TextUtils.isEmpty(code)) {
            CustomDialog.showDialogPrompt(this, "请输入验证码！");
            return false;
        } else if (TextUtils.isEmpty(userPwd)) {
            CustomDialog.showDialogPrompt(this, "请输入密码！");
            return false;
        } else if (userPwd.length() < 6 || userPwd.length() > 12) {
            CustomDialog.showDialogPrompt(this, "密码是6-12位的数字、字符！");
            return false;
        }
        return true;
    }

    /**
     * Asks the server to text a code to userphone with type "3". Only code 200 gives visible
     * feedback, other codes in the reply are ignored, and a request failure shows errMsg in a
     * prompt.
     */
    private void getMgCode() {
        ViseHttp.POST(HttpConstants.GETMSGCODE).addParam("mobile", userphone).addParam("type", "3").request(new ACallback<Object>() {
            @Override
            public void onFail(int errCode, String errMsg) {
                CustomDialog.showDialogPrompt(FindPwdActivity.this, errMsg);
            }

            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                try {
                    if (jsonObject.getInt("code") == 200) {
                        ToastUtils.showShort("验证码已发送至您的手机");
                    } else if (jsonObject.getInt("code") == 1010 || jsonObject.getInt("code") == 1011) {
                    } else if (jsonObject.getInt("code") == 1013) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts phone, code and new password. Code 200 toasts success and closes the screen, while
     * 1010, 1011 and 1012 ask the user to retry later. Any other code shows the server's msg in a
     * prompt.
     */
    private void SubmitFind() {
        ViseHttp.POST(HttpConstants.FINDPWD)
                .addParam("mobile", userphone)
                .addParam("code", code)
                .addParam("password", userPwd)
                .request(new ACallback<Object>() {
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtils.showShort(errMsg);

                    }

                    @Override
                    public void onSuccess(Object data) {
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        try {

                            if (jsonObject.getInt("code") == 200) {
                                ToastUtils.showShort("找回成功，请前往登录");
                                finish();
                            } else if (jsonObject.getInt("code") == 1010 || jsonObject.getInt("code") == 1011 || jsonObject.getInt("code") == 1012) {
                                ToastUtils.showShort("请稍候重试");
                            } else {
                                CustomDialog.showDialogPrompt(FindPwdActivity.this, jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Sends a WeChat authorisation request with scope snsapi_userinfo and the package name as
     * state. It returns at once without waiting for an answer, and shows a toast only if building
     * or sending the request throws.
     */
    public static void getWxlogin() {
        try {
            IWXAPI wxapi = MyApplication.getInstance().getWXAPI();
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "com.cs.kujiangapp";
            wxapi.sendReq(req);
        } catch (Exception e) {
            ToastUtils.showShort(e.getMessage());
        }
    }


}
