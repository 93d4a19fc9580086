/*
 * Extends the circular image view with an optional filled circle painted over the drawable, in a
 * color read from the styled attributes with DEFAULT_OVERLAY_COLOR as the fallback. The paint is
 * set up from overlayColor at construction and again on every size change, setOverlayColor keeps
 * the paint in step, and setVisibleOverlay switches whether onDraw paints the circle.
 */
package com.zenranor.blehunter.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.zenranor.blehunter.honest.R;

public class OverlayCircleImageView extends CircleImageView {

    public final static int DEFAULT_OVERLAY_COLOR = Color.parseColor("#99FFFFFF");

    /*用于绘制圆形颜色覆盖层的画笔*/
    public final Paint overlayPaint = new Paint();
    /*颜色覆盖层的颜色*/
    @ColorInt
    public int overlayColor;
    /*颜色覆盖层是否可见*/
    public boolean overlayVisible = false;

    /****************************************** Constructors ****************************************/

    public OverlayCircleImageView(Context context) {
        super(context);
    }

    public OverlayCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Index 0 of this array supplies the overlay color; the array is recycled as soon as it
        // has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OverlayCircleImageView);

        this.overlayColor = a.getColor(0, DEFAULT_OVERLAY_COLOR);

        a.recycle();

        this.initPaint();
    }

    /************************************* Initialization *******************************************/

    public final void initPaint() {

        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(overlayColor);
    }

    /**************************************** Accessors *********************************************/

    public int getOverlayColor() {
        return overlayColor;
    }

    public void setOverlayColor(@ColorInt int overlayColor) {
        // Both setters return early when the value is unchanged, so repeated calls cause no
        // redraw.
        if (overlayColor == this.overlayColor) {
            return;
        }
        this.overlayColor = overlayColor;
        this.overlayPaint.setColor(overlayColor);
        this.invalidate();
    }

    public void setVisibleOverlay(boolean visibility) {
        if (overlayVisible == visibility) {
            return;
        }

        overlayVisible = visibility;
        this.invalidate();
    }

    /************************************ View Related Methods **************************************/

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reapplies the fill style, antialiasing and overlayColor to the paint on each resize.
        this.initPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The superclass draws first, so the overlay covers the image; the overlay uses the
        // drawable's radius and the center of its rectangle.
        super.onDraw(canvas);
        float radius = getDrawableRadius();
        if (overlayVisible) {
            RectF rect = getDrawableRect();
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, overlayPaint);
        }
    }
}
