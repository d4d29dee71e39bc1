/*
 * Animation listener for the fade-in of OrderDetailFragment's pullLayout; it makes the layout
 * visible as the animation starts, so the fade can be seen.
 */
package com.melvitia.ibeautystore.home;

import android.view.View;
import android.view.animation.Animation;

class OrderDetailFadeInListener implements Animation.AnimationListener {
	final OrderDetailFragment fragment;
	OrderDetailFadeInListener(OrderDetailFragment fragment){this.fragment = fragment;}

	@Override
	public void onAnimationStart(Animation animation) {
    	fragment.pullLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing to do at the end, because the layout is already visible.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
