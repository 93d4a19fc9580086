package app.ui.picker.multitype;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the item event callback that the list adapters in this package report to.
 */
public class MultiTypeAdapter {

    public interface OnItemEventListener {

        void onItemClick(View childView, RecyclerView.ViewHolder holder, int position);

        /** Returns true when the long click is consumed. */
        boolean onItemLongClick(View childView, RecyclerView.ViewHolder holder, int position);
    }
}
