/*
 * Reacts to the card switching months by writing the header as the year, a dash and month plus
 * one, so month 0 shows as 1.
 */
package com.melvitia.ibeautystore.view.calendar;

import android.view.ViewGroup;

class DateChangeListener implements CalendarCard.OnDateChangeListener {
    final CalendarCardView owner;

    DateChangeListener(CalendarCardView owner) {
        this.owner = owner;
    }

    public void onDateChanged(CalendarCard.MonthInfo monthInfo) {
        CharSequence text = String.valueOf(monthInfo.year).concat("-").concat(String.valueOf(1 + monthInfo.month));
        this.owner.dateText.setText(text);
        this.owner.calendarCard.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // getHeight still reports the last layout's size; the MATCH_PARENT reset applies only at
        // the next layout.
        this.owner.expandedHeight = this.owner.calendarCard.getHeight();
    }
}
