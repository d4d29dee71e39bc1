package com.melvitia.ibeautystore.view.calendar;

import com.nineoldandroids.a.a;

/**
 * Sets owner.animating on one animator callback and clears it on two others. ToggleClickListener
 * reads the flag to ignore taps while it is set.
 */
class CardAnimatorListener implements a.a_2 {
    final CalendarCardView owner;

    CardAnimatorListener(CalendarCardView owner) {
        this.owner = owner;
    }

    public void a(a animation) {
        this.owner.animating = true;
    }

    public void b(a animation) {
    }

    public void c(a animation) {
        this.owner.animating = false;
    }

    public void d(a animation) {
        this.owner.animating = false;
    }
}
