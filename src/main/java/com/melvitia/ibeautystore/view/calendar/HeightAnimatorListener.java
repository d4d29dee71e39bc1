/*
 * Applies each frame of the card's height animation as its layout height; requestLayout is needed
 * because editing LayoutParams alone triggers no new layout.
 */
package com.melvitia.ibeautystore.view.calendar;

import com.nineoldandroids.animation.ValueAnimator;

class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final CalendarCardView owner;

    HeightAnimatorListener(CalendarCardView owner){
        this.owner= owner;
    }

    public void onAnimationUpdate(ValueAnimator animator){
        this.owner.calendarCard.getLayoutParams().height= ((Integer)animator.getAnimatedValue()).intValue();
        this.owner.calendarCard.requestLayout();
    }
}
