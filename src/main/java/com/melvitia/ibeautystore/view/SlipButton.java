/*
 * A sliding on/off switch drawn from three bitmaps, two backgrounds and a thumb, read from the
 * SlipButton styleable attributes with default drawables. The view listens to its own touches: a
 * drag moves the thumb to currentX, kept inside the track, and on release or cancel the side of
 * the midpoint decides isOn, with the listener called only when that state changed. setCheck sets
 * the state without calling the listener or requesting a redraw.
 */
package com.melvitia.ibeautystore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvitia.ibeautystore.R;

public class SlipButton extends View implements View.OnTouchListener {
	// 相应控件属性，根据你所选择的滑动图片自己确定。
	private boolean isOn = false;
	private boolean isDragging = false;
	private boolean hasListener = false;
	private Bitmap offBitmap, onBitmap, thumbBitmap;
	private Rect onRect, offRect;
	private OnToggleListener listener;
	private float downX, currentX;
	/**
	 * One-shot flag from setCheck that the next onDraw uses and clears.
	 */
	private boolean checked;

	// 监听接口
	public interface OnToggleListener {
		public abstract void onToggle(boolean ison);
	}

	public SlipButton(Context context) {
		// No attributes: the default images are decoded.
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SlipButton);

		// Attribute index 1 gives offBitmap, 0 gives onBitmap and 2 the thumb, each falling back
		// to a default drawable.
		offBitmap = BitmapFactory.decodeResource(this.getResources(),
				typedArray.getResourceId(1, R.drawable.split_left_1));
		onBitmap = BitmapFactory.decodeResource(this.getResources(),
				typedArray.getResourceId(0, R.drawable.split_right_1));

		thumbBitmap = BitmapFactory.decodeResource(this.getResources(),
				typedArray.getResourceId(2, R.drawable.split_1));
		// Recycled once the three resource ids are read.
		typedArray.recycle();

		initRects();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.SlipButton);

		offBitmap = BitmapFactory.decodeResource(this.getResources(),
				typedArray.getResourceId(1, R.drawable.split_left_1));
		onBitmap = BitmapFactory.decodeResource(this.getResources(),
				typedArray.getResourceId(0, R.drawable.split_right_1));

		thumbBitmap = BitmapFactory.decodeResource(this.getResources(),
				typedArray.getResourceId(2, R.drawable.split_1));
		typedArray.recycle();

		initRects();
	}

	private void initRects() {
		offRect = new Rect(0, 0, thumbBitmap.getWidth(),
				thumbBitmap.getHeight());
		// Places the thumb flush with the right edge, e.g. a 100-wide background and a 40-wide
		// thumb give a left of 60.
		onRect = new Rect(onBitmap.getWidth() - thumbBitmap.getWidth(), 0,
				onBitmap.getWidth(), thumbBitmap.getHeight());
		this.setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x;

		// Integer division sets the midpoint, e.g. a width of 101 gives 50; onBitmap is drawn left
		// of it and offBitmap from it on.
		if (currentX < (offBitmap.getWidth() / 2)) {
			x = currentX - thumbBitmap.getWidth() / 2;
			canvas.drawBitmap(onBitmap, matrix, paint);
		} else {
			x = offBitmap.getWidth() - thumbBitmap.getWidth() / 2;
			canvas.drawBitmap(offBitmap, matrix, paint);
		}

		// While dragging the thumb is centered on the finger, e.g. currentX 70 and a 40-wide thumb
		// give 50, and the clamp below caps it at 60.
		if (isDragging) {
			if (currentX >= offBitmap.getWidth()) {
				x = offBitmap.getWidth() - thumbBitmap.getWidth() / 2;
			} else if (currentX < 0) {
				x = 0;
			} else {
				x = currentX - thumbBitmap.getWidth() / 2;
			}
		} else if (isOn) {
			x = onRect.left;
			canvas.drawBitmap(offBitmap, matrix, paint);
		} else {
			x = offRect.left;
		}

		// Only setCheck(true) sets the flag, so one draw shows the on position and the flag is
		// then cleared.
		if (checked) {
			canvas.drawBitmap(offBitmap, matrix, paint);
			x = onRect.left;
			checked = !checked;
		}

		// Keeps the thumb inside 0 to background width minus thumb width, e.g. 0 to 60.
		if (x < 0) {
			x = 0;
		} else if (x > offBitmap.getWidth() - thumbBitmap.getWidth()) {
			x = offBitmap.getWidth() - thumbBitmap.getWidth();
		}
		canvas.drawBitmap(thumbBitmap, x, 0, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touches right of or below the background are refused; returning false keeps the rest
			// of that gesture away.
			if (event.getX() > offBitmap.getWidth()
					|| event.getY() > offBitmap.getHeight()) {
				return false;
			} else {
				isDragging = true;
				downX = event.getX();
				currentX = downX;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;

		case MotionEvent.ACTION_UP: {
			isDragging = false;
			boolean lastStatus = isOn;
			// The finger's release x decides, e.g. with width 100 a release at 50 turns it on; the
			// off branch leaves a value that onDraw clamps to 0 or below.
			if (event.getX() >= (offBitmap.getWidth() / 2)) {
				currentX = offBitmap.getWidth() - thumbBitmap.getWidth() / 2;
				isOn = true;
			} else {
				currentX = currentX - thumbBitmap.getWidth() / 2;
				isOn = false;
			}

			if (hasListener && lastStatus != isOn) {
				listener.onToggle(isOn);
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			isDragging = false;
			boolean lastStatus = isOn;
			// 取消时按当前滑块位置决定开关状态
			if (currentX >= (offBitmap.getWidth() / 2)) {
				currentX = offBitmap.getWidth() - thumbBitmap.getWidth() / 2;
				isOn = true;
			} else {
				currentX = currentX - thumbBitmap.getWidth() / 2;
				isOn = false;
			}

			if (hasListener && lastStatus != isOn) {
				listener.onToggle(isOn);
			}
			break;
		}

		default:
			break;
		}
		invalidate();
		return true;
	}

	public void setOnToggleListener(OnToggleListener listener) {
		this.hasListener = true;
		this.listener = listener;
	}

	/**
	 * Sets both flags without redraw or listener call, so the change shows on the next invalidate.
	 */
	public void setCheck(boolean checked) {
		this.checked = checked;
		this.isOn = checked;
	}
}
