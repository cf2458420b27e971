/*
 * Renders each order (OrderListBean.DataBean) as an item_order_list row. The row shows the order
 * number, goods count, deposit total, creation time, the first goods' verification store and a
 * status label with one of three action bars. It also holds a nested RecyclerView of the order's
 * goods, filled by a fresh OrderItemAdapter. Action buttons and containers are registered as child
 * clicks for the hosting screen, which can call changeDate to rebind one row after an order's
 * state changes.
 */
package com.cs.kujiangapp.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.OrderListBean;

import java.util.ArrayList;
import java.util.List;

public class OrederListAdapter extends BaseQuickAdapter<OrderListBean.DataBean, BaseViewHolder> {

    /**
     * Both fields are overwritten on every bind, so they only hold the last bound row's values.
     * Each row's RecyclerView keeps its own adapter instance.
     */
    private OrderItemAdapter orderItemAdapter;
    private List<OrderListBean.DataBean.GoodsBean> goodsBeanList = new ArrayList<>();

    public OrederListAdapter() {
        super(R.layout.item_order_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListBean.DataBean item) {
        // The count is the number of goods entries, not the summed quantities: two goods with num
        // 3 each show 2.
        helper.setText(R.id.tv_state_order, "订单号:" + item.getOrder_sn())
                .setText(R.id.tv_instructions, "共" + item.getGoods().size() + "件商品  定金合计：￥" + item.getTotal_price());


        // An empty goods list makes get(0) throw. The exception is caught and the store row is
        // hidden; an order with goods shows it again on a reused row.
        try {
            // The creation time is set before get(0) runs, so it still shows when the goods list
            // is empty.
            helper.setText(R.id.tv_time, item.getCreate_time())
                    .setText(R.id.tv_shop_ver, "核销门店：" + item.getGoods().get(0).getStore_name());
            helper.getView(R.id.rv_shop_ver).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            helper.getView(R.id.rv_shop_ver).setVisibility(View.GONE);
        }


        TextView stateView = helper.getView(R.id.tv_state);
        // Status 1 shows the pay bar. Statuses 2 and 3 share the verify bar with different button
        // text, and 4 and 5 share the finish bar. Any other status matches no case, so the label
        // and bar visibility stay as the recycled view last had them.
        switch (item.getStatus()) {
            case 1:
                stateView.setText("等待付款");
                helper.getView(R.id.ln_wait_pay).setVisibility(View.VISIBLE);
                helper.getView(R.id.ln_wait_verifi).setVisibility(View.GONE);
                helper.getView(R.id.ln_finish).setVisibility(View.GONE);
                break;
            case 2:
                stateView.setText("等待核销");
                helper.getView(R.id.ln_wait_pay).setVisibility(View.GONE);
                helper.getView(R.id.ln_wait_verifi).setVisibility(View.VISIBLE);
                helper.getView(R.id.ln_finish).setVisibility(View.GONE);
                helper.setText(R.id.btn_once_verifi, "确认核销");
                break;
            case 3:
                stateView.setText("核销中");
                helper.getView(R.id.ln_wait_pay).setVisibility(View.GONE);
                helper.getView(R.id.ln_wait_verifi).setVisibility(View.VISIBLE);
                helper.getView(R.id.ln_finish).setVisibility(View.GONE);
                helper.setText(R.id.btn_once_verifi, "核销中");
                break;

            case 4:
                stateView.setText("等待评价");
                helper.getView(R.id.ln_wait_pay).setVisibility(View.GONE);
                helper.getView(R.id.ln_wait_verifi).setVisibility(View.GONE);
                helper.getView(R.id.ln_finish).setVisibility(View.VISIBLE);
                helper.setText(R.id.btn_finish, "评价晒单");

                break;
            case 5:
                stateView.setText("交易完成");
                helper.getView(R.id.ln_wait_pay).setVisibility(View.GONE);
                helper.getView(R.id.ln_wait_verifi).setVisibility(View.GONE);
                helper.getView(R.id.ln_finish).setVisibility(View.VISIBLE);
                helper.setText(R.id.btn_finish, "已评价");
                break;
        }

        // Cancel, pay, the nested list, verify, finish and the item container all report through
        // the child-click listener, and the host tells them apart by view id.
        helper.addOnClickListener(R.id.btn_cancel, R.id.btn_go_pay, R.id.rv_order_item);
        helper.addOnClickListener(R.id.btn_once_verifi);
        helper.addOnClickListener(R.id.btn_finish, R.id.ln_item_order);

        RecyclerView rv_order = helper.getView(R.id.rv_order_item);
        // The order's goods list goes to the nested adapter as is.
        goodsBeanList = item.getGoods();
        // Every bind creates a new OrderItemAdapter and LinearLayoutManager, so a recycled row
        // rebuilds its nested list from scratch.
        orderItemAdapter = new OrderItemAdapter();
        orderItemAdapter.setNewData(goodsBeanList);

        rv_order.setLayoutManager(new LinearLayoutManager(mContext));
        rv_order.setAdapter(orderItemAdapter);
    }

    /**
     * Rebinds one order row, which also rebuilds that row's nested goods list.
     */
    public void changeDate(int position) {
        notifyItemChanged(position);
    }
}
