/*
 * Offers two sign-in routes: a phone-and-password form posted to the server, and a WeChat
 * authorization request started by getWxlogin, which other screens also call statically. The
 * WeChat route requires the agreement image to be toggled on. The password route requires the
 * phone and password checks to pass. A successful password login stores the token and phone in
 * MMKV and closes the screen.
 */
package com.cs.kujiangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs.kujiangapp.MainActivity;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.base.MyApplication;
import com.cs.kujiangapp.constant.HttpConstants;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.view.CustomDialog;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.userName)
    EditText edUserName;
    @BindView(R.id.inputPwd)
    EditText edPwd;
    @BindView(R.id.showPwd)
    CheckBox showPwd;
    @BindView(R.id.ln_login)
    QMUIRoundLinearLayout lnLogin;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.img_is_select)
    ImageView imgIsSelect;
    @BindView(R.id.tv_ys_xy)
    TextView tvYsXy;
    @BindView(R.id.forgetPassword)
    TextView forgetPassword;
    @BindView(R.id.tv_use_xy)
    TextView tvUseXy;
    private String userPwd;
    private String userphone;
    /**
     * Agreement state, flipped by tapping img_is_select and shown by swapping its image; it starts
     * unselected each time the screen opens.
     */
    private boolean isSelect = false;

    @Override
    protected void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.img_is_select, R.id.tv_use_xy,R.id.tv_ys_xy,R.id.forgetPassword, R.id.ln_login, R.id.register, R.id.showPwd, R.id.login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_is_select:
                isSelect = !isSelect;
                imgIsSelect.setImageResource(isSelect ? R.mipmap.ic_select : R.mipmap.ic_un_select);
                break;
            case R.id.tv_use_xy:
                Intent intent1 = new Intent(LoginActivity.this, AgreementActivity.class);
                // The two agreement links open the same AgreementActivity and differ only in the
                // form extra, 1 or 2.
                intent1.putExtra("form", 1);
                startActivity(intent1);

                break;
            case R.id.tv_ys_xy:
                Intent intent2 = new Intent(LoginActivity.this, AgreementActivity.class);
                intent2.putExtra("form", 2);
                startActivity(intent2);
                break;
            case R.id.forgetPassword:
                startActivity(new Intent(LoginActivity.this, FindPwdActivity.class));
                break;
            case R.id.ln_login:
//当选中的时候，登录按钮可用
                if (isSelect) {
                    // With no stored token it sends the WeChat authorization request and closes
                    // this screen at once; with a token it opens MainActivity and leaves this
                    // screen open.
                    if (TextUtils.isEmpty(MMKVUtils.getString("token", ""))) {
                        getWxlogin();
                        finish();
                    } else {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                } else {
                    ToastUtils.showShort("请先查看并同意用户协议和隐私政策");
                }

                break;
            case R.id.register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.showPwd:
                showPossWordView();
                break;
            case R.id.login:
                // Input is trimmed before validation and before sending, so surrounding spaces
                // never reach the server.
                userphone = edUserName.getText().toString().trim();
                userPwd = edPwd.getText().toString().trim();
                if (check(userphone, userPwd)) {
                    SubmitLogin();
                }
                break;
        }
    }

    /**
     * A checked box shows the password as plain text, and an unchecked box masks it again.
     */
    private void showPossWordView() {
        if (showPwd.isChecked()) {
            edPwd.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            edPwd.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }

    /**
     * Posts mobile and password. Code 200 saves data.token and the phone, codes 1010, 1011 or 1012
     * show a retry toast, and any other code shows the server msg in a dialog. A JSONException,
     * for example from a missing key, is only printed.
     */
    private void SubmitLogin() {
        ViseHttp.POST(HttpConstants.SUBMITLOGIN)
                .addParam("mobile", userphone)
                .addParam("password", userPwd)
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        try {
                            if (jsonObject.getInt("code") == 200) {
                                MMKVUtils.put("token", jsonObject.getJSONObject("data").getString("token"));
                                MMKVUtils.put("userphone", userphone);
                                ToastUtils.showShort("登录成功");
                                finish();
                            } else if (jsonObject.getInt("code") == 1010 ||jsonObject.getInt("code") == 1011 ||jsonObject.getInt("code") == 1012 ) {
                                ToastUtils.showShort("请稍候重试");
                            }else {
                                CustomDialog.showDialogPrompt(LoginActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Transport failures show the HTTP library's error message as a toast.
                        ToastUtils.showShort(errMsg);
                    }
                });

    }


    /**
     * Checks run in order and stop at the first failure, each showing its own dialog: phone length
     * of at least 11, then non-empty phone and password, then password length from 6 to 12
     * inclusive. For example, a 5-character password fails and a 12-character one passes.
     */
    private Boolean check(String strPhone, String strPsw) {
        if (strPhone.length() < 11) {
            CustomDialog.showDialogPrompt(LoginActivity.this, "手机号输入有误");
            return false;
        }
        if (TextUtils.isEmpty(strPhone)) {
            CustomDialog.showDialogPrompt(LoginActivity.this, "请输入用户名！");
            return false;
        }
        if (TextUtils.isEmpty(strPsw)) {
            CustomDialog.showDialogPrompt(LoginActivity.this, "请输入密码！");
            return false;
        }
        if (strPsw.length() < 6 || strPsw.length() > 12) {
            CustomDialog.showDialogPrompt(LoginActivity.this, "密码是6-12位的数字、字符！");
            return false;

        }
        return true;
    }

    /**
     * Static, so GoodDetailActivity can start authorization without a LoginActivity instance. It
     * only sends the request, with scope snsapi_userinfo and the package name as state, and the
     * reply is not handled here. Any exception, such as a missing API instance, is shown as a
     * toast.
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

}
