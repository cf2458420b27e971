package com.cs.kujiangapp.entity;

import java.util.List;

/**
 * Reply of vzan channel/get_channel_topic_list; its items have the topic shape.
 */
public class ChannelInfoBean {
    private List<TopicListBean.DataobjBean> dataobj;

    public List<TopicListBean.DataobjBean> getDataobj() {
        return dataobj;
    }
}
