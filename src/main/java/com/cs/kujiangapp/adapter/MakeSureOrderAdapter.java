/*
 * Read-only rows for the items of an order being confirmed, reusing CarBean.DataBean cart entries.
 * Each row shows cover, title, present and original price, deposit, and quantity prefixed with
 * "x". No click listeners are registered.
 */
package com.cs.kujiangapp.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.CarBean;
import com.facebook.drawee.view.SimpleDraweeView;

public class MakeSureOrderAdapter extends BaseQuickAdapter<CarBean.DataBean, BaseViewHolder> {

    public MakeSureOrderAdapter() {
        super(R.layout.item_make_sure_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarBean.DataBean item) {
        SimpleDraweeView iv_head_icon = helper.getView(R.id.iv_head_icon);
        // The cover is loaded only when it is non-empty.
        if (!TextUtils.isEmpty(item.getCover())){
            iv_head_icon.setImageURI(item.getCover());
        }
        helper.setText(R.id.tv_name, item.getTitle())
                .setText(R.id.tv_now_price, "￥" + item.getPresent_price())
                .setText(R.id.tv_old_price, "￥" + item.getOrigin_price())
                .setText(R.id.tv_deposit, "定金￥" + item.getDeposit_price())
                .setText(R.id.tv_num, "x" + item.getShare_num());
    }
}
