/*
 * Bound to one grid cell; a tap selects that cell's date through the adapter, which ignores it
 * when it is already selected.
 */
package com.melvitia.ibeautystore.view.calendar;

import android.view.View;

class DayClickListener implements View.OnClickListener {
    final CalendarGridViewAdapter adapter;
    final CalendarDay day;

    DayClickListener(CalendarGridViewAdapter adapter, CalendarDay day) {
        this.adapter = adapter;
        this.day = day;
    }

    public void onClick(View view) {
        this.adapter.updateSelectedDate(this.day.date);
    }
}
