/*
 * Animation listener for the fade-out of OrderDetailFragment's pullLayout; it hides the layout
 * only once the animation has ended.
 */
package com.melvitia.ibeautystore.home;

import android.view.View;
import android.view.animation.Animation;

class OrderDetailFadeOutListener implements Animation.AnimationListener {
	final OrderDetailFragment fragment;
	OrderDetailFadeOutListener(OrderDetailFragment fragment){this.fragment = fragment;}


	@Override
	public void onAnimationStart(Animation animation) {
    }

    /**
     * Hiding here instead of at the start keeps the layout on screen while it fades; GONE also
     * frees the space it took.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
    	fragment.pullLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
