package com.cs.kujiangapp.entity;

/**
 * Data of GET /api/User/getSignCount.
 */
public class CountEntity {
    private int count;

    public int getCount() {
        return count;
    }
}
