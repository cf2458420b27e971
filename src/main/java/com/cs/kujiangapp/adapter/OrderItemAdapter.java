/*
 * Binds one goods line of an order (OrderListBean.DataBean.GoodsBean) into item_order, showing
 * cover, title, in-store deduction amount, deposit and quantity. OrederListAdapter creates one of
 * these for each order row to fill that row's nested list.
 */
package com.cs.kujiangapp.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.OrderListBean;
import com.facebook.drawee.view.SimpleDraweeView;

public class OrderItemAdapter extends BaseQuickAdapter<OrderListBean.DataBean.GoodsBean, BaseViewHolder> {

    public OrderItemAdapter() {
        super(R.layout.item_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListBean.DataBean.GoodsBean item) {
        SimpleDraweeView iv_head_icon=helper.getView(R.id.iv_head_icon);
        if (!TextUtils.isEmpty(item.getCover())){
            iv_head_icon.setImageURI(item.getCover());
        }
        helper.setText(R.id.tv_name_include_order, item.getTitle())
                .setText(R.id.tv_offset_price, "到店抵消" + item.getDeduction_price() + "元")
                .setText(R.id.tv_price, "定金￥" + item.getDeposit_price())
                .setText(R.id.tv_num, "×" + item.getNum());
        // No original price is bound for order lines, so the layout's old-price view is hidden on
        // every row.
        helper.getView(R.id.tv_old_price).setVisibility(View.GONE);
    }
}
