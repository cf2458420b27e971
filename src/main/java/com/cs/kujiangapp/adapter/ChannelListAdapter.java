/*
 * Binds ChannelListBean.DataobjBean items to item_channel_list rows, showing the title, the topic
 * count and a banner loaded through Fresco's SimpleDraweeView.
 */
package com.cs.kujiangapp.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.ChannelListBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ChannelListAdapter extends BaseQuickAdapter<ChannelListBean.DataobjBean, BaseViewHolder> {
    public ChannelListAdapter(List<ChannelListBean.DataobjBean> data) {
        super(R.layout.item_channel_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelListBean.DataobjBean item) {

        // The topic count is joined with "" so that the CharSequence overload of setText is used,
        // not the string-resource-id overload.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_update, item.getTopic_count()+"");

        SimpleDraweeView iv_head_icon = helper.getView(R.id.iv_head_icon);
        // A null or empty banner skips the load.
        if (!TextUtils.isEmpty(item.getBanner())){
            iv_head_icon.setImageURI(item.getBanner());
        }
    }

}
