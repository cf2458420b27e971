/*
 * Gson model of the shop home, nested two levels. data is a list of categories, each with its id,
 * its name and its own goods list. Flattening two categories holding 3 and 4 goods gives a 7-item
 * product list.
 */
package com.cs.kujiangapp.entity;

import java.util.List;

/**
 * Reply of GET /api/goods/index.
 */
public class GoodIndexBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int category_id;
        private String category_name;
        /**
         * goods is null for a category whose key is absent, so a flattening loop has to check it.
         */
        private List<GoodsBean> goods;

        public int getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean {
            private int id;
            private String title;
            private String cover;
            private String present_price;
            private String origin_price;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getPresent_price() {
                return present_price;
            }

            public String getOrigin_price() {
                return origin_price;
            }
        }
    }
}
