/*
 * Gson model of the money log that TransactionDetailsActivity hands to its adapter as data. Each
 * entry keeps money as a string, and negative and type as int codes.
 */
package com.cs.kujiangapp.entity;

import java.util.List;

/**
 * Reply of /api/User/moneyLog.
 */
public class MoneyLogBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String create_time;
        private int negative;
        private String money;
        private int type;

        public String getCreate_time() {
            return create_time;
        }

        public int getNegative() {
            return negative;
        }

        public String getMoney() {
            return money;
        }

        public int getType() {
            return type;
        }
    }
}
