/*
 * Copies the day picked on the calendar card into TimeTableFragment.currentDate.
 */
package com.melvitia.ibeautystore.busiertime;

import com.melvitia.ibeautystore.view.calendar.CalendarGridViewAdapter;

import java.util.Calendar;

class CalendarDateListener implements CalendarGridViewAdapter.OnDaySelectListener {
    final TimeTableFragment onwer;

    CalendarDateListener(TimeTableFragment owner) {
        this.onwer = owner;
    }

    @Override
    public void onDaySelected(Calendar day) {
        // Calendar.MONTH is zero-based, so a January day gives month 0 in this string.
        final String dateUrl = day.get(Calendar.YEAR) + "-" + day.get(Calendar.MONTH)+ "-" + day.get(Calendar.DAY_OF_MONTH);

        // set(year, month, day) leaves the time of day in currentDate unchanged.
        onwer.currentDate.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH),day.get(Calendar.DAY_OF_MONTH));

    }
}
