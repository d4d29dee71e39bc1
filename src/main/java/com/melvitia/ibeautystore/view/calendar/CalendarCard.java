/*
 * Builds a row of weekday names and a seven-column grid whose CalendarGridViewAdapter receives
 * CalendarDay cells for the shown month. showMonth rebuilds the cells. It resets the month field
 * to the first of the month and walks day by day from the Sunday on or before that day to the end
 * of the week holding the month's last day. It marks each day as previous, current or next month
 * and whether it is today, refreshes the adapter and reports the month to the listener. Navigation
 * and setCurrentCalendar go through showMonth, and the selected day is kept in the adapter.
 */
package com.melvitia.ibeautystore.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One month as a grid of weeks from Sunday to Saturday under a row of weekday names. The weeks are
 * filled up with the days of the months on either side.
 */
public class CalendarCard extends LinearLayout {
    /**
     * Sunday first, matching the grid's start at Sunday; the number of names also sets the column
     * count.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private final CalendarGridViewAdapter adapter;
    /**
     * First day of the shown month.
     */
    private final Calendar month = Calendar.getInstance();
    /**
     * The constructor's showMonth call runs while this is still null, so the first month shown is
     * never reported.
     */
    private OnDateChangeListener dateChangeListener;

    public interface OnDateChangeListener {
        void onDateChanged(MonthInfo monthInfo);
    }

    /**
     * month is zero-based, as in Calendar.MONTH.
     */
    public static class MonthInfo {
        public int year;
        public int month;

        public MonthInfo(int year, int month) {
            this.year = year;
            this.month = month;
        }
    }

    public CalendarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout weekRow = new LinearLayout(context);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        for (String name : WEEK_DAYS) {
            TextView dayName = new TextView(context);
            dayName.setText(name);
            dayName.setGravity(Gravity.CENTER);
            dayName.setTextSize(12);
            dayName.setTextColor(Color.WHITE);
            dayName.setPadding(0, padding, 0, padding);
            weekRow.addView(dayName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        GridViewWithoutScroll grid = new GridViewWithoutScroll(context);
        grid.setNumColumns(WEEK_DAYS.length);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new CalendarGridViewAdapter(context);
        grid.setAdapter(adapter);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar today = Calendar.getInstance();
        showMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
    }

    /**
     * monthOfYear may run past either end of the year; the month is normalised.
     */
    private void showMonth(int year, int monthOfYear) {
        // clear drops the time fields left by getInstance, so month holds midnight of day 1.
        month.clear();
        // Calendar is lenient by default, so a month of 12 or -1 rolls into the next or previous
        // year.
        month.set(year, monthOfYear, 1);
        Calendar day = (Calendar) month.clone();
        // Calendar.SUNDAY is the lowest DAY_OF_WEEK, so this steps back 0 to 6 days to reach the
        // Sunday that opens the first week.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        Calendar today = Calendar.getInstance();
        List<CalendarDay> days = new ArrayList<CalendarDay>();
        do {
            CalendarDay calendarDay = new CalendarDay();
            calendarDay.date = (Calendar) day.clone();
            // Comparing year * 12 + month puts December just before the next January, instead of
            // 11 months after it.
            int offset = monthIndex(day) - monthIndex(month);
            calendarDay.type = offset < 0 ? CalendarDay.TYPE_PREV_MONTH
                    : offset > 0 ? CalendarDay.TYPE_NEXT_MONTH : CalendarDay.TYPE_CURRENT_MONTH;
            calendarDay.today = CalendarGridViewAdapter.isSameDay(day, today);
            days.add(calendarDay);
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (days.size() % WEEK_DAYS.length != 0 || monthIndex(day) <= monthIndex(month));
        adapter.setDays(days);
        // The grid redraws only after this call, once the new list is in the adapter.
        adapter.notifyDataSetChanged();
        if (dateChangeListener != null) {
            dateChangeListener.onDateChanged(new MonthInfo(month.get(Calendar.YEAR), month.get(Calendar.MONTH)));
        }
    }

    private static int monthIndex(Calendar calendar) {
        // The index counts months from year 0: year * 12 plus the zero-based month.
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    /**
     * Shows the month of the given date and selects that day.
     */
    public void setCurrentCalendar(Calendar calendar) {
        showMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        // showMonth reports the new month to the listener before this day is selected.
        adapter.selectDate(calendar);
    }

    public void showNextMonth() {
        // Adding one to December gives 12, which showMonth rolls into January of the next year.
        showMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
    }

    public void showPreviousMonth() {
        showMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH) - 1);
    }

    public Calendar getSelectedDate() {
        return adapter.getSelectedDate();
    }

    public void setOnDaySelectListener(CalendarGridViewAdapter.OnDaySelectListener listener) {
        adapter.setDaySelectListener(listener);
    }

    public void setOnCalendarChangeListener(OnDateChangeListener listener) {
        this.dateChangeListener = listener;
    }
}
