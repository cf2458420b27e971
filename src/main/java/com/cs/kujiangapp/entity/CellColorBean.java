/*
 * Plain data holder for a Date, an int cell position and a boolean show flag, each read and
 * written only through its getter and setter.
 */
package com.cs.kujiangapp.entity;

import java.util.Date;

public class CellColorBean {
    private Date date;
    private int posCell;

    private boolean isShow;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getPosCell() {
        return posCell;
    }

    public void setPosCell(int posCell) {
        this.posCell = posCell;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
