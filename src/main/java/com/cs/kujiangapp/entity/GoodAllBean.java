/*
 * Gson model of the full goods list. Each DataBean has a numeric id plus title, two prices and
 * cover as strings, and all are read-only after parsing. Because the prices stay text, comparing
 * or summing them needs parsing.
 */
package com.cs.kujiangapp.entity;

import java.util.List;

/**
 * Reply of GET /api/goods/getAll.
 */
public class GoodAllBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String origin_price;
        private String present_price;
        private String cover;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getOrigin_price() {
            return origin_price;
        }

        public String getPresent_price() {
            return present_price;
        }

        public String getCover() {
            return cover;
        }
    }
}
