/*
 * Binds cart items (CarBean.DataBean) to item_car rows with cover, title, original price, deposit,
 * quantity and a selection icon chosen by the item's mark. The minus, plus and select views are
 * registered as child clicks, so the owning screen handles them through the adapter's child-click
 * listener. The owning screen can then call changeDate to redraw the row.
 */
package com.cs.kujiangapp.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.CarBean;
import com.facebook.drawee.view.SimpleDraweeView;

public class CarAdapter extends BaseQuickAdapter<CarBean.DataBean, BaseViewHolder> {

    public CarAdapter() {
        super(R.layout.item_car);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarBean.DataBean item) {
        //点击事件
        helper.addOnClickListener(R.id.tv_jian);
        helper.addOnClickListener(R.id.tv_add);
        helper.addOnClickListener(R.id.img_left);
        SimpleDraweeView iv_head_icon = helper.getView(R.id.iv_head_icon);
        if (!TextUtils.isEmpty(item.getCover())) {
            iv_head_icon.setImageURI(item.getCover());
        }

        helper.setText(R.id.tv_name, item.getTitle())
                .setText(R.id.tv_old_price, "￥" + item.getOrigin_price())
                .setText(R.id.tv_deposit_price, "定金￥" + item.getDeposit_price())
                .setText(R.id.edit_num, String.valueOf(item.getShare_num()));
        // Mark 0 shows the unselected icon and mark 1 the selected one. Any other value sets
        // nothing, so a recycled view keeps its previous icon.
        if (item.getMark() == 0) {
            helper.getView(R.id.img_left).setBackgroundResource(R.mipmap.ic_un_select);
        } else if (item.getMark() == 1) {
            helper.getView(R.id.img_left).setBackgroundResource(R.mipmap.ic_select);
        }
    }

    /**
     * Rebinds only the row at this position. Changes made to that item's quantity or mark
     * elsewhere appear once it is called.
     */
    public void changeDate(int position) {
        notifyItemChanged(position);
    }

}
