/*
 * Builds a themed, centered, cancelable loading dialog through the static create(), which also
 * stores it in a static instance that onWindowFocusChanged and setMessage work on. Each focus
 * change finds the loading image and starts a 3D flip on it, posted through a Handler. setMessage
 * needs create() to have run first, since it dereferences instance.
 */
package com.melvitia.ibeautystore.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.utils.Rotate3dAnimation;

public class CustomProgressDialog extends Dialog {

	private Context context = null;
	/**
	 * One static slot shared by every dialog; each create() overwrites it.
	 */
	private static CustomProgressDialog instance = null;
	private float pivotX = 0;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static CustomProgressDialog create(Context context) {
		instance = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		instance.setContentView(R.layout.dialog_progress);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;

		instance.setCancelable(true);
		instance.setOnKeyListener(new DialogKeyListener());
		return instance;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Skips the animation until create() has filled the static instance at least once.
		if (instance == null) {
			return;
		}
		ImageView imageView = (ImageView) instance
				.findViewById(R.id.loadingImageView);
		startRotation(imageView);

	}

	private void startRotation(ImageView imageView) {
		// Zero means not yet computed; the half width is decoded once and cached, e.g. a
		// 100-px-wide image gives a pivot of 50.
		if (pivotX == 0) {
			pivotX = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.loc_progress_02).getWidth() / 2.0f;
		}
		float fromDegrees = -360.0f;
		float toDegrees = 0.0f;
		float centerX = pivotX;
		float depthZ = 0.0f;
		boolean reverse = true;
		Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees,
				toDegrees, centerX, depthZ, 0.0f, reverse);

		// REVERSE mode swings between -360 and 0 degrees every 1400 ms; with 1000 repeats it plays
		// 1001 times, about 1401 s.
		rotation.setDuration(1400);
		rotation.setFillBefore(true);
		rotation.setRepeatCount(1000);
		rotation.setRepeatMode(Animation.REVERSE);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());

		// A 1 ms delay starts the animation from the looper queue rather than inside the focus
		// callback.
		new Handler().postDelayed(new AnimationStarter(this, imageView,
				rotation), 1);

	}

	public CustomProgressDialog setTitleText(String strTitle) {
		return instance;
	}

	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) instance.findViewById(R.id.id_tv_loadingmsg);

		// findViewById returns null when the content view has no view with that id, and the
		// message is then dropped.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return instance;
	}
}
