/*
 * Model of a paged goods reply. The outer data is a page object whose own data list holds the
 * rows, so callers read getData().getData().
 */
package com.cs.kujiangapp.entity;

import java.util.List;

/**
 * Reply of GET /api/goods/getGoodsPageList; data is a page object.
 */
public class RecommendGoodBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int id;
            private String cover;
            private String title;
            /**
             * Only the current price is held here; unlike the recommend reply, these rows carry no
             * original price.
             */
            private String present_price;

            public int getId() {
                return id;
            }

            public String getCover() {
                return cover;
            }

            public String getTitle() {
                return title;
            }

            public String getPresent_price() {
                return present_price;
            }
        }
    }
}
