/*
 * Draws a circular progress indicator: a light ring and, over it, a coloured arc whose sweep grows
 * with progress. setProgress stores the value and requests a redraw.
 */
package com.melvitia.libary.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator: a grey ring with an arc from the top, clockwise, for progress 0..100.
 */
public class CircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0xFFDDDDDD);
        // Copies the ring's stroke style and width before the colour changes, so both circles line
        // up exactly.
        arcPaint.set(ringPaint);
        arcPaint.setColor(0xFFE8457C);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke straddles the circle, so half its width is kept inside the box: a 100 px
        // square with a 3 × 2 = 6 px stroke at density 2 gives radius 47, with the outer edge at
        // 50.
        float radius = (Math.min(width, height) - ringPaint.getStrokeWidth()) / 2;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(oval, ringPaint);
        // The arc starts at -90 degrees, the top; progress 25 sweeps 360 × 25 / 100 = 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, arcPaint);
    }
}
