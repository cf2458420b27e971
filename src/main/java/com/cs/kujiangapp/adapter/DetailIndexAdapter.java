/*
 * Binds RecommendBean.DataBean items into the compact item_detail_sindex layout, showing only the
 * cover, the title and the present price prefixed with a yuan sign.
 */
package com.cs.kujiangapp.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.RecommendBean;
import com.facebook.drawee.view.SimpleDraweeView;

public class DetailIndexAdapter extends BaseQuickAdapter<RecommendBean.DataBean, BaseViewHolder> {
    public DetailIndexAdapter() {
        super(R.layout.item_detail_sindex);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendBean.DataBean item) {

        SimpleDraweeView iv_head_icon = helper.getView(R.id.iv_head_icon);
        // An empty or null cover skips the image load, so the view keeps its previous image.
        if (!TextUtils.isEmpty(item.getCover())) {
            iv_head_icon.setImageURI(item.getCover());
        }
        helper.setText(R.id.tv_name, item.getTitle())
                .setText(R.id.tv_price, "￥" + item.getPresent_price());
    }
}
