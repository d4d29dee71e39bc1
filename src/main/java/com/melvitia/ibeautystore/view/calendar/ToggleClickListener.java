package com.melvitia.ibeautystore.view.calendar;

import android.view.View;

/**
 * Header date tap: collapses an expanded card or expands a collapsed one, and ignores taps while
 * the height animation is still running.
 */
class ToggleClickListener implements View.OnClickListener {
    final CalendarCardView owner;

    ToggleClickListener(CalendarCardView owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        if (!this.owner.animating) {
            if (!this.owner.expanded) {
                this.owner.expand();
                return;
            }
            this.owner.collapse();
            return;
        }
    }
}
