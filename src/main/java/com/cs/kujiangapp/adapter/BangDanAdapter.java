/*
 * Binds each BangDanEntity to an item_bangdan row, showing the username, integral value,
 * signed-day count and a 1-based rank taken from the row's adapter position. The avatar photo is
 * loaded by Glide as a bitmap and centre-cropped, then wrapped in a circular RoundedBitmapDrawable
 * before it reaches the ImageView.
 */
package com.cs.kujiangapp.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.BangDanEntity;

import java.util.List;

//签到排行榜
public class BangDanAdapter extends BaseQuickAdapter<BangDanEntity, BaseViewHolder> {
    public BangDanAdapter(List<BangDanEntity> bangDanEntityList) {
        super(R.layout.item_bangdan, bangDanEntityList);

    }

    @Override
    protected void convert(final BaseViewHolder helper, BangDanEntity item) {
        helper.setText(R.id.tv_name, item.getUsername())
                .setText(R.id.tv_integral, "积分值" + item.getIntegral())
                .setText(R.id.tv_sign_num, "已签" + item.getIntegral_count() + "天")
                .setText(R.id.tv_pos, helper.getAdapterPosition() + 1 + "");

        Glide.with(mContext)
                .load(item.getPhoto())
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget((ImageView) helper.getView(R.id.imageView)) {
                    // Overridden so the decoded bitmap is shown as a circle, not as the plain
                    // square bitmap the default target would set.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        ((ImageView) helper.getView(R.id.imageView)).setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
}
