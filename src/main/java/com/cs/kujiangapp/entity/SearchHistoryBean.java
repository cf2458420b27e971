/*
 * Model of the search-history reply: a list of entries, each holding only the keyword text that
 * was searched.
 */
package com.cs.kujiangapp.entity;

import java.util.List;

/**
 * Reply of POST /api/Search/getHistory.
 */
public class SearchHistoryBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String keywords;

        public String getKeywords() {
            return keywords;
        }
    }
}
