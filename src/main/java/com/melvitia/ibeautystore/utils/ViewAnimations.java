/*
 * Fades a view from transparent to opaque over the given number of milliseconds; a null view or a
 * negative duration returns without animating.
 */
package com.melvitia.ibeautystore.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class ViewAnimations {

	/**
	 * 指定View动画逐渐显示最大化
	 */
	public static void fadeIn(View view, int millis) {
		AlphaAnimation aa = new AlphaAnimation(0.0f,1.0f);
		if ((view == null) || (millis < 0)) {
			return;
		}

		aa.setDuration(millis);
		// Keeps the final full alpha applied after the animation ends.
		aa.setFillAfter(true);
		view.startAnimation(aa);
	}
}
