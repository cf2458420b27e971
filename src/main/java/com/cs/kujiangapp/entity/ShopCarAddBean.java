package com.cs.kujiangapp.entity;

/**
 * Reply of /api/ShopCar/add; data.id is the cart line id.
 */
public class ShopCarAddBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;

        public int getId() {
            return id;
        }
    }
}
