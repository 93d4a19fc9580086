/*
 * Turns single taps on RecyclerView items into click callbacks that carry the tapped child view
 * and its adapter position, which can be NO_POSITION (-1).
 */
package ui.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public GestureDetector gestureDetector;
    public ItemClickListener listener;

    public RecyclerClickListener(Context context, ItemClickListener itemClickListener) {
        listener = itemClickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            //双击事件
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }
        });

        // With long press off, a finger held still and then lifted still reports onSingleTapUp, so
        // it counts as a tap.
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        boolean isTap = gestureDetector.onTouchEvent(e);
        // Returning true for a multi-pointer event that is not a tap intercepts the gesture, so
        // its later events go to the empty onTouchEvent instead of the children.
        if (e.getPointerCount() > 1 && !isTap) {
            return true;
        }

        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && listener != null && isTap) {
            // Intercepting on the tap event consumes it, so the child receives a cancel instead of
            // also handling the tap.
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
