/*
 * Gson model of a channel list reply under dataobj. Each entry carries a numeric cid, a title, a
 * banner and topic_count, and is Serializable so a single channel can be handed to another screen.
 */
package com.cs.kujiangapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of vzan channel/get_list.
 */
public class ChannelListBean {
    private List<DataobjBean> dataobj;

    public List<DataobjBean> getDataobj() {
        return dataobj;
    }

    public static class DataobjBean implements Serializable {
        private int cid;
        private String title;
        private String banner;
        private int topic_count;

        public int getCid() {
            return cid;
        }

        public String getTitle() {
            return title;
        }

        public String getBanner() {
            return banner;
        }

        public int getTopic_count() {
            return topic_count;
        }
    }
}
