/*
 * Draws a translucent filled segment across the bottom of the circular drawable, shadowHeight tall
 * measured up from the bottom edge, in shadowColor. The height comes from the styled attributes or
 * from setShadowHeight, which redraws only when the value changes. onDraw turns the height into a
 * start angle and sweep for drawArc without the center, so the default fill style paints the
 * region between the arc and its chord.
 */
package com.zenranor.blehunter.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zenranor.blehunter.honest.R;

public class ShadowCircleImageView extends CircleImageView {

    public final Paint shadowPaint = new Paint();
    public float shadowHeight = 0;
    public int shadowColor = 0xFF000000;

    public ShadowCircleImageView(Context context) {
        super(context);
    }

    public ShadowCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowCircleImageView);

        this.shadowHeight = a.getDimension(0, 0);

        a.recycle();

        this.initPaint();
    }

    public final void initPaint() {

        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setColor(this.shadowColor);
        this.shadowPaint.setAlpha(179);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        this.shadowPaint.setColor(shadowColor);
        // setColor replaces the alpha as well, so the fixed alpha is applied again afterwards, as
        // in initPaint.
        this.shadowPaint.setAlpha(179);
    }

    public void setShadowHeight(float shadowHeight) {
        if(this.shadowHeight == shadowHeight) return;
        this.shadowHeight = shadowHeight;
        postInvalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.initPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float radius = getDrawableRadius();
        float startAngle = 0;
        float sweepAngle = 0;
        // Zero draws nothing and a height of 2 * radius or more fills the whole circle; between
        // them the bottom segment is shadowHeight tall. With radius 50, height 25 gives start 30,
        // sweep 120; height 75 gives start 330, sweep 240.
        if(this.shadowHeight == 0) {
            startAngle = 0;
            sweepAngle = 0;
        } else if(this.shadowHeight >= radius * 2) {
            startAngle = 0;
            sweepAngle = 360;
        } else if(this.shadowHeight <= radius) {
            // Angles run clockwise from the positive x axis, so 90 is the bottom; acos((radius -
            // h) / radius) is the half angle of a chord h above the bottom, and the arc spans that
            // angle on both sides of 90.
            startAngle = 90 - (float) Math.toDegrees(Math.acos((radius - this.shadowHeight) / radius));
            sweepAngle = (float) (2 * Math.toDegrees(Math.acos((radius - this.shadowHeight) / radius)));
        } else {
            // Above the middle, the chord's half angle is measured from the top at 270, and the
            // sweep covers the rest of the circle.
            startAngle = 270 + (float) Math.toDegrees(Math.acos((this.shadowHeight - radius) / radius));
            sweepAngle = 360 -
                    (float) (2 * Math.toDegrees(Math.acos((this.shadowHeight - radius) / radius)));
        }
        canvas.drawArc(getDrawableRect(), startAngle, sweepAngle, false, this.shadowPaint);

    }
}
