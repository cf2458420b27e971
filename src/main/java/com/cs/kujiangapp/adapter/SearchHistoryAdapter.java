/*
 * Shows past search keywords, one per item_history row, by writing each entry's keywords into the
 * item_name text view.
 */
package com.cs.kujiangapp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.SearchHistoryBean;

public class SearchHistoryAdapter extends BaseQuickAdapter<SearchHistoryBean.DataBean, BaseViewHolder> {
    public SearchHistoryAdapter() {
        super(R.layout.item_history);
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchHistoryBean.DataBean item) {
        holder.setText(R.id.item_name, item.getKeywords());

    }
}
