/*
 * Keeps CalendarCardView.animating true while the card-height animation runs and false once it
 * ends or is cancelled, so ToggleClickListener ignores taps mid-animation.
 */
package com.melvitia.ibeautystore.view.calendar;

import com.nineoldandroids.animation.Animator;

class CardAnimatorListener implements Animator.AnimatorListener {
    final CalendarCardView owner;

    CardAnimatorListener(CalendarCardView owner) {
        this.owner = owner;
    }

    public void onAnimationStart(Animator animation) {
        this.owner.animating = true;
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationCancel(Animator animation) {
        this.owner.animating = false;
    }

    public void onAnimationEnd(Animator animation) {
        this.owner.animating = false;
    }
}
