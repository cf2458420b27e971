package com.cs.kujiangapp.entity;

/**
 * Data of GET /api/Common/agreement and /api/Common/privacy.
 */
public class AgreementEntity {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
