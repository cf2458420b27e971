/*
 * Callback delivering province, city and area as three name strings.
 */
package com.cs.kujiangapp.Interface;

public interface ProCityAreaListener {
    void getProCityAreaListener(String pro, String city, String area);
}
