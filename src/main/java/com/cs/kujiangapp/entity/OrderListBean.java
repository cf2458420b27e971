/*
 * Gson model of an order list. Each order and its goods are Serializable, so an order can be
 * passed to another screen. status is the only field with a setter, so a row's status can be
 * changed in place without parsing again.
 */
package com.cs.kujiangapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of POST /api/Orders/getList.
 */
public class OrderListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        /**
         * Numeric status code and the one mutable field of an order row.
         */
        private int status;
        private String order_sn;
        private String total_price;
        private String create_time;
        /**
         * goods is null when its key is absent; the order's other fields are read-only.
         */
        private List<GoodsBean> goods;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getCreate_time() {
            return create_time;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean implements Serializable {
            private String cover;
            private String title;
            private String deduction_price;
            private String deposit_price;
            private int num;
            /**
             * Only list goods carry store_name; the detail goods carry store_address and
             * store_mobile instead.
             */
            private String store_name;

            public String getCover() {
                return cover;
            }

            public String getTitle() {
                return title;
            }

            public String getDeduction_price() {
                return deduction_price;
            }

            public String getDeposit_price() {
                return deposit_price;
            }

            public int getNum() {
                return num;
            }

            public String getStore_name() {
                return store_name;
            }
        }
    }
}
