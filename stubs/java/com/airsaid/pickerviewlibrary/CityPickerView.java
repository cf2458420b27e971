// Stand-in for PickerView (com.airsaid.pickerviewlibrary): a province/city/district picker dialog over a small built-in region list.
package com.airsaid.pickerviewlibrary;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.widget.NumberPicker;

import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;

public class CityPickerView extends BasePickerView {
    // One province a line: "province|city:district,district|city:district,...".
    private static final String[] REGIONS = {
        "北京市|北京市:东城区,西城区,朝阳区,海淀区",
        "上海市|上海市:黄浦区,徐汇区,静安区,浦东新区",
        "广东省|广州市:天河区,越秀区,海珠区|深圳市:福田区,罗湖区,南山区",
        "湖南省|长沙市:芙蓉区,天心区,岳麓区|株洲市:天元区,芦淞区,荷塘区",
        "浙江省|杭州市:上城区,西湖区,滨江区|宁波市:海曙区,江北区,鄞州区",
    };

    private final NumberPicker province;
    private final NumberPicker city;
    private final NumberPicker district;
    private OnSimpleCitySelectListener onCitySelectListener;

    /**
     * Only the five built-in provinces are offered in this stub; the library's city picker covers
     * the whole country.
     */
    public CityPickerView(Activity activity) {
        super(activity);
        province = addWheel();
        city = addWheel();
        district = addWheel();
        String[] provinces = new String[REGIONS.length];
        for (int i = 0; i < REGIONS.length; i++) {
            provinces[i] = REGIONS[i].split("\\|")[0];
        }
        setValues(province, provinces);
        updateCities();
        province.setOnValueChangedListener((picker, oldValue, newValue) -> updateCities());
        city.setOnValueChangedListener((picker, oldValue, newValue) -> updateDistricts());
    }

    private static void setValues(NumberPicker wheel, String[] values) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(0);
    }

    private String[] cityEntries() {
        String[] parts = REGIONS[province.getValue()].split("\\|");
        String[] cities = new String[parts.length - 1];
        System.arraycopy(parts, 1, cities, 0, cities.length);
        return cities;
    }

    private void updateCities() {
        String[] entries = cityEntries();
        String[] cities = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            cities[i] = entries[i].split(":")[0];
        }
        setValues(city, cities);
        updateDistricts();
    }

    private void updateDistricts() {
        setValues(district, cityEntries()[city.getValue()].split(":")[1].split(","));
    }

    private static String selected(NumberPicker wheel) {
        return wheel.getDisplayedValues()[wheel.getValue()];
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * Below API 29 the size is ignored in this stub, because NumberPicker has no setTextSize
     * there. The library applies the size on any level.
     */
    public void setTextSize(float textSize) {
        if (Build.VERSION.SDK_INT >= 29) {
            float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    dialog.getContext().getResources().getDisplayMetrics());
            province.setTextSize(pixels);
            city.setTextSize(pixels);
            district.setTextSize(pixels);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setCancelText(String text) {
        cancel.setText(text);
    }

    public void setCancelTextColor(int color) {
        cancel.setTextColor(color);
    }

    public void setCancelTextSize(float size) {
        cancel.setTextSize(size);
    }

    public void setSubmitText(String text) {
        submit.setText(text);
    }

    public void setSubmitTextColor(int color) {
        submit.setTextColor(color);
    }

    public void setSubmitTextSize(float size) {
        submit.setTextSize(size);
    }

    public void setHeadBackgroundColor(int color) {
        head.setBackgroundColor(color);
    }

    public void setOnCitySelectListener(OnSimpleCitySelectListener onCitySelectListener) {
        this.onCitySelectListener = onCitySelectListener;
    }

    @Override
    void onSubmit() {
        if (onCitySelectListener != null) {
            String provinceName = selected(province);
            String cityName = selected(city);
            String districtName = selected(district);
            onCitySelectListener.onCitySelect(provinceName, cityName, districtName);
            onCitySelectListener.onCitySelect(provinceName + cityName + districtName);
        }
    }
}
