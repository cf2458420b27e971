/*
 * Renders the category column and keeps at most one item selected. setChecked marks one position
 * and redraws. setType maps a category name reported by the scrolling product list to its row, but
 * does nothing while fromClick is set. Each row is tagged with its name so it can be matched back.
 */
package com.cs.kujiangapp.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.TypeBean;

import java.util.List;

/**
 * 商城左侧分类列表；每行的 tag 是分类名
 */
public class TypeAdapter extends BaseQuickAdapter<TypeBean, BaseViewHolder> {
    // 点击分类后为 true，此时商品列表的滚动不再改变选中分类
    public boolean fromClick;
    /**
     * The same list the base adapter shows, so flag changes made here appear on the next redraw.
     */
    private final List<TypeBean> typeList;

    public TypeAdapter(List<TypeBean> data) {
        super(R.layout.item_type, data);
        typeList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeBean item) {
        helper.itemView.setTag(item.getName());
        TextView tvType = helper.getView(R.id.tv_type);
        tvType.setText(item.getName());
        tvType.setTextColor(mContext.getResources().getColor(item.isSelected() ? R.color.theme_color : R.color.black1));
        tvType.setBackgroundColor(mContext.getResources().getColor(item.isSelected() ? R.color.white : R.color.bg_color));
    }

    /**
     * Clears the flag on every other row; a position outside the list clears all of them. The
     * whole list is then redrawn.
     */
    public void setChecked(int position) {
        for (int i = 0; i < typeList.size(); i++) {
            typeList.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }

    // 商品列表滚动到某分类时选中该分类
    public void setType(String typeName) {
        if (fromClick) {
            return;
        }
        for (int i = 0; i < typeList.size(); i++) {
            if (typeList.get(i).getName().equals(typeName)) {
                // A match that is already selected returns without a redraw, so repeated scroll
                // events for one category cost nothing; an unknown name changes nothing.
                if (!typeList.get(i).isSelected()) {
                    setChecked(i);
                }
                return;
            }
        }
    }
}
