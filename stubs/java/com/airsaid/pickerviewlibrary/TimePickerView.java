// Stand-in for PickerView (com.airsaid.pickerviewlibrary): a year/month/day picker dialog, starting at today.
package com.airsaid.pickerviewlibrary;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    public enum Type { YEAR_MONTH_DAY }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private OnTimeSelectListener onTimeSelectListener;

    /**
     * The type argument is ignored in this stub, which always shows year, month and day wheels.
     * The library uses the type to choose its wheels.
     */
    public TimePickerView(Activity activity, Type type) {
        super(activity);
        Calendar now = Calendar.getInstance();
        year = addWheel();
        year.setMinValue(1900);
        year.setMaxValue(2100);
        year.setValue(now.get(Calendar.YEAR));
        month = addWheel();
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(now.get(Calendar.MONTH) + 1);
        day = addWheel();
        day.setMinValue(1);
        updateDays();
        day.setValue(now.get(Calendar.DAY_OF_MONTH));
        year.setOnValueChangedListener((picker, oldValue, newValue) -> updateDays());
        month.setOnValueChangedListener((picker, oldValue, newValue) -> updateDays());
    }

    private Calendar selected(int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year.getValue(), month.getValue() - 1, dayOfMonth);
        return calendar;
    }

    private void updateDays() {
        day.setMaxValue(selected(1).getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    @Override
    void onSubmit() {
        if (onTimeSelectListener != null) {
            onTimeSelectListener.onTimeSelect(selected(day.getValue()).getTime());
        }
    }
}
