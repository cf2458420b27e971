/*
 * Model of the topic-category reply: a list of named categories with no id field.
 */
package com.cs.kujiangapp.entity;

import java.util.List;

/**
 * Reply of vzan topic/get_classfiy; mark is a local selection flag.
 */
public class TopicClassfiyBean {
    private List<DataobjBean> dataobj;

    public List<DataobjBean> getDataobj() {
        return dataobj;
    }

    public static class DataobjBean {
        /**
         * TopicFragment sets this to 1 on the tapped category and to 0 on all the others.
         */
        private int mark;
        private String type_name;

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public String getType_name() {
            return type_name;
        }
    }
}
