package com.melvitia.ibeautystore.utils.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.melvitia.ibeautystore.utils.zxing.camera.CameraManager;

/** Laid over the camera preview: darkens all but the framing square, marks its corners and sweeps a laser line through it. */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 80L;
    /**
     * An alpha of 0x60 out of 0xFF lays about 38% black over the preview, so the surroundings stay
     * visible but dimmed.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF00CC00;
    private static final int LASER_COLOR = 0xFFFF0000;
    /**
     * The line moves this many pixels per redraw; at one redraw every 80 ms, a 300 px frame takes
     * about 60 steps, close to 5 seconds, to cross.
     */
    private static final int LASER_STEP = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength;
    private final int cornerWidth;
    private int laserTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0 each corner arm is 40 px long and 8 px thick.
        cornerLength = (int) (20 * density);
        cornerWidth = (int) (4 * density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.getInstance();
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(MASK_COLOR);
        // The four bands cover the canvas outside the frame without overlapping: full-width strips
        // above and below it, and side strips only between frame.top and frame.bottom.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        // Each corner is two rectangles, one horizontal and one vertical, meeting at the corner
        // point inside the frame.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // The field starts at 0, and any value outside the frame is reset to frame.top. With top
        // 100 and bottom 400 the line is drawn at 100, 105 and so on up to 395; 400 then fails the
        // bottom - 2 test and the sweep restarts.
        if (laserTop < frame.top || laserTop >= frame.bottom - 2) {
            laserTop = frame.top;
        }
        paint.setColor(LASER_COLOR);
        // The line is inset by cornerWidth on both sides so it runs between the vertical corner
        // marks.
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + 2, paint);
        laserTop += LASER_STEP;

        // Only the frame area changes between frames, so only that rectangle is invalidated; each
        // draw queues the next one.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
