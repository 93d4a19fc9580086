/*
 * Draws one outlined dot per adapter page, centred in the padded area, plus a filled dot at
 * currentPage plus pageOffset spacings, so it slides between dots while the pager scrolls.
 * setViewPager registers this view as the pager's page-change listener. From then on
 * onPageScrolled and onPageSelected update currentPage and pageOffset and invalidate, and onDraw
 * reads those two fields back. The page count is read from the pager's adapter on every draw and
 * measure, so no dots appear until a pager with an adapter is set.
 */
package com.zenranor.blehunter.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenranor.blehunter.honest.R;

/**
 * A row of dots under a ViewPager, one a page: the current page's dot is filled and follows the
 * scroll. It listens to the pager through setOnPageChangeListener, which LoopViewPager answers
 * with real page positions.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * pagePaint fills every dot, strokePaint outlines the same circles, and fillPaint marks the
     * current page on top of them.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels. The centre-to-centre spacing is three radii in both onDraw and
     * onMeasure.
     */
    private final float radius;
    private ViewPager viewPager;
    /**
     * Written only by the page callbacks. pageOffset runs from 0 toward 1 as the next page scrolls
     * in.
     */
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = getResources();
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(res.getColor(R.color.default_circle_indicator_page_color));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(res.getColor(R.color.default_circle_indicator_stroke_color));
        strokePaint.setStrokeWidth(res.getDimension(R.dimen.default_circle_indicator_stroke_width));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(res.getColor(R.color.default_circle_indicator_fill_color));
        radius = res.getDimension(R.dimen.default_circle_indicator_radius);
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        // setOnPageChangeListener keeps a single listener, so this replaces any listener the pager
        // already had.
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    /**
     * Returns zero when no pager or no adapter is set, which makes onDraw return before drawing
     * anything.
     */
    private int getCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float spacing = radius * 3;
        // Centres the row. For example, width 100 with no padding, 3 pages and radius 4 gives
        // spacing 12, so left = (100 - 24) / 2 = 38 and the centres fall at 38, 50 and 62.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()
                - (count - 1) * spacing) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, radius, pagePaint);
            // The outline is drawn after the fill so it stays visible on top of it.
            canvas.drawCircle(left + i * spacing, cy, radius, strokePaint);
        }
        // Drawn last so it covers the outlines. Halfway from page 1 to page 2 (offset 0.5) it sits
        // at left + 1.5 spacings.
        canvas.drawCircle(left + (currentPage + pageOffset) * spacing, cy, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reserves at least one slot so an empty indicator still gets a size. resolveSize then
        // applies an exact or at-most limit from the parent.
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(getCount(), 1) * radius * 3);
        // One dot's diameter plus the stroke width and one spare pixel.
        int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + strokePaint.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left side of the scroll, so adding the offset moves the
        // filled dot rightwards toward the next page.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // Resets the offset so a selection that arrives without scroll events lands the dot
        // exactly on its page.
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
