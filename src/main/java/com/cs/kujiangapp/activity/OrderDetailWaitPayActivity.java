/*
 * Shows the details of one order that the caller passes as the serialized intent extra "bean".
 * initView reads that summary into dataBean and starts an asynchronous POST for the full order
 * (getDetail). It then sets the status header and section visibility (setDate) and binds the
 * summary's goods list to the RecyclerView (initAdapter). When the server replies with code 200,
 * the contact, address, price, store and payment text is filled in. Both click targets reuse
 * dataBean's id: one opens PayWageDialog, the other opens PublishCommentActivity.
 */
package com.cs.kujiangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cs.kujiangapp.R;
import com.cs.kujiangapp.adapter.OrderItemAdapter;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.dialog.PayWageDialog;
import com.cs.kujiangapp.entity.OrderGetInfoBean;
import com.cs.kujiangapp.entity.OrderListBean;
import com.cs.kujiangapp.widget.MMKVUtils;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//订单项详情（根据状态是否显示部分页面）
public class OrderDetailWaitPayActivity extends BaseActivity {


    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_left1)
    TextView tvLeft1;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_time)
    TextView tvTime;
    //状态
    @BindView(R.id.img_title)
    ImageView imgTitle;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.ln_show_address)
    LinearLayout lnShowAddress;
    @BindView(R.id.tv_shop_address)
    TextView tvShopAddress;
    @BindView(R.id.tv_shop_phone_include)
    TextView tvShopPhoneInclude;
    @BindView(R.id.ln_show_phone)
    LinearLayout lnShowPhone;
    //核销成功
    @BindView(R.id.tv_order_ver)
    LinearLayout tvOrderVer;
    @BindView(R.id.tv_ver_time)
    TextView tvVerTime;
    @BindView(R.id.tv_order_name_time)
    TextView tvOrderNameTime;
    @BindView(R.id.ln_pay_detail_order)
    LinearLayout lnPayDetailOrder;
    //支付详情
    @BindView(R.id.tv_price_detail)
    TextView tvPriceDetail;
    @BindView(R.id.ln_pay_way_include)
    LinearLayout lnPayWayInclude;
    @BindView(R.id.tv_sum_price)
    TextView tvSumPrice;
    @BindView(R.id.tv_order_crate_time)
    LinearLayout tvOrderCrateTime;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    //商品列表
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.ln_edit)
    LinearLayout lnEdit;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.rv_submit)
    RelativeLayout rvSubmit;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.img_edit)
    ImageView imgEdit;
    private OrderItemAdapter orderItemAdapter;
    private List<OrderListBean.DataBean.GoodsBean> goodsBeanList = new ArrayList<>();
    @BindView(R.id.btn_once_pj)
    QMUIRoundButton btnOncePj;
    /**
     * Order summary from the intent; it is the only source of the id, the status and the goods
     * list used by every later step.
     */
    private OrderListBean.DataBean dataBean;
    private String orderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail_wait_pay;
    }

    @Override
    protected void initView() {
        try {
            // If the extra is missing, dataBean is null, so the next line throws and the catch
            // below skips all the remaining setup.
            dataBean = (OrderListBean.DataBean) getIntent().getSerializableExtra("bean");
            Log.e("check", dataBean.getId() + "");

            // The request returns at once. setDate and initAdapter run right away with the passed
            // summary, and the response overwrites the text fields later.
            getDetail(dataBean.getId());
            setDate();
            initAdapter();
            // Runs after setDate, so for every status the phone row is shown and the remarks
            // editor is hidden.
            lnShowPhone.setVisibility(View.VISIBLE);
            lnEdit.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("check",e.getMessage());
        }
    }

    //获取详情
    private void getDetail(int id) {
        Log.e("check",String.valueOf(id));
        ViseHttp.POST(HttpConstants.ORDERSGETINFO)
                .addParam("id", String.valueOf(id))
                .addHeader("token", MMKVUtils.getString("token", ""))
                .request(new ACallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // wrap returns a JSONObject unchanged and turns a Map into one, so the
                        // cast relies on the callback data being one of those.
                        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
                        try {
                            // Only a 200 code updates the views; other codes and onFail leave the
                            // layout's initial text in place.
                            if (jsonObject.getInt("code") == 200) {
                                OrderGetInfoBean orderInfoBean = new Gson().fromJson(jsonObject.toString(), OrderGetInfoBean.class);

                                tvLeft1.setText(orderInfoBean.getData().getOrder_name());
                                tvPhone.setText(orderInfoBean.getData().getOrder_mobile());
                                tvAddress.setText(orderInfoBean.getData().getOrder_address());
                                tvOrder.setText(orderInfoBean.getData().getOrder_sn());
                                tvTime.setText(orderInfoBean.getData().getCreate_time());
                                editContent.setText(orderInfoBean.getData().getRemarks());
                                //总价
                                tvPriceDetail.setText("￥"+orderInfoBean.getData().getTotal_price());
                                //总结算
                                tvSumPrice.setText("￥"+orderInfoBean.getData().getTotal_price());
                                // Store address and phone come from the first goods entry. An
                                // empty list makes get(0) throw; the exception is caught here, so
                                // the payment-way line below still runs.
                                try {
                                    tvShopAddress.setText(orderInfoBean.getData().getGoods().get(0).getStore_address());
                                    tvShopPhoneInclude.setText(orderInfoBean.getData().getGoods().get(0).getStore_mobile());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //支付方式
                                tvPayWay.setText(orderInfoBean.getData().getPayWayName());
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

    //set 订单状态
    private void setDate() {
        // Status values 1 to 4 choose the title, icon, label and which sections show; any other
        // value keeps the layout defaults. For example, status 2 shows "待核销", hides the pay detail
        // block and shows the payment-way row.
        switch (dataBean.getStatus()) {
            case 1:
                getTitleBar().setTitle("未付款");
                imgTitle.setImageResource(R.mipmap.ic_un_pay);
                tvState.setText("等待付款");
                tvOrderNameTime.setText("提交时间");
                lnPayDetailOrder.setVisibility(View.VISIBLE);
                break;
            case 2:
                getTitleBar().setTitle("待消费");
                imgTitle.setImageResource(R.mipmap.ic_wait_cir);
                tvState.setText("待核销");
                lnPayDetailOrder.setVisibility(View.GONE);
                lnPayWayInclude.setVisibility(View.VISIBLE);

                break;
            case 3:
                getTitleBar().setTitle("待消费");
                imgTitle.setImageResource(R.mipmap.ic_wait_cir);
                tvState.setText("待核中");
                lnPayDetailOrder.setVisibility(View.GONE);
                break;
            case 4:
                getTitleBar().setTitle("待评价");
                imgTitle.setImageResource(R.mipmap.ic_right_cir);
                tvState.setText("核销成功");
                lnPayDetailOrder.setVisibility(View.VISIBLE);
                tvOrderVer.setVisibility(View.VISIBLE);
                rvSubmit.setVisibility(View.GONE);
                break;
        }
    }

    private void initAdapter() {
        // The list comes from the passed summary, not from the getDetail response, so the rows
        // show what the caller sent.
        goodsBeanList = dataBean.getGoods();
        orderItemAdapter = new OrderItemAdapter();
        orderItemAdapter.setNewData(goodsBeanList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(orderItemAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens after super.onCreate, so the @BindView fields are set only from this
        // point on.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_submit, R.id.btn_once_pj})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                //待核销点击付款完成
                PayWageDialog payWageDialog = new PayWageDialog();
                Bundle bundle = new Bundle();
                // The dialog receives the order id as a string argument under "orderId".
                bundle.putString("orderId", String.valueOf(dataBean.getId()));
                payWageDialog.setArguments(bundle);

                payWageDialog.show(getSupportFragmentManager(), "evaluate_dialog");
                break;
            case R.id.btn_once_pj:
                Intent intent1 = new Intent(OrderDetailWaitPayActivity.this, PublishCommentActivity.class);
                // Passes the same id as PayWageDialog receives, also as a string under "orderId".
                intent1.putExtra("orderId",String.valueOf(dataBean.getId()));
                startActivity(intent1);

                break;
        }
    }


}
