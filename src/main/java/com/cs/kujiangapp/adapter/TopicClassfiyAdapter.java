/*
 * Shows topic categories as rounded QMUI buttons in item_topic_classfiy rows. Each button is
 * colored by its mark flag and labeled with the type name. The helper recolors the button's
 * existing round drawable rather than replacing it.
 */
package com.cs.kujiangapp.adapter;

import android.content.res.ColorStateList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.TopicClassfiyBean;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

public class TopicClassfiyAdapter extends BaseQuickAdapter<TopicClassfiyBean.DataobjBean, BaseViewHolder> {
    public TopicClassfiyAdapter() {
        super(R.layout.item_topic_classfiy);
    }

    @Override
    protected void convert(BaseViewHolder holder, TopicClassfiyBean.DataobjBean item) {

        QMUIRoundButton qmuiRoundButton = (QMUIRoundButton) holder.getView(R.id.btn_classfiy);
        // Mark 1 gives a theme_color background with white text, and mark 0 gives gray with black1
        // text. Any other mark leaves the colors the recycled button already had.
        if (item.getMark() == 1) {
            setBgColorForQMUIRB(qmuiRoundButton, R.color.theme_color, R.color.white);
        } else if (item.getMark() == 0) {
            setBgColorForQMUIRB(qmuiRoundButton, R.color.gray, R.color.black1);
        }
        qmuiRoundButton.setText(item.getType_name());

    }

    /**
     * Expects the button's background to be a QMUIRoundButtonDrawable. The same color list goes to
     * both fill and stroke, so the border matches the fill.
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
