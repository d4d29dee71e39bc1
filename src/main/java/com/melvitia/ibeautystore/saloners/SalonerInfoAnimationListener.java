/*
 * Hides both given views with GONE when the animation starts, so they take no layout space while
 * it runs. The end and repeat events do nothing, so the views stay hidden unless other code shows
 * them again.
 */
package com.melvitia.ibeautystore.saloners;

import android.view.View;
import android.view.animation.Animation;

class SalonerInfoAnimationListener implements Animation.AnimationListener {

    final SalonerInfoFragment fragment;

    final View firstView;

    final View secondView;

    SalonerInfoAnimationListener(SalonerInfoFragment fragment, View first, View second) {
        this.fragment = fragment;
        this.firstView = first;
        this.secondView = second;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        firstView.setVisibility(View.GONE);
        secondView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
