/*
 * Binds search results into item_food rows: the title, the current and original prices each
 * prefixed with a yuan sign, and a cover image loaded through Fresco. Tapping the row's main area
 * opens the goods detail screen for that item.
 */
package com.cs.kujiangapp.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.activity.GoodDetailActivity;
import com.cs.kujiangapp.constant.HttpConstants;
import com.cs.kujiangapp.entity.SearchBean;
import com.blankj.utilcode.util.ActivityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class SearchAdapter extends BaseQuickAdapter<SearchBean.DataBean, BaseViewHolder> {
    public SearchAdapter() {
        super(R.layout.item_food);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchBean.DataBean item) {
        holder.setText(R.id.tv_name, item.getTitle())
                .setText(R.id.tv_price, "￥" + item.getPresent_price())
                .setText(R.id.tv_old_price, "￥" + item.getOrigin_price())
                .addOnClickListener(R.id.food_main);
        SimpleDraweeView mImg = (SimpleDraweeView) holder.getView(R.id.iv_food);
        if (!TextUtils.isEmpty(item.getCover())) {
            // A cover with no http, https or widevine scheme counts as a server-relative path and
            // is prefixed with HttpConstants.HOST, so "/img/a.jpg" becomes HOST + "/img/a.jpg";
            // absolute URLs pass through unchanged. A null or empty cover skips loading entirely.
            if (!item.getCover().startsWith("http://") && !item.getCover().startsWith("https://")
                    && !item.getCover().startsWith("widevine://")) {
                mImg.setImageURI(HttpConstants.HOST + item.getCover());
            } else {
                mImg.setImageURI(item.getCover());
            }
        }
        // The shared item_food layout has an add-to-cart icon, and search results always hide it.
        holder.getView(R.id.img_add_car).setVisibility(View.GONE);
        holder.getView(R.id.food_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodDetailActivity.class);
                // The id is sent as a String extra under "goodId", so the detail screen has to
                // read it with getStringExtra.
                intent.putExtra("goodId", String.valueOf(item.getId()));
                ActivityUtils.startActivity(intent);
            }
        });
    }
}
