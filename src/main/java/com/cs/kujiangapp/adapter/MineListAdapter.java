/*
 * Shows only each FoodBean's name in item_mine_list rows. The constructor passes no list, so data
 * must be supplied later.
 */
package com.cs.kujiangapp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.FoodBean;

public class MineListAdapter extends BaseQuickAdapter<FoodBean, BaseViewHolder> {
    public MineListAdapter() {
        super(R.layout.item_mine_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodBean item) {
        helper.setText(R.id.tv_name, item.getName());

    }
}
