/*
 * Shows a payment sheet at the bottom of the screen for one order, whose id comes from the
 * "orderId" argument. Tapping one of three icons stores the method in payType (1 WeChat, 2 Alipay,
 * 3 balance) and swaps the icons so only that one looks selected. The pay button then sends the
 * matching POST request with the order id. The WeChat path turns the server's config into a PayReq
 * for the app-wide IWXAPI. The Alipay path runs PayTask on a worker thread and returns its result
 * through mHandler. The balance path opens MyOrderListActivity when the server reports code 200.
 */
package com.cs.kujiangapp.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.activity.MyOrderListActivity;
import com.cs.kujiangapp.base.MyApplication;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.PayMentBean;
import com.cs.kujiangapp.entity.PayWxBean;
import com.cs.kujiangapp.utilcode.PayResult;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWageDialog extends DialogFragment {
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.left)
    ImageView left;
    @BindView(R.id.tv_pay_name)
    TextView tvPayName;
    @BindView(R.id.img2)
    ImageView img2;
    @BindView(R.id.left2)
    ImageView left2;
    @BindView(R.id.tv_pay_name2)
    TextView tvPayName2;
    @BindView(R.id.img3)
    ImageView img3;
    @BindView(R.id.left3)
    ImageView left3;
    @BindView(R.id.tv_pay_name3)
    TextView tvPayName3;
    @BindView(R.id.btn_once_pay)
    QMUIRoundButton btnOncePay;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    private String markType;
    /**
     * Order being paid; it is sent with each of the three payment requests.
     */
    private String orderId;
    /**
     * Starts at 1, so WeChat is used if the user taps pay without choosing an icon.
     */
    private int payType=1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(R.style.TranslucentNoTitle, R.style.TranslucentNoTitle);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // As in onStart of any bottom sheet here, the window exists by this point; it is widened
        // to the screen width and its height is kept.
        getDialog().getWindow().setLayout(displayMetrics.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);   //可设置dialog的位置
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_pay_wages, container, false);
        ButterKnife.bind(this, view);
        try {
            // getArguments() is null when no bundle was set; the catch only logs that, and orderId
            // stays null.
            orderId = getArguments().getString("orderId");
        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    @OnClick({R.id.img, R.id.img2, R.id.img3, R.id.btn_once_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img:
                // Each selection case reloads all three icons, not just the tapped one, so exactly
                // one icon shows ic_select at any time.
                payType = 1;
                Glide.with(getActivity()).load(R.mipmap.ic_select).into(img);
                Glide.with(getActivity()).load(R.mipmap.ic_un_select).into(img2);
                Glide.with(getActivity()).load(R.mipmap.ic_un_select).into(img3);
                break;
            case R.id.img2:
                payType = 2;
                Glide.with(getActivity()).load(R.mipmap.ic_un_select).into(img);
                Glide.with(getActivity()).load(R.mipmap.ic_select).into(img2);
                Glide.with(getActivity()).load(R.mipmap.ic_un_select).into(img3);
                break;
            case R.id.img3:
                payType = 3;
                Glide.with(getActivity()).load(R.mipmap.ic_un_select).into(img);
                Glide.with(getActivity()).load(R.mipmap.ic_un_select).into(img2);
                Glide.with(getActivity()).load(R.mipmap.ic_select).into(img3);
                break;
            case R.id.btn_once_pay:
                // No request is sent until this button is tapped; tapping the icons only changes
                // payType.
                if(payType==1){//微信支付
                    getAppPay();
                }else if(payType==2) {//支付宝支付
                    getApyMentPay();
                }else if(payType==3) {//余额支付
                    getYuePay();

                }
                break;
        }
    }

    /**
     * Requests an Alipay order string for orderId. The config is handed to PayTask only when the
     * code is 200 and the fragment still has an activity. payV2 blocks until the Alipay flow ends,
     * which is why it runs on a new thread.
     */
    private void getApyMentPay() {
        ACallback<Object> appPay = new ACallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject1 = (JSONObject) JSONObject.wrap(data);
                try {
                    if (jsonObject1.getInt("code") == 200 && getActivity() != null) {
                        PayMentBean bean = new Gson().fromJson(jsonObject1.toString(), PayMentBean.class);
                        Runnable payRunnable=null;
                        try {
                            if (jsonObject1.getInt("code") == 200) {
                                payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay1 = new PayTask(getActivity());
                                        // Passing true makes the SDK show its loading indicator;
                                        // the returned map holds the status that mHandler checks.
                                        Map<String, String> result = alipay1.payV2(bean.getData().getConfig(), true);
                                        // The worker thread cannot touch views, so the result map
                                        // is wrapped in a message tagged SDK_PAY_FLAG and posted
                                        // to mHandler.
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.showShort(errMsg);
            }
        };//支付宝支付回调
        ViseHttp.POST(HttpConstants.PAYBYPAYMENTPAY)
                .addParam("order_id", orderId)
                .request(appPay);
    }
    /**
     * Pays the order from the account balance, sending the stored token. Code 200 opens the order
     * list and closes the sheet, code 0 shows the server's message as a toast, and any other code
     * gets no action.
     */
    private void getYuePay() {
        // Captured before the request, so the callback still has the activity when it starts the
        // order list.
        Activity activity = getActivity();
        ACallback<Object> yuePay = new ACallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject1 = (JSONObject) JSONObject.wrap(data);
                try {
                    if (jsonObject1.getInt("code") == 200) {
                        Intent intent = new Intent(activity, MyOrderListActivity.class);
                        activity.startActivity(intent);
                        // dismissAllowingStateLoss lets the sheet close even when the callback
                        // arrives after the host has saved its state, where plain dismiss() would
                        // throw.
                        dismissAllowingStateLoss();
                    }else if (jsonObject1.getInt("code") == 0) {
                        ToastUtils.showShort(jsonObject1.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.showShort(errMsg);
            }
        };//余额支付回调
        ViseHttp.POST(HttpConstants.BALANCEPAY)
                .addParam("order_id", orderId)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(yuePay);
    }
    //------------------------------------------支付宝支付-------------------------------------------------

    private final int SDK_PAY_FLAG = 1001;

    /**
     * Created with the looper of the thread that builds the dialog, normally the main thread, so
     * Alipay results posted from the worker thread are handled where views and activities may be
     * touched. Only messages tagged SDK_PAY_FLAG are acted on.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the order list is started from the dialog's context, then the
                        // host activity is finished and the sheet dismissed. Any other status only
                        // shows the failure toast and leaves the sheet open for another try.
                        Intent intent = new Intent(PayWageDialog.this.getDialog().getContext(), MyOrderListActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                        dismiss();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    //-----------------------------------------------微信支付---------------------------------------------------
    private void getAppPay() {
        // Requests WeChat prepay parameters for orderId with the stored token. On code 200 every
        // PayReq field is copied from the parsed config, and the request goes to the IWXAPI held
        // by MyApplication. The payment outcome arrives later through the WeChat SDK's response
        // handler, not through this callback.
        ACallback<Object> appPay = new ACallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject1 = (JSONObject) JSONObject.wrap(data);
                try {
                    if (jsonObject1.getInt("code") == 200) {
                        PayWxBean bean = new Gson().fromJson(jsonObject1.toString(), PayWxBean.class);
                        IWXAPI msgApi = MyApplication.getInstance().getWXAPI();
                        PayReq request = new PayReq();
                        request.appId = bean.getData().getConfig().getAppid();
                        request.partnerId = bean.getData().getConfig().getPartnerid();
                        request.prepayId = bean.getData().getConfig().getPrepayid();
                        request.packageValue = bean.getData().getConfig().getPackageX();
                        request.nonceStr = bean.getData().getConfig().getNoncestr();
                        // PayReq holds the timestamp as a string, so the config value is converted
                        // with String.valueOf.
                        request.timeStamp = String.valueOf(bean.getData().getConfig().getTimestamp());
                        request.sign = bean.getData().getConfig().getSign();
                        // WeChat returns extData unchanged in its payment response, so the
                        // response handler can tell that this sheet started the payment.
                        request.extData = "PayWageDialog";
                        msgApi.sendReq(request);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.showShort(errMsg);
            }
        };//微信支付回调
        ViseHttp.POST(HttpConstants.APPPAY)
                .addParam("order_id", orderId)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(appPay);
    }
}
