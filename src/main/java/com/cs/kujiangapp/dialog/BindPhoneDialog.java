/*
 * Shows a full-screen dialog for binding a mobile number with an SMS code. The hosting activity
 * must implement BindPhoneListener, which onAttach casts it to. The get-code button checks the
 * number, POSTs it to GETMSGCODE and starts a 60-second countdown that keeps the button disabled.
 * The confirm button checks the number and that the code is non-empty, then sends a GET to
 * BINDMOBILE with the saved token. On reply code 200 the listener receives the number and the
 * dialog closes; onDestroy cancels any countdown still running.
 */
package com.cs.kujiangapp.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs.kujiangapp.Interface.BindPhoneListener;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.constant.IntentKey;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.GetRequest;
import com.vise.xsnow.http.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneDialog extends DialogFragment {

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.tv_qd)
    TextView tvQd;

    /**
     * Holds the most recently started countdown, which stopCountDown and onDestroy cancel.
     */
    private CountDownTimer timer;

    public BindPhoneDialog() {

    }

    /**
     * Assigned in onAttach and checked for null again before each use.
     */
    private BindPhoneListener bindPhoneListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            bindPhoneListener = (BindPhoneListener) activity;
        } catch (ClassCastException e) {
            // Replaces the cast failure with one whose message names the activity, so the cause
            // shows in the stack trace.
            throw new ClassCastException(
                    activity.toString() + " must implementon BindPhoneListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.TranslucentNoTitle, R.style.TranslucentNoTitle);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Both dimensions take the full screen size, unlike AddCarDialog, which keeps the window's
        // own height.
        int height = dm.heightPixels;
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // The lookup goes through the window's view tree, which already holds the inflated layout
        // because onStart runs after onCreateView.
        getDialog().getWindow().findViewById(R.id.ln_bg).setBackgroundResource(R.color.transparent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bind_phone, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops onTick from writing to tvGetCode after the fragment is destroyed.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_get_code, R.id.tv_qd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Closes the Dialog object directly rather than through the fragment's own
                // dismiss().
                getDialog().dismiss();
                break;
            case R.id.tv_get_code:
                // RegexUtils.isMobileExact matches the text against the library's exact
                // mobile-number pattern; only a match sends a code and starts the countdown.
                if(RegexUtils.isMobileExact(editPhone.getText().toString())){
                    initCountDown();
                }else{
                    ToastUtils.showShort("请正确填写手机号");
                }
                break;
            case R.id.tv_qd:
                // The number is checked first, then the code is checked only for being non-empty;
                // the code's format is never checked on this side.
                if(RegexUtils.isMobileExact(editPhone.getText().toString())){
                    if(!TextUtils.isEmpty(editCode.getText().toString())){
                        getBindPhone();
                    }else{
                        ToastUtils.showShort("验证码不能为空");
                    }
                }else{
                    ToastUtils.showShort("请正确填写手机号");
                }
                break;
        }
    }

    private void getBindPhone() {
        GetRequest getRequest = ViseHttp.GET(HttpConstants.BINDMOBILE)
                .addParam("mobile", editPhone.getText().toString())
                .addParam("sm_code", editCode.getText().toString())
                .addHeader("token", MMKVUtils.getString(IntentKey.TOKEN, ""));
        getRequest.request(new ACallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                JSONObject js = (JSONObject) JSONObject.wrap(data);
                try {
                    ToastUtils.showShort(js.getString("msg"));
                    if (js.getInt("code") == 200) {
                        if (bindPhoneListener != null) {
                            // Reads the field again when the reply arrives, so any edit made while
                            // the request was in flight is what the listener receives.
                            bindPhoneListener.getBindPhoneListener(editPhone.getText().toString());
                        }
                        dismiss();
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

    private void initCountDown() {
        // The SMS request goes out before the timer starts, and the countdown runs whether that
        // request succeeds or fails.
        getSendVerify();
        // A 60000 ms total with 1000 ms ticks, so the label starts near 59s as millisUntilFinished
        // / 1000 truncates.
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick keeps the button off for the whole minute.
                tvGetCode.setEnabled(false);
                tvGetCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        };
        timer.start();
    }

    private void stopCountDown() {
        // Also reached from onFinish, where cancel has no further effect. Re-enabling the button
        // and restoring the label lets the user ask for a new code.
        timer.cancel();
        tvGetCode.setEnabled(true);
        tvGetCode.setText("获取验证码");
    }

    private void getSendVerify() {
        PostRequest postRequest = ViseHttp.POST(HttpConstants.GETMSGCODE)
                .addParam("mobile", editPhone.getText().toString())
                .addParam("type", "1");
        postRequest.request(new ACallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                JSONObject js = (JSONObject) JSONObject.wrap(data);
                try {
                    // Only msg is shown and the code is not checked, so a refusal does not stop
                    // the countdown.
                    ToastUtils.showShort( js.getString("msg"));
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
}
