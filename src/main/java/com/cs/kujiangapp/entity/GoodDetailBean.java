/*
 * Gson model of one product's detail. Both the wrapper and its DataBean are Serializable, so the
 * whole reply can be put in an Intent. This relies on images being a serializable list, which
 * Gson's default ArrayList is.
 */
package com.cs.kujiangapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GET /api/goods/info; passed between screens.
 */
public class GoodDetailBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        /**
         * cid is a separate number from the product id.
         */
        private int cid;
        private String title;
        private String cover;
        /**
         * images is null when the key is absent; cover is a separate single string.
         */
        private List<String> images;
        /**
         * All four prices are strings as sent, so deposit and deduction amounts must be parsed
         * before any arithmetic.
         */
        private String present_price;
        private String origin_price;
        private String deposit_price;
        private String deduction_price;
        /**
         * stock, id and cid are the only numeric fields, and they default to 0 when their keys are
         * missing.
         */
        private int stock;
        private String term;
        private String service;
        private String explain;
        private String store_address;
        private String store_mobile;
        private String content;

        public int getId() {
            return id;
        }

        public int getCid() {
            return cid;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public List<String> getImages() {
            return images;
        }

        public String getPresent_price() {
            return present_price;
        }

        public String getOrigin_price() {
            return origin_price;
        }

        public String getDeposit_price() {
            return deposit_price;
        }

        public String getDeduction_price() {
            return deduction_price;
        }

        public int getStock() {
            return stock;
        }

        public String getTerm() {
            return term;
        }

        public String getService() {
            return service;
        }

        public String getExplain() {
            return explain;
        }

        public String getStore_address() {
            return store_address;
        }

        public String getStore_mobile() {
            return store_mobile;
        }

        public String getContent() {
            return content;
        }
    }
}
