/*
 * Handler for the header's right button that asks the calendar card to show the following month.
 */
package com.melvitia.ibeautystore.view.calendar;

import android.view.View;

class NextMonthClickListener implements View.OnClickListener {
    final CalendarCardView owner;

    NextMonthClickListener(CalendarCardView owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.calendarCard.showNextMonth();
    }
}
