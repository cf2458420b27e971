/*
 * Gson model of the cart list. Each DataBean row is Serializable so it can be passed between
 * screens. It also has setters, so a row can be built or edited in code as well as parsed from
 * JSON.
 */
package com.cs.kujiangapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GET /api/ShopCar/getList.
 */
public class CarBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        /**
         * goods_id and user_id have setters but no getters here, so once set they are only carried
         * along, for example through serialization.
         */
        private int goods_id;
        private int user_id;
        private String title;
        private String cover;
        /**
         * All three prices are strings exactly as sent; any sum or comparison needs parsing first,
         * e.g. "12.50".
         */
        private String origin_price;
        private String present_price;
        private String deposit_price;
        private int share_num;
        /**
         * stock can be set but not read through this class.
         */
        private int stock;
        private String store_address;
        private String store_mobile;
        /**
         * mark is a plain int with a getter and setter; nothing here gives it a meaning.
         */
        private int mark;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getOrigin_price() {
            return origin_price;
        }

        public void setOrigin_price(String origin_price) {
            this.origin_price = origin_price;
        }

        public String getPresent_price() {
            return present_price;
        }

        public void setPresent_price(String present_price) {
            this.present_price = present_price;
        }

        public String getDeposit_price() {
            return deposit_price;
        }

        public void setDeposit_price(String deposit_price) {
            this.deposit_price = deposit_price;
        }

        public int getShare_num() {
            return share_num;
        }

        public void setShare_num(int share_num) {
            this.share_num = share_num;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public String getStore_address() {
            return store_address;
        }

        public void setStore_address(String store_address) {
            this.store_address = store_address;
        }

        public String getStore_mobile() {
            return store_mobile;
        }

        public void setStore_mobile(String store_mobile) {
            this.store_mobile = store_mobile;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }
    }
}
