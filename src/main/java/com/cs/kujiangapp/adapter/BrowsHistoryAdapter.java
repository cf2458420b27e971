/*
 * Shows browsing-history entries in the topic-list row layout. Each entry stores its topic as JSON
 * text. That text is parsed back into a TopicListBean.DataobjBean to fill the title, start time,
 * view count and banner.
 */
package com.cs.kujiangapp.adapter;

import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.BrowsHistoryEntity;
import com.cs.kujiangapp.entity.TopicListBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BrowsHistoryAdapter extends BaseQuickAdapter<BrowsHistoryEntity, BaseViewHolder> {
    public BrowsHistoryAdapter(List<BrowsHistoryEntity> data) {
        super(R.layout.item_topic_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrowsHistoryEntity item) {
        // The stored JSON is parsed again on every bind, and the lines below read the parsed bean
        // directly.
        TopicListBean.DataobjBean bean = GsonUtils.fromJson(item.getContent(), TopicListBean.DataobjBean.class);
        helper.setText(R.id.tv_name, bean.getTitle())
                .setText(R.id.tv_time, bean.getStart_time())
                .setText(R.id.tv_num, bean.getPv() + "");

        //隐藏按钮
        View stateView = helper.getView(R.id.btn_state);
        // The shared item_topic_list layout has a state button that history rows do not show, so
        // it is hidden on every bind.
        stateView.setVisibility(View.GONE);

        SimpleDraweeView iv_head_icon = helper.getView(R.id.iv_head_icon);
        // A null or empty banner skips the load, so the image view keeps whatever it already held.
        if (!TextUtils.isEmpty(bean.getBanner())) {
            iv_head_icon.setImageURI(bean.getBanner());
        }

    }

}
