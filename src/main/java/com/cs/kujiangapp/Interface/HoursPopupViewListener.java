/*
 * Callback receiving a chosen date, time and date index, all as strings.
 */
package com.cs.kujiangapp.Interface;

public interface HoursPopupViewListener {
    void getHoursPopupViewListener(String date, String time, String dateIndex);
}
