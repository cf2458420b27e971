/*
 * Model of the search reply: a flat list of goods hits with id, title, both prices and cover,
 * readable through getters only.
 */
package com.cs.kujiangapp.entity;

import java.util.List;

/**
 * Reply of POST /api/Search/toSearch.
 */
public class SearchBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        /**
         * Prices are strings, so they can be shown as given, but arithmetic must parse them.
         */
        private String present_price;
        private String origin_price;
        private String cover;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPresent_price() {
            return present_price;
        }

        public String getOrigin_price() {
            return origin_price;
        }

        public String getCover() {
            return cover;
        }
    }
}
