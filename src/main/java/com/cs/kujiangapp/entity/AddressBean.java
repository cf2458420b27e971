/*
 * Gson model of the address list read as a whole body, where each data entry has id, name, mobile
 * and address as strings. Unlike AddressListEntity, it keeps no postcode or default flag and is
 * not Serializable.
 */
package com.cs.kujiangapp.entity;

import java.util.List;

/**
 * Reply of POST /api/Address/getList, whole body (order confirmation screen).
 */
public class AddressBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String mobile;
        private String address;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }
    }
}
