/*
 * Callback delivering province, city and area names with their ids and list positions.
 */
package com.cs.kujiangapp.Interface;

public interface ProCityAreaIdListener {
    void getProCityAreaIdListener(String proName, String cityName, String areaName, int proId, int cityId, int areaId, int proPos, int cityPos, int areaPos);
}
