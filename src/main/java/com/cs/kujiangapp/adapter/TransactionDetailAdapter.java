/*
 * Shows balance log entries in item_transaction_detail rows, each with a time, a signed amount and
 * a type label.
 */
package com.cs.kujiangapp.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.MoneyLogBean;

public class TransactionDetailAdapter extends BaseQuickAdapter<MoneyLogBean.DataBean, BaseViewHolder> {
    public TransactionDetailAdapter() {
        super(R.layout.item_transaction_detail);
    }

    @Override
    protected void convert(BaseViewHolder holder, MoneyLogBean.DataBean item) {
        // Only negative == 1 produces a minus sign; any other value, including 0, produces a plus.
        // For example, money "20.00" with negative 1 shows "-20.00".
        holder.setText(R.id.tv_cz_time, item.getCreate_time())
                .setText(R.id.tv_cz_money, (item.getNegative() == 1 ? "-" : "+") + item.getMoney());
        TextView tv_cz_name = holder.getView(R.id.tv_cz_name);
        // Types 1 to 5 map to deposit, top-up, withdrawal, sent red packet and received red packet
        // labels. Any other type leaves the recycled row's earlier label in place.
        switch (item.getType()) {
            case 1:
                tv_cz_name.setText("商品定金");
                break;
            case 2:
                tv_cz_name.setText("充值");
                break;
            case 3:
                tv_cz_name.setText("提现");
                break;
            case 4:
                tv_cz_name.setText("发红包");
                break;
            case 5:
                tv_cz_name.setText("收红包");
                break;

        }


    }
}
