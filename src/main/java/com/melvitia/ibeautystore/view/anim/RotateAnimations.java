package com.melvitia.ibeautystore.view.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class RotateAnimations {
	
	/**
	 * 选择器旋转
	 * @param view
	 * @param fromDegrees
	 * @param toDegrees
	 */
	public static void rotate(View view, float fromDegrees, float toDegrees) {
		// Pivots on the view's centre; fill-after keeps it at toDegrees after the animation ends.
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setFillAfter(true);
		view.startAnimation(rotateAnimation);
	}
	
	
	/**
	 * 按着一定速度持续旋转
	 * @param view 目标view
	 */
	public static void rotateForever(View view) {
		// One turn per second at constant speed, repeating until cancelled.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		view.startAnimation(rotateAnimation);
	}
	
	/**
	 * 停止旋转动画
	 * @param view 要停止旋转的目标
	 */
	public static void cancelRotation(View view) {
		// Cancels whichever animation is currently attached to the view, if any.
		Animation animation = view.getAnimation();
		if (animation != null) {
			animation.cancel();
		}
	}
	
}
