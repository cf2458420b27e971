/*
 * Model of the whole user-info reply, including the status code, so callers can check getCode()
 * before reading data.
 */
package com.cs.kujiangapp.entity;

/**
 * Reply of GET /api/User/userInfo, whole body.
 */
public class UserInfoBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int user_id;
        private String username;
        private String realname;
        private String photo;
        private String mobile;
        /**
         * sex is an int code and birthday a string; this class converts neither.
         */
        private int sex;
        private String birthday;
        /**
         * money is a string while integral is an int, so balance arithmetic must parse money
         * first.
         */
        private String money;
        private int integral;

        public int getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getRealname() {
            return realname;
        }

        public String getPhoto() {
            return photo;
        }

        public String getMobile() {
            return mobile;
        }

        public int getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getMoney() {
            return money;
        }

        public int getIntegral() {
            return integral;
        }
    }
}
