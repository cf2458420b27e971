/*
 * Gson model of one order's detail, holding contact fields, total, pay type, comment state and the
 * goods bought. getPayWayName is the one derived value, turning the numeric pay_type into a
 * display label.
 */
package com.cs.kujiangapp.entity;

import java.util.List;

/**
 * Reply of POST /api/Orders/getInfo.
 */
public class OrderGetInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_name;
        private String order_mobile;
        private String order_address;
        private String order_sn;
        private String create_time;
        private String remarks;
        /**
         * The total is kept as text exactly as sent.
         */
        private String total_price;
        /**
         * No getter exists, so the code is only read through getPayWayName.
         */
        private int pay_type;
        /**
         * comment is an int flag; its text and time sit in comment_content and comment_time.
         */
        private int comment;
        private String comment_content;
        private String comment_time;
        private List<GoodsBean> goods;

        public String getOrder_name() {
            return order_name;
        }

        public String getOrder_mobile() {
            return order_mobile;
        }

        public String getOrder_address() {
            return order_address;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getTotal_price() {
            return total_price;
        }

        /** The pay way's name: 1 微信支付, 2 支付宝, 3 余额; any other type shows none. */
        public String getPayWayName() {
            // For example, pay_type 2 returns 支付宝. If the key is missing, Gson leaves 0, which
            // falls to default like any unlisted code, so the label is never null.
            switch (pay_type) {
                case 1:
                    return "微信支付";
                case 2:
                    return "支付宝";
                case 3:
                    return "余额";
                default:
                    return "";
            }
        }

        public int getComment() {
            return comment;
        }

        public String getComment_content() {
            return comment_content;
        }

        public String getComment_time() {
            return comment_time;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        /**
         * Per-item goods of the order; num is an int and the prices are strings.
         */
        public static class GoodsBean {
            private String cover;
            private String title;
            private int num;
            /**
             * deposit_price and deduction_price are stored separately, and no total is computed
             * from them here.
             */
            private String deposit_price;
            private String deduction_price;
            private String store_address;
            private String store_mobile;

            public String getCover() {
                return cover;
            }

            public String getTitle() {
                return title;
            }

            public int getNum() {
                return num;
            }

            public String getDeposit_price() {
                return deposit_price;
            }

            public String getDeduction_price() {
                return deduction_price;
            }

            public String getStore_address() {
                return store_address;
            }

            public String getStore_mobile() {
                return store_mobile;
            }
        }
    }
}
