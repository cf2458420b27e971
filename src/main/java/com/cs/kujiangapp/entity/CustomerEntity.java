/*
 * Plain data holder for four String values whose snake_case field names are kept as they stand,
 * each reached through a matching getter and setter with no checks or defaults, so every field
 * starts null.
 */
package com.cs.kujiangapp.entity;

public class CustomerEntity {
    private String ht_status;

    private String reward;

    private String tel_number;

    private String kefu_qr;

    public String getHt_status() {
        return ht_status;
    }

    public void setHt_status(String ht_status) {
        this.ht_status = ht_status;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getTel_number() {
        return tel_number;
    }

    public void setTel_number(String tel_number) {
        this.tel_number = tel_number;
    }

    public String getKefu_qr() {
        return kefu_qr;
    }

    public void setKefu_qr(String kefu_qr) {
        this.kefu_qr = kefu_qr;
    }
}
