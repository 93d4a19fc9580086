/*
 * Extends the round avatar with a stroked arc drawn just inside the image bounds, starting at the
 * top and running clockwise for sweepAngle degrees. The setters only store their value and
 * invalidate. onDraw draws the base image first and adds the arc only when the type is non-zero
 * and the sweep is positive.
 */
package com.zenranor.blehunter.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A round avatar with a signal arc round it: the sweep angle (0..360) grows as the tag comes
 * nearer. Trick type 0 draws no arc.
 */
public class TrickCircleImageView extends CircleImageView {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int trickType;
    private float sweepAngle;

    public TrickCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrickCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        arcPaint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels, converted to pixels with the screen density.
        arcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        arcPaint.setColor(0xFF4CAF50);
    }

    public void setTrickType(int trickType) {
        this.trickType = trickType;
        invalidate();
    }

    public void setSweepAngle(float sweepAngle) {
        // Clamps the value, so -10 stores 0 (no arc) and 400 stores a full circle.
        this.sweepAngle = Math.max(0, Math.min(360, sweepAngle));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (trickType != 0 && sweepAngle > 0) {
            // Insets by half the stroke width so the stroke's outer edge stays inside the drawable
            // rectangle instead of being cut off.
            float inset = arcPaint.getStrokeWidth() / 2;
            android.graphics.RectF rect = new android.graphics.RectF(getDrawableRect());
            rect.inset(inset, inset);
            // In canvas angles 270 degrees is the top of the oval, and a positive sweep runs
            // clockwise.
            canvas.drawArc(rect, 270, sweepAngle, false, arcPaint);
        }
    }
}
