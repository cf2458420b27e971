/*
 * Shows the user's balance from the user-info endpoint and links to the withdrawal, top-up and
 * transaction record screens. getUserInfo runs from initView and again on every onResume. On code
 * 200 it also stores the user id under "tuid", the key MainTopicSearchActivity checks to decide
 * whether the user is logged in.
 */
package com.cs.kujiangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs.kujiangapp.R;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.UserInfoBean;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.GetRequest;

import org.json.JSONException;
import org.json.JSONObject;

//我的 钱包
public class MyWalletActivity extends BaseActivity {


    @BindView(R.id.btn_once_withdrawal)
    QMUIRoundButton btnOnceWithdrawal;
    @BindView(R.id.btn_top_up)
    QMUIRoundButton btnTopUp;
    @BindView(R.id.tv_yue)
    TextView tvYue;


    @Override
    protected void initView() {
        getUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    public void onRightClick(View v) {
        //交易记录
        Intent intent = new Intent(this, TransactionDetailsActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.btn_once_withdrawal, R.id.btn_top_up})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_once_withdrawal:
                //一键提现
                Intent intent = new Intent(this, YueWithdrawalActivity.class);
                // The balance is passed as the text on screen, so before the first reply it is
                // whatever text the layout starts with.
                intent.putExtra("yue", tvYue.getText().toString());
                startActivity(intent);
                break;
            case R.id.btn_top_up:
                //充值
                startActivity(new Intent(this, TopUpCenterActivity.class));
                break;
            default:
                break;
        }
    }

    //获取 用户余额
    private void getUserInfo() {
        // Authenticated only by the stored "token" header; an empty string is sent when none is
        // stored.
        GetRequest getRequest = ViseHttp.GET(HttpConstants.USERINFO)
                .addHeader("token", MMKVUtils.getString("token", ""));
        getRequest.request(new ACallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                try {
                    // Any code other than 200 changes nothing: neither "tuid" nor the balance is
                    // updated.
                    if (jsonObject.getInt("code") == 200) {
                        Gson gson = new Gson();
                        UserInfoBean userInfoBean = gson.fromJson(jsonObject.toString(), UserInfoBean.class);
                        //保存 用户 id
                        MMKVUtils.put("tuid", String.valueOf(userInfoBean.getData().getUser_id()));
                        //设置 余额
                        tvYue.setText(userInfoBean.getData().getMoney());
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

    @Override
    protected void onResume() {
        // Runs each time the screen comes back to the front, so the balance is refreshed after
        // returning from withdrawal or top-up.
        getUserInfo();
        super.onResume();
    }
}
