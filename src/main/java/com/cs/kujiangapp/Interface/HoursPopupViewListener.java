package com.cs.kujiangapp.Interface;

public interface HoursPopupViewListener {
    void getHoursPopupViewListener(String scheduleId, String sTime, String eTime);
}
