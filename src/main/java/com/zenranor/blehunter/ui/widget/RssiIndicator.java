/*
 * Draws a fixed row of six dots, horizontal when orientation is 0 and vertical otherwise, with
 * centers radius * spacingFactor apart. Each dot gets a background fill from pagePaint and, when
 * the stroke width is positive, an outline. On top of these, fillPaint marks either the first
 * fillCount dots or, while animation is on, only the dot at animIndex. The two-argument
 * constructor reads colors, sizes, orientation, centering and spacing from the styled attributes,
 * with resource defaults. Most setters change one value and redraw, and onMeasure sizes the view
 * from radius, spacing and padding unless the parent fixes the size.
 */
package com.zenranor.blehunter.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenranor.blehunter.honest.R;

/**
 * Basic implementation for line-style dot indicator with animations
 */
public class RssiIndicator extends View {
    /**
     * Draws circles for viewPagerIndicator images.
     */
    public final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Draws circle outlines for viewPagerIndicator images.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint for the colored circles
     */
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * radius of circle
     */
    public float radius;
    /**
     * number of filled circles
     */
    public int fillCount = 0;
    /**
     * spacing between circles
     */
    public int spacingFactor = 3;
    /**
     * whether to centered
     */
    public boolean centered;
    /**
     * orientation
     */
    public int orientation;
    /**
     * whether enable animation
     */
    public boolean animating = false;
    /**
     * index to be animated
     */
    public int animIndex = 0;

    public RssiIndicator(Context context) {
        super(context);
    }

    public RssiIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = getResources();

        //Load defaults from Resources
        int defaultPageColor = resolveColor(context, R.color.default_circle_indicator_page_color);
        int defaultFillColor = resolveColor(context, R.color.default_circle_indicator_fill_color);
        int defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation);
        int defaultStrokeColor = resolveColor(context, R.color.default_circle_indicator_stroke_color);
        float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
        float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
        boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);

        //Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RssiIndicator);

        // Each value falls back to its resource default when the attribute is absent; the integer
        // indices are positions in the R.styleable.RssiIndicator array.
        centered = a.getBoolean(2, defaultCentered);
        orientation = a.getInt(0, defaultOrientation);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(5, defaultPageColor));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(7, defaultStrokeColor));
        strokePaint.setStrokeWidth(a.getDimension(8, defaultStrokeWidth));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(4, defaultFillColor));

        // Replaces the styled fill color set just above, so dots are filled in this fixed color
        // until setFillColor changes it.
        this.fillPaint.setColor(0xFF00FF00);//green

        radius = a.getDimension(6, defaultRadius);

        Drawable background = a.getDrawable(1);
        if (background != null) {
            setBackground(background);
        }
        // Without the attribute, the spacing stays at 3 radii between centers.
        spacingFactor = a.getInteger(3, 3);

        a.recycle();
    }

    public RssiIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Thin wrapper over ContextCompat.getColor, used for the resource defaults.
     */
    public final int resolveColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In vertical mode the axes swap: the height acts as the row length, top and bottom
        // padding act as start and end padding, and the left padding places the dots across.
        int width, paddingLeft, paddingRight, paddingTop;

        if (orientation == 0) {
            width = getWidth();
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
        } else {
            width = getHeight();
            paddingLeft = getPaddingTop();
            paddingRight = getPaddingBottom();
            paddingTop = getPaddingLeft();
        }

        // Example: radius 10 and spacingFactor 3 give centers 30 px apart, the first at start
        // padding + 10 and the sixth at start padding + 160.
        final float increment = radius * spacingFactor; //distance between circle centers
        final int count = 6; //五格除了最左边，分成5个间隔
        float circleCenter = paddingTop + radius;
        float leftCircle = paddingLeft + radius;

        //if centered update leftCircle to start at the left
        if (centered) {
            // Shifts the row by half the space between the paddings minus count * increment /
            // 2.225; with 300 px between paddings and the example above, that is 150 - 180 /
            // 2.225, about 69 px.
            leftCircle += (width - paddingLeft - paddingRight) / 2f - (float)count * increment / 2.225f;
        }

        float radiusWidth = radius;
        //if stroke is enabled shrink the inner circle by half the stroke width
        if (strokePaint.getStrokeWidth() > 0) {
            radiusWidth -= strokePaint.getStrokeWidth() / 2f;
        }

        float transX, transY;
        for (int i = 0; i < count; i++) {
            transX = leftCircle + increment * i;
            transY = circleCenter;

            //draw vertical
            if (orientation != 0) {
                transX = circleCenter;
                transY = leftCircle + increment * i;
            }

            //draw page
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(transX, transY, radiusWidth, pagePaint);
            }

            //draw stroke if width is assigned
            if (radiusWidth != radius) {
                canvas.drawCircle(transX, transY, radius, strokePaint);
            }

            //draw current page
            if (this.animating) {
                if (this.animIndex == i) {
                    canvas.drawCircle(transX, transY, radius, fillPaint);
                }
            } else {
                if (this.fillCount > i) {
                    canvas.drawCircle(transX, transY, radius, fillPaint);
                }
            }

        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Vertical mode swaps the specs, so the length along the row is measured from the height
        // spec.
        if (orientation == 0) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    /**
     * Determines the width of the view given available spec.
     *
     * @param measureSpec The measureSpec to be processed.
     * @return Width of the view, in pixels.
     */
    public final int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            //Calculate the width according the views count
            result = (int)(getPaddingLeft() + getPaddingRight() + spacingFactor * 6 * 2 * radius);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Determines the height of the view given available spec.
     *
     * @param measureSpec The measureSpec to be processed.
     * @return Height of the view, in pixels.
     */
    public final int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // One pixel is added to the dot diameter and the vertical padding; radius 10 with no
            // padding gives 21 px.
            result = (int)(2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public int getFillCount() {
        return fillCount;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public float getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    public void setFillCount(int n) {
        this.fillCount = n;
        invalidate();
    }

    /**
     * While this is on, onDraw ignores fillCount and fills only the dot at animIndex; an index
     * outside 0 to 5 leaves every dot unfilled.
     */
    public void setAnim(boolean flag) {
        this.animating = flag;
        invalidate();
    }

    public void setAnimIndex(int index) {
        this.animIndex = index;
        invalidate();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setOrientation(int orientation) {
        // Only 0 and 1 are accepted and anything else throws; a valid value triggers a new layout
        // because onMeasure depends on it.
        switch(orientation) {
            case 0:
            case 1:
                this.orientation = orientation;
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

}
