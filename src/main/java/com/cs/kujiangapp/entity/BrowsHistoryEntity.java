package com.cs.kujiangapp.entity;

/**
 * One row of POST /api/User/getBrowseLog; content is a topic bean as JSON.
 */
public class BrowsHistoryEntity {
    private String content;

    public String getContent() {
        return content;
    }
}
