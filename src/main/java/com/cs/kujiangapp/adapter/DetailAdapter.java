/*
 * Shows recommended goods (RecommendBean.DataBean) in item_detail cells with cover, title, present
 * price and the original price drawn struck through.
 */
package com.cs.kujiangapp.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.RecommendBean;
import com.facebook.drawee.view.SimpleDraweeView;

public class DetailAdapter extends BaseQuickAdapter<RecommendBean.DataBean, BaseViewHolder> {
    public DetailAdapter() {
        super(R.layout.item_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendBean.DataBean item) {

        SimpleDraweeView iv_head_icon = helper.getView(R.id.iv_head_icon);
        if (!TextUtils.isEmpty(item.getCover())) {
            iv_head_icon.setImageURI(item.getCover());
        }
        // The original price is shown as the raw value with no currency sign, unlike the present
        // price.
        helper.setText(R.id.tv_name, item.getTitle())
                .setText(R.id.tv_price, "￥" + item.getPresent_price())
                .setText(R.id.tv_old_price, item.getOrigin_price());
        TextView tv_old_price = helper.getView(R.id.tv_old_price);
        // setFlags replaces every paint flag with strike-through alone, so flags set earlier on
        // this paint are cleared.
        tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
