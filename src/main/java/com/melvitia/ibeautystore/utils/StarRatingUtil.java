/*
 * Draws a 0 to 100 rating on five star ImageViews in 20-point steps: every star is first reset to
 * star_us, then each full 20 points gets star_s and any remainder gets star_h on the next star.
 */
package com.melvitia.ibeautystore.utils;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvitia.ibeautystore.R;

public class StarRatingUtil {
	
	/**
	 * llStar must contain views with ids star01 to star05, or findViewById returns null and the
	 * first setBackgroundResource throws. Ratings of 0 or below, or above 100, match no branch and
	 * leave all five stars at star_us.
	 */
	public static void setStarRating(LinearLayout llStar,int rating){
		ImageView star01 = (ImageView) llStar.findViewById(R.id.star01);
		ImageView star02 = (ImageView) llStar.findViewById(R.id.star02);
		ImageView star03 = (ImageView) llStar.findViewById(R.id.star03);
		ImageView star04 = (ImageView) llStar.findViewById(R.id.star04);
		ImageView star05 = (ImageView) llStar.findViewById(R.id.star05);
		// Resetting first means each branch only sets the stars it lights, and stars beyond the
		// rating keep star_us.
		star01.setBackgroundResource(R.drawable.star_us);
		star02.setBackgroundResource(R.drawable.star_us);
		star03.setBackgroundResource(R.drawable.star_us);
		star04.setBackgroundResource(R.drawable.star_us);
		star05.setBackgroundResource(R.drawable.star_us);
		
		/**
		 * 0-20 一星 
		 * 20-40 两星 
		 * 40-60 三星 
		 * 60-80 四星 
		 * 80-100 五星
		 * */
		if (rating > 0 && rating < 20) {
			star01.setBackgroundResource(R.drawable.star_h);
		} else if (rating == 20) {
			star01.setBackgroundResource(R.drawable.star_s);
		} else if (20 < rating && rating < 40) {
			star01.setBackgroundResource(R.drawable.star_s);
			star02.setBackgroundResource(R.drawable.star_h);
		} else if (rating == 40) {
			star01.setBackgroundResource(R.drawable.star_s);
			star02.setBackgroundResource(R.drawable.star_s);
		} else if (40 < rating && rating < 60) {
			star01.setBackgroundResource(R.drawable.star_s);
			star02.setBackgroundResource(R.drawable.star_s);
			star03.setBackgroundResource(R.drawable.star_h);
		} else if (rating == 60) {
			star01.setBackgroundResource(R.drawable.star_s);
			star02.setBackgroundResource(R.drawable.star_s);
			star03.setBackgroundResource(R.drawable.star_s);
		} else if (60 < rating && rating < 80) {
			star01.setBackgroundResource(R.drawable.star_s);
			star02.setBackgroundResource(R.drawable.star_s);
			star03.setBackgroundResource(R.drawable.star_s);
			star04.setBackgroundResource(R.drawable.star_h);
		} else if (rating == 80) {
			star01.setBackgroundResource(R.drawable.star_s);
			star02.setBackgroundResource(R.drawable.star_s);
			star03.setBackgroundResource(R.drawable.star_s);
			star04.setBackgroundResource(R.drawable.star_s);
		} else if (80 <= rating && rating < 100) {
			star01.setBackgroundResource(R.drawable.star_s);
			star02.setBackgroundResource(R.drawable.star_s);
			star03.setBackgroundResource(R.drawable.star_s);
			star04.setBackgroundResource(R.drawable.star_s);
			star05.setBackgroundResource(R.drawable.star_h);
		} else if (rating == 100) {
			star01.setBackgroundResource(R.drawable.star_s);
			star02.setBackgroundResource(R.drawable.star_s);
			star03.setBackgroundResource(R.drawable.star_s);
			star04.setBackgroundResource(R.drawable.star_s);
			star05.setBackgroundResource(R.drawable.star_s);
		}
	}
}
