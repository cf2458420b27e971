package com.cs.kujiangapp.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cs.kujiangapp.R;
import com.cs.kujiangapp.adapter.OrderItemAdapter;
import com.cs.kujiangapp.base.BaseActivity;
import com.cs.kujiangapp.entity.OrderListBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Result screen for a submitted evaluation, built on activity_evaluation_success. Its views are
 * bound by ButterKnife, and initView assigns none of them, so what shows comes from the layout
 * itself.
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound fields stay null until this call returns.
        ButterKnife.bind(this);
    }

    /**
     * The layout must contain all 22 ids bound above, or ButterKnife throws when binding.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluation_success;
    }
}
