/*
 * Fetches one order's details by POST, sending the stored token, and fills the goods, store,
 * buyer, comment and payment views from the parsed reply. Only the first goods item of the order
 * is displayed. The comment score lights that many of the five star views and leaves the rest
 * unlit. The back button starts MainActivity with an "index" extra of 0.
 */
package com.cs.kujiangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs.kujiangapp.MainActivity;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.adapter.OrderItemAdapter;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.OrderGetInfoBean;
import com.cs.kujiangapp.entity.OrderListBean;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result screen for a submitted evaluation, built on activity_evaluation_success. initView loads the
 * order named by the "orderId" extra, or by the "bean" row, and fills the bound views from it.
 */
public class EvaluationSuccessActivity extends BaseActivity {

    @BindView(R.id.tv_four)
    TextView tvFour;
    @BindView(R.id.tv_five)
    TextView tvFive;
    @BindView(R.id.tv_tow)
    TextView tvTow;
    @BindView(R.id.tv_three)
    TextView tvThree;
    @BindView(R.id.tv_one)
    TextView tvOne;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.iv_head_icon)
    SimpleDraweeView ivHeadIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_ver_time)
    TextView tvVerTime;
    @BindView(R.id.btn_back_main)
    QMUIRoundButton btnBackMain;
    @BindView(R.id.tv_name_include_order)
    TextView tvNameIncludeOrder;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_shop_phone)
    TextView tvShopPhone;
    @BindView(R.id.tv_shop_address)
    TextView tvShopAddress;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_old_price)
    TextView tvOldPrice;
    @BindView(R.id.tv_offset_price)
    TextView tvOffsetPrice;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    private List<OrderListBean.DataBean.GoodsBean> goodsBeanList=new ArrayList<>();
    private OrderItemAdapter orderItemAdapter;

    @Override
    protected void initView() {
        // An "orderId" extra takes priority. Otherwise the "bean" extra's numeric id is converted
        // to a string, so one of the two extras must be present.
        String orderId = getIntent().getStringExtra("orderId");
        if (orderId == null) {
            orderId = String.valueOf(((OrderListBean.DataBean) getIntent().getSerializableExtra("bean")).getId());
        }
        getDetail(orderId);
    }

    //获取详情
    private void getDetail(String orderId) {
        // The order id is sent as the "id" parameter, with the stored "token" as a header.
        ViseHttp.POST(HttpConstants.ORDERSGETINFO)
                .addParam("id", orderId)
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // JSONObject.wrap turns a Map reply into a JSONObject, and the cast
                        // expects that shape.
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        try {
                            // Any code other than 200 leaves every view as laid out. A missing
                            // "code" key throws a JSONException, which the catch below handles.
                            if (jsonObject.getInt("code") == 200) {
                                // Gson parses the wrapped reply again to get the typed order data.
                                OrderGetInfoBean.DataBean bean = new Gson().fromJson(jsonObject.toString(), OrderGetInfoBean.class).getData();
                                // The order must have at least one goods item, because get(0) on
                                // an empty list throws an exception that the JSONException catch
                                // does not cover.
                                OrderGetInfoBean.DataBean.GoodsBean goods = bean.getGoods().get(0);
                                ivHeadIcon.setImageURI(goods.getCover());
                                tvNameIncludeOrder.setText(goods.getTitle());
                                // For example, a deposit of 50 gives "定金￥50".
                                tvPrice.setText("定金￥" + goods.getDeposit_price());
                                // For example, a deduction of 20 gives "到店抵消20元".
                                tvOffsetPrice.setText("到店抵消" + goods.getDeduction_price() + "元");
                                // The order keeps no original price, so that field is hidden as in the order rows.
                                tvOldPrice.setVisibility(View.GONE);
                                // For example, a quantity of 2 gives "×2".
                                tvNum.setText("×" + goods.getNum());
                                tvShopAddress.setText(goods.getStore_address());
                                tvShopPhone.setText(goods.getStore_mobile());
                                tvOrder.setText(bean.getOrder_sn());
                                tvVerTime.setText(bean.getCreate_time());
                                tvName.setText(bean.getOrder_name());
                                tvPhone.setText(bean.getOrder_mobile());
                                tvAddress.setText(bean.getOrder_address());
                                tvContent.setText(bean.getComment_content());
                                tvTime.setText(bean.getComment_time());
                                // The stars are listed in display order, one through five.
                                TextView[] stars = {tvOne, tvTow, tvThree, tvFour, tvFive};
                                for (int i = 0; i < stars.length; i++) {
                                    // Star i is lit when i is below the score. A score of 3 lights
                                    // tvOne to tvThree and leaves tvFour and tvFive unlit; 0
                                    // lights none, and 5 or more lights all five.
                                    stars[i].setCompoundDrawablesWithIntrinsicBounds(i < bean.getComment() ? R.mipmap.ic_start : R.mipmap.ic_un_start, 0, 0, 0);
                                }
                                //支付方式
                                tvPayWay.setText(bean.getPayWayName());
                            }
                        } catch (JSONException e) {
                            // Only JSON errors are caught here, and the views filled before the
                            // error keep their new values.
                            e.printStackTrace();
                        }
                    }

                    // A failed request leaves the screen as laid out.
                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }
                });
    }

    @OnClick(R.id.btn_back_main)
    public void onViewClicked(View view) {
        // Opens MainActivity with index 0 without finishing this screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("index", 0);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound after super.onCreate.
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_success;
    }
}
