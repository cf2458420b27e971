/*
 * Plain mutable row model filled in code. Every field except goodId has a setter, so goodId can
 * only be read here.
 */
package com.cs.kujiangapp.entity;

/**
 * Local row model of the shop product list and the mine menu; not parsed from JSON.
 */
public class FoodBean {
    private int id;
    private int goodId;
    private String name;
    /**
     * ordPrice and priceStr are two separate display strings; neither is derived from the other.
     */
    private String ordPrice;
    private String priceStr;
    private String iconStr;
    private String type;
    /**
     * Starts at 0 and changes only through setSelectCount.
     */
    private int selectCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoodId() {
        return goodId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrdPrice() {
        return ordPrice;
    }

    public void setOrdPrice(String ordPrice) {
        this.ordPrice = ordPrice;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public String getIconStr() {
        return iconStr;
    }

    public void setIconStr(String iconStr) {
        this.iconStr = iconStr;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }
}
