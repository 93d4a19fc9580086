/*
 * Draws a three-step progress bar: the width is split into thirds of w, with circles at x = w and
 * x = 2w - radius joined by horizontal lines through the vertical middle. setProgress stores the
 * step and redraws. onDraw colors each circle, and the line after it, active while progress is at
 * most that circle's step and inactive after that.
 */
package com.zenranor.blehunter.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.zenranor.blehunter.honest.R;

public class RegisterIndicator extends View {
    public int radius = 0;
    public int progress = 1;
    public Paint fillPaint;
    public Paint linePaint;
    @ColorInt
    public int activeColor;
    @ColorInt
    public int inactiveColor;

    public RegisterIndicator(Context context) {
        super(context);
        this.init(context);
    }

    public RegisterIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public RegisterIndicator(Context context, AttributeSet attrs, int styleRes) {
        super(context, attrs, styleRes);
        this.init(context);
    }

    public final void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null.");
        }
        this.radius = this.getResources().getDimensionPixelSize(R.dimen.register_indicator_radius);
        this.activeColor = ContextCompat.getColor(context, R.color.c3);
        this.inactiveColor = ContextCompat.getColor(context, R.color.c6);

        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(this.activeColor);
        this.fillPaint.setStrokeWidth(2);

        this.linePaint = new Paint();
        this.linePaint.setColor(this.inactiveColor);
        this.linePaint.setStrokeWidth(2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int h = getHeight();
        // Integer division: a 301 px width gives w = 100 and leaves the last pixel unused.
        int w = getWidth() / 3;

        // Reset first, because linePaint still holds the color left by the previous onDraw; the
        // line before the first circle is always inactive.
        this.linePaint.setColor(this.inactiveColor);
        canvas.drawLine(0, h / 2, w - radius, h / 2, linePaint);
        // For example, progress 2 gives an inactive first circle and middle line but an active
        // second circle and final line; progress 3 or more makes everything inactive, and 1 or
        // less makes everything but the first line active.
        if (progress <= 1) {
            this.fillPaint.setColor(activeColor);
            this.linePaint.setColor(activeColor);
        } else {
            this.fillPaint.setColor(inactiveColor);
            this.linePaint.setColor(inactiveColor);
        }
        canvas.drawCircle(w, h / 2, radius, fillPaint);

        canvas.drawLine(w, h / 2, 2 * w, h / 2, linePaint);
        if (progress <= 2) {
            this.fillPaint.setColor(activeColor);
            this.linePaint.setColor(activeColor);
        } else {
            this.fillPaint.setColor(inactiveColor);
            this.linePaint.setColor(inactiveColor);
        }
        canvas.drawCircle(2 * w - radius, h / 2, radius, fillPaint);

        canvas.drawLine(2 * w, h / 2, 3 * w, h / 2, linePaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }
}
