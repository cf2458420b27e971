/*
 * Runs a two-step top-up. A click on the recharge button posts the entered amount to create a
 * recharge order. On code 200, pay() posts that order id to the WeChat or the Alipay endpoint,
 * chosen by whether rbWechat is checked when the first reply arrives. A WeChat reply is copied
 * into a PayReq and sent through the app's WXAPI. An Alipay reply's order string goes to aliPay,
 * which runs the SDK on a worker thread and reports back on the main thread. Both requests carry
 * the stored token header, and a non-200 reply shows the server's msg as a toast.
 */
package com.cs.kujiangapp.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ToastUtils;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.base.MyApplication;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.CreatOrderBean;
import com.cs.kujiangapp.entity.PayMentBean;
import com.cs.kujiangapp.entity.PayWxBean;
import com.cs.kujiangapp.utilcode.PayResult;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//充值中心：输入金额，生成充值订单，再用微信或支付宝支付
public class TopUpCenterActivity extends BaseActivity {
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.rb_wechat)
    RadioButton rbWechat;

    @Override
    public int getLayoutId() {
        return R.layout.activity_top_up_center;
    }

    @Override
    protected void initView() {
    }

    @OnClick(R.id.btn_recharge)
    public void onViewClicked() {
        // Only emptiness is checked; the trimmed text is sent unchanged, so " 50 " goes out as
        // "50" and any non-empty text passes.
        String money = etMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showShort("请输入充值金额");
            return;
        }
        //余额充值：生成充值订单
        ViseHttp.POST(HttpConstants.RECHARGE)
                .addParam("money", money)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The reply is wrapped into a JSONObject so code and msg can be read; a
                        // missing key makes getInt or getString throw JSONException, which is
                        // caught and only logged.
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        try {
                            if (jsonObject.getInt("code") == 200) {
                                // The reply is re-serialised and parsed by Gson to pull
                                // data.orders_id, which becomes the order_id of the payment
                                // request.
                                String orderId = new Gson().fromJson(jsonObject.toString(), CreatOrderBean.class).getData().getOrders_id();
                                // The channel is read from the radio button when this reply
                                // arrives, not at the moment of the click; the URL passed here
                                // also decides how pay() parses its reply.
                                pay(rbWechat.isChecked() ? HttpConstants.PAYBYWECHAT : HttpConstants.PAYBYPAYMENT, orderId);
                            } else {
                                ToastUtils.showShort(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                    }
                });
    }

    //微信充值 或 支付宝充值
    private void pay(String url, String orderId) {
        // Posts the order id with the token; the reply's data.config carries the channel's payment
        // parameters, in a different shape for each channel.
        ViseHttp.POST(url)
                .addParam("order_id", orderId)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        try {
                            if (jsonObject.getInt("code") != 200) {
                                ToastUtils.showShort(jsonObject.getString("msg"));
                            } else if (url.equals(HttpConstants.PAYBYWECHAT)) {
                                PayWxBean.DataBean.ConfigBean config = new Gson().fromJson(jsonObject.toString(), PayWxBean.class).getData().getConfig();
                                PayReq request = new PayReq();
                                request.appId = config.getAppid();
                                request.partnerId = config.getPartnerid();
                                request.prepayId = config.getPrepayid();
                                request.packageValue = config.getPackageX();
                                request.nonceStr = config.getNoncestr();
                                // String.valueOf turns the bean's timestamp into the String field
                                // that PayReq holds.
                                request.timeStamp = String.valueOf(config.getTimestamp());
                                request.sign = config.getSign();
                                // extData marks the request as coming from this screen.
                                request.extData = "TopUpCenterActivity";
                                // The result does not come back through this callback, so this
                                // screen neither toasts nor finishes on the WeChat path.
                                MyApplication.getInstance().getWXAPI().sendReq(request);
                            } else {
                                // Alipay branch: data.config is the order string, handed straight
                                // to the SDK.
                                aliPay(new Gson().fromJson(jsonObject.toString(), PayMentBean.class).getData().getConfig());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                    }
                });
    }

    private void aliPay(String orderInfo) {
        // 必须异步调用
        new Thread(() -> {
            // payV2 returns only after the Alipay flow ends, giving its result as a key/value map
            // that PayResult reads.
            Map<String, String> result = new PayTask(this).payV2(orderInfo, true);
            // The toasts and finish() touch the UI, so they are posted back to the main thread.
            runOnUiThread(() -> {
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(new PayResult(result).getResultStatus(), "9000")) {
                    ToastUtils.showShort("充值成功");
                    // Only status 9000 closes the screen; any other status shows the failure toast
                    // and keeps the user here.
                    finish();
                } else {
                    ToastUtils.showShort("支付失败");
                }
            });
        }).start();
    }
}
