/*
 * Model of the topic-list reply, where dataobj holds one DataobjBean per topic. The row type is
 * Serializable so TopicFragment can put a whole row into an Intent extra. It has setters as well
 * as getters, so a row can also be built or changed in code.
 */
package com.cs.kujiangapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of vzan topic/get_list; a DataobjBean's JSON is also stored as browse-log content.
 */
public class TopicListBean {
    private List<DataobjBean> dataobj;

    public List<DataobjBean> getDataobj() {
        return dataobj;
    }

    /**
     * Implementing Serializable is what lets a row pass through Intent.putExtra as one value;
     * every field is an int or a String, so default serialization covers the whole row.
     */
    public static class DataobjBean implements Serializable {
        private int id;
        private String title;
        private String banner;
        private String introduce;
        /**
         * pv, status and topic_type are plain ints, so when Gson finds no key for one of them it
         * reads as 0.
         */
        private int pv;
        private String start_time;
        private int status;
        private int topic_type;
        private String watch_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public int getPv() {
            return pv;
        }

        public void setPv(int pv) {
            this.pv = pv;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTopic_type() {
            return topic_type;
        }

        public void setTopic_type(int topic_type) {
            this.topic_type = topic_type;
        }

        public String getWatch_url() {
            return watch_url;
        }

        public void setWatch_url(String watch_url) {
            this.watch_url = watch_url;
        }
    }
}
