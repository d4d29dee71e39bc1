/*
 * Handler for the header's left button that asks the calendar card to show the preceding month.
 */
package com.melvitia.ibeautystore.view.calendar;

import android.view.View;

class PrevMonthClickListener implements View.OnClickListener {
    final CalendarCardView owner;

    PrevMonthClickListener(CalendarCardView owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.calendarCard.showPreviousMonth();
    }
}
