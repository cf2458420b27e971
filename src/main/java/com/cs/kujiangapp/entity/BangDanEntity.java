/*
 * One ranking row. integral and integral_count are kept as ints, which Gson fills from keys of the
 * same names and leaves at 0 when a key is absent.
 */
package com.cs.kujiangapp.entity;

/**
 * One row of GET /api/User/weekly and /api/User/monthly.
 */
public class BangDanEntity {
    private String username;
    private int integral;
    private int integral_count;
    private String photo;

    public String getUsername() {
        return username;
    }

    public int getIntegral() {
        return integral;
    }

    public int getIntegral_count() {
        return integral_count;
    }

    public String getPhoto() {
        return photo;
    }
}
