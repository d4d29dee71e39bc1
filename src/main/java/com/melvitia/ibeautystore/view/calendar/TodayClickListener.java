/*
 * Handler for the back button that moves the calendar card to a Calendar for the current moment in
 * the default time zone.
 */
package com.melvitia.ibeautystore.view.calendar;

import android.view.View;

import java.util.Calendar;

class TodayClickListener implements View.OnClickListener {
    final CalendarCardView owner;

    TodayClickListener(CalendarCardView owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.calendarCard.setCurrentCalendar(Calendar.getInstance());
    }
}
