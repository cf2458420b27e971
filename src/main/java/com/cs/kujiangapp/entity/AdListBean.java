/*
 * Gson model of the ad list reply; each item carries only an image string.
 */
package com.cs.kujiangapp.entity;

import java.util.List;

/**
 * Reply of GET /api/ad/getList.
 */
public class AdListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
