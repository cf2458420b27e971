/*
 * Binds topic entries into item_topic_list rows: title, start time, view count, banner image and a
 * state badge. The badge is a QMUI round button. Its colors and label are chosen from the entry's
 * status, and a helper recolors its round drawable in place.
 */
package com.cs.kujiangapp.adapter;

import android.content.res.ColorStateList;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.TopicListBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

public class TopicListAdapter extends BaseQuickAdapter<TopicListBean.DataobjBean, BaseViewHolder> {
    public TopicListAdapter() {
        super(R.layout.item_topic_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, TopicListBean.DataobjBean item) {

        // String.valueOf matters for the view count: a raw int passed to setText would match the
        // overload that takes a string resource id.
        holder.setText(R.id.tv_name, item.getTitle())
                .setText(R.id.tv_time, item.getStart_time())
                .setText(R.id.tv_num, String.valueOf(item.getPv()));
        SimpleDraweeView iv_head_icon = holder.getView(R.id.iv_head_icon);
        if (!TextUtils.isEmpty(item.getBanner())) {
            // The banner URL is used exactly as given, with no host prefix. Nothing is loaded when
            // it is null or empty.
            iv_head_icon.setImageURI(item.getBanner());
        }
        QMUIRoundButton qmuiRoundButton = (QMUIRoundButton) holder.getView(R.id.btn_state);
        // Status -1 shows the bg_color preview badge and 0 shows the orange2 replay badge.
        // Statuses 1 and 2 share the theme_color live badge. Any other status keeps whatever the
        // recycled badge showed before.
        switch (item.getStatus()) {
            case -1:
                setBgColorForQMUIRB(qmuiRoundButton, R.color.bg_color, R.color.white);
                qmuiRoundButton.setText("预告");

                break;
            case 0:

                setBgColorForQMUIRB(qmuiRoundButton, R.color.orange2, R.color.white);
                qmuiRoundButton.setText("回放");

                break;
            case 1:
            case 2:
                setBgColorForQMUIRB(qmuiRoundButton, R.color.theme_color, R.color.white);
                qmuiRoundButton.setText("直播");
                break;
        }

    }

    /**
     * Works the same way as the category adapter's helper: fill and stroke take one color, so the
     * outline blends into the fill.
     */
    private void setBgColorForQMUIRB(QMUIRoundButton qmuiRoundButton, int bgColorRes, int textColorRes) {
        QMUIRoundButtonDrawable bgDrawable = ((QMUIRoundButtonDrawable) qmuiRoundButton.getBackground());
        ColorStateList bg = ColorStateList.valueOf(mContext.getResources().getColor(bgColorRes));
        ColorStateList sText = ColorStateList.valueOf(mContext.getResources().getColor(textColorRes));
        bgDrawable.setBgData(bg);
        bgDrawable.setStrokeColors(bg);
        qmuiRoundButton.setTextColor(sText);
    }


}
