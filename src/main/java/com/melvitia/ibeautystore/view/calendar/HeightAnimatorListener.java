package com.melvitia.ibeautystore.view.calendar;

import com.nineoldandroids.a.af;

class HeightAnimatorListener implements af.b {
    final CalendarCardView owner;

    HeightAnimatorListener(CalendarCardView owner){
        this.owner= owner;
    }

    public void a(af animator){
        // Each animated value becomes the card's layout height, and requestLayout applies it on
        // the next layout pass.
        int i= ((Integer)animator.u()).intValue();
        this.owner.calendarCard.getLayoutParams().height= i;
        this.owner.calendarCard.requestLayout();
    }
}
