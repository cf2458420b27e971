/*
 * Gson model whose one value, data.orders_id, is the id TopUpCenterActivity forwards to its
 * payment request.
 */
package com.cs.kujiangapp.entity;

/**
 * Reply of POST /api/Orders/add.
 */
public class CreatOrderBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String orders_id;

        public String getOrders_id() {
            return orders_id;
        }
    }
}
