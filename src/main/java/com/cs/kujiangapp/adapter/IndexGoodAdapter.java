/*
 * Fills item_detail_sindex cells from RecommendGoodBean.DataBeanX.DataBean items, showing cover,
 * title and present price. It uses the same layout as DetailIndexAdapter but a different entity
 * type.
 */
package com.cs.kujiangapp.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.RecommendGoodBean;
import com.facebook.drawee.view.SimpleDraweeView;

/*
商品详情  首页推荐
 */
public class IndexGoodAdapter extends BaseQuickAdapter<RecommendGoodBean.DataBeanX.DataBean, BaseViewHolder> {
    public IndexGoodAdapter() {
        super(R.layout.item_detail_sindex);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendGoodBean.DataBeanX.DataBean item) {
        SimpleDraweeView iv_head_icon = helper.getView(R.id.iv_head_icon);
        // A null or empty cover leaves the image view unchanged.
        if (!TextUtils.isEmpty(item.getCover())) {
            iv_head_icon.setImageURI(item.getCover());
        }
        helper.setText(R.id.tv_name, item.getTitle())
                .setText(R.id.tv_price, "￥" + item.getPresent_price());
    }
}
