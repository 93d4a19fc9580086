/*
 * Draws a Drawable as a divider between the items of a RecyclerView laid out by a
 * LinearLayoutManager, taking orientation and reverse order from that manager. getItemOffsets
 * reserves the divider's intrinsic height (vertical) or width (horizontal) before each item from
 * adapter position 1 on, and onDraw paints the divider into that gap. showFirst adds a divider
 * before position 0, and showLast adds one after the last on-screen child. Any other layout
 * manager makes the orientation helpers throw IllegalStateException.
 */
package ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public boolean showFirst = false;
    public boolean showLast = false;
    public Drawable divider;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    public DividerItemDecoration(Drawable divider, boolean showFirst, boolean showLast) {
        this(divider);
        this.showFirst = showFirst;
        this.showLast = showLast;
    }

    /**
     * Uses the theme's android:listDivider drawable; if the theme has none, divider is null and
     * the decoration reserves and draws nothing.
     */
    public DividerItemDecoration(Context context, AttributeSet attrs) {
        final int[] ATTRS = new int[] {android.R.attr.listDivider};
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public DividerItemDecoration(Context context, AttributeSet attrs, boolean showFirst, boolean showLast) {
       this(context, attrs);
       this.showFirst = showFirst;
       this.showLast = showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (divider == null) {
            return;
        }

        // Position 0 gets no gap, and neither does a child whose adapter position is NO_POSITION
        // (-1), such as an item being removed.
        if (parent.getChildAdapterPosition(view) < 1) { return; }

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = divider.getIntrinsicHeight();
        } else {
            outRect.left = divider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            super.onDraw(c, parent, state);
            return;
        }

        // The cross-axis bounds are set once from the padding; the main-axis pair is recomputed
        // for each child.
        int left=0, right=0, top=0, bottom=0, size;
        int orientation = getOrientation(parent);
        int childCount = parent.getChildCount();

        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else { //horizontal
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // As in getItemOffsets, by adapter position: the first visible child may be any row.
            if (!showFirst && parent.getChildAdapterPosition(child) < 1) { continue; }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                if (isReverseLayout(parent)) {
                    bottom = child.getBottom() - params.bottomMargin;
                    top = bottom - size;
                } else { // in the gap getItemOffsets reserves above the child
                    // With no top margin and a 2 px divider, a child whose top is at 100 gets the
                    // divider from 98 to 100, exactly the gap reserved above it.
                    bottom = child.getTop() - params.topMargin;
                    top = bottom - size;
                }
            } else {
                if (isReverseLayout(parent)) {
                    right = child.getRight() - params.rightMargin;
                    left = right - size;
                } else {
                    right = child.getLeft() - params.leftMargin;
                    left = right - size;
                }
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        // showLast draws after the last attached child, which is the adapter's last item only when
        // that item is on screen; getItemOffsets reserves no space for this divider.
        if (showLast && childCount > 0) {
            View child = parent.getChildAt(childCount-1);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + size;
            } else {
                left = child.getRight() + params.rightMargin;
                right = left + size;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Both helpers read the layout manager on every call, so a manager swapped later is picked up
     * on the next layout or draw pass.
     */
    public final int getOrientation(RecyclerView parent) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalStateException(
                    "DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
        return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
    }

    public final boolean isReverseLayout(RecyclerView parent) {
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalStateException(
                    "DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
        return ((LinearLayoutManager) parent.getLayoutManager()).getReverseLayout();
    }
}
