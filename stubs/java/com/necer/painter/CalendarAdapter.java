// Stand-in for NCalendar (com.necer): makes and binds the calendar's day cells.
package com.necer.painter;

import android.content.Context;
import android.view.View;

import org.joda.time.LocalDate;

import java.util.List;

public abstract class CalendarAdapter {
    public abstract View getCalendarItemView(Context context);

    public abstract void onBindToadyView(View view, LocalDate localDate, List<LocalDate> checkedList);

    public abstract void onBindCurrentMonthOrWeekView(View view, LocalDate localDate, List<LocalDate> checkedList);

    public abstract void onBindLastOrNextMonthView(View view, LocalDate localDate, List<LocalDate> checkedList);
}
