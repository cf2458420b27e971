package com.cs.kujiangapp.entity;

/**
 * Reply of POST /api/Common/uploadImg; data is the image URL.
 */
public class JfRuleBean {
    private String data;

    public String getData() {
        return data;
    }
}
