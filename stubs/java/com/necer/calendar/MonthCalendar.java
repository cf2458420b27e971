// Stand-in for NCalendar (com.necer): the current month as a Sunday-first grid of CalendarAdapter cells; a tap checks one date.
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.necer.enumeration.CheckModel;
import com.necer.painter.CalendarAdapter;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Always shows the month holding today, with today checked at start. The check mode is stored but
 * never read, so each tap checks only the tapped date. A tap on a last- or next-month date, when
 * allowed, moves the check but the grid stays on this month, whereas the library turns to that
 * month.
 */
public class MonthCalendar extends LinearLayout {
    private final LocalDate today = LocalDate.now();
    private final LocalDate month = today.withDayOfMonth(1);
    private final List<LocalDate> checkedList = new ArrayList<>();
    private final List<LocalDate> dates = new ArrayList<>();
    private final List<View> cells = new ArrayList<>();
    private CalendarAdapter calendarAdapter;
    // Kept as set; this stand-in shows one month and does not scroll.
    private boolean scrollEnable = true;
    private boolean lastNextMonthClickEnable = true;
    private CheckModel checkModel = CheckModel.SINGLE_DEFAULT_CHECKED;

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        checkedList.add(today);
    }

    public void setCalendarAdapter(CalendarAdapter calendarAdapter) {
        this.calendarAdapter = calendarAdapter;
        removeAllViews();
        dates.clear();
        cells.clear();
        int offset = month.getDayOfWeek() % 7;
        int rows = (offset + month.dayOfMonth().getMaximumValue() + 6) / 7;
        LocalDate first = month.minusDays(offset);
        for (int row = 0; row < rows; row++) {
            LinearLayout line = new LinearLayout(getContext());
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            for (int column = 0; column < 7; column++) {
                final LocalDate date = first.plusDays(row * 7 + column);
                View cell = calendarAdapter.getCalendarItemView(getContext());
                cell.setOnClickListener(v -> onDateClick(date));
                line.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                dates.add(date);
                cells.add(cell);
            }
        }
        bind();
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public void setLastNextMonthClickEnable(boolean lastNextMonthClickEnable) {
        this.lastNextMonthClickEnable = lastNextMonthClickEnable;
    }

    public void setCheckMode(CheckModel checkModel) {
        this.checkModel = checkModel;
    }

    private boolean inMonth(LocalDate date) {
        return date.withDayOfMonth(1).equals(month);
    }

    private void onDateClick(LocalDate date) {
        if (!inMonth(date) && !lastNextMonthClickEnable) {
            return;
        }
        checkedList.clear();
        checkedList.add(date);
        bind();
    }

    private void bind() {
        for (int i = 0; i < cells.size(); i++) {
            LocalDate date = dates.get(i);
            if (date.equals(today)) {
                calendarAdapter.onBindToadyView(cells.get(i), date, checkedList);
            } else if (inMonth(date)) {
                calendarAdapter.onBindCurrentMonthOrWeekView(cells.get(i), date, checkedList);
            } else {
                calendarAdapter.onBindLastOrNextMonthView(cells.get(i), date, checkedList);
            }
        }
    }
}
