// Stand-in for PickerView (com.airsaid.pickerviewlibrary): receives the city picked in CityPickerView.
package com.airsaid.pickerviewlibrary.listener;

public interface OnSimpleCitySelectListener {
    void onCitySelect(String province, String city, String district);

    void onCitySelect(String address);
}
