package com.cs.kujiangapp.entity;

/**
 * Reply of POST /api/Pay/payByPayment; config is the Alipay order string.
 */
public class PayMentBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String config;

        public String getConfig() {
            return config;
        }
    }
}
