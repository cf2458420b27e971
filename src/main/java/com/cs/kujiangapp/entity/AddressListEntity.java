/*
 * One address row as Gson maps it, made Serializable so it can travel in an Intent or Bundle. The
 * fields mirror the JSON keys, and is_default is kept as an int flag rather than a boolean.
 */
package com.cs.kujiangapp.entity;

import java.io.Serializable;

/**
 * One address of POST /api/Address/getList (data[] of ApiResult).
 */
public class AddressListEntity implements Serializable {
    private String id;
    private String name;
    private String mobile;
    private String address;
    private String postcode;
    private int is_default;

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

    public String getPostcode() {
        return postcode;
    }

    public int getIs_default() {
        return is_default;
    }
}
