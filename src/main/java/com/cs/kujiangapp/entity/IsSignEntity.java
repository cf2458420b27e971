/*
 * Holds one int, is_sign, which stays 0 until set.
 */
package com.cs.kujiangapp.entity;

public class IsSignEntity {
    private int is_sign;

    public int getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }
}
