/*
 * Wraps each adapter given to the pager in an InfinitePagerAdapter and converts between the
 * superclass's pager positions and the real positions of the wrapped adapter, so the public
 * getters and setters work in real positions. An internal listener, registered once at
 * construction, receives the superclass callbacks. When scrolling stops on the first or last pager
 * position, it moves the pager there without animation, and it forwards real positions to the one
 * listener a caller sets.
 */
package com.zenranor.blehunter.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ui.widget.InfinitePagerAdapter;

public class LoopViewPager extends ViewPager {
    public InfinitePagerAdapter loopAdapter;
    public OnPageChangeListener pageChangeListener;

    /**
     * Kept here so that a flag set before setAdapter is passed to every wrapper created later.
     */
    public boolean boundaryCaching = false;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        // The internal listener goes to the superclass. The override of setOnPageChangeListener
        // below only stores the caller's listener, which the internal one forwards to.
        super.setOnPageChangeListener(internalPageListener);
    }

    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter != null ? loopAdapter.getAdapter() : loopAdapter;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A new wrapper is made on each call and gets the stored flag before the pager receives
        // it; the last step places the pager on real position 0.
        loopAdapter = new InfinitePagerAdapter(adapter);
        loopAdapter.setInfiniteLoop(boundaryCaching);
        super.setAdapter(loopAdapter);
        setCurrentItem(0, false);
    }

    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
        if (loopAdapter != null) {
            loopAdapter.setInfiniteLoop(boundaryCaching);
        }
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item) {
        // Compares against the real position, so asking for the page already shown does nothing.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Needs setAdapter to have run first, since loopAdapter is used here without a null check.
        super.setCurrentItem(loopAdapter.toPagerPosition(item), smoothScroll);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public OnPageChangeListener internalPageListener = new OnPageChangeListener() {
        public float lastPositionOffset = -1;
        public float lastSelectedPage = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (loopAdapter != null) {
                int realPosition = loopAdapter.toRealPosition(position);

                // jump back to the real page once scrolling settles on a boundary copy
                if (positionOffset == 0 && lastPositionOffset == 0 && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }

                position = realPosition;
            }

            // Stored after the check above, so the next callback can tell a settled scroll (two
            // zero offsets in a row) from one that only passes through zero.
            lastPositionOffset = positionOffset;

            if (pageChangeListener != null) {
                // On the last real page the raw offset is not forwarded: past halfway the caller
                // sees page 0, otherwise the last page, both with zero offset.
                if (position != (loopAdapter.getRealCount() - 1)) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                } else {
                    if (positionOffset > .5) {
                        pageChangeListener.onPageScrolled(0, 0, 0);
                    } else {
                        pageChangeListener.onPageScrolled(position, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            position = loopAdapter.toRealPosition(position);
            // A jump from a boundary position to its real page can select the same real position
            // again; this check stops the caller from hearing it twice.
            if (lastSelectedPage == position) return;
            lastSelectedPage = position;
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (loopAdapter != null) {
                // Reads the superclass position directly, because the overridden getCurrentItem
                // returns a real position that can't be compared with the boundary pager
                // positions.
                int position = LoopViewPager.super.getCurrentItem();
                int realPosition = loopAdapter.toRealPosition(position);
                if (state == ViewPager.SCROLL_STATE_IDLE && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };
}
