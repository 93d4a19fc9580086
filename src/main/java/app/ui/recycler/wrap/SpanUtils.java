/*
 * Shared helpers for wrapper adapters. applySpanSizeLookup forwards the attach to the wrapped
 * adapter and, under a GridLayoutManager, routes every span query to a SpanSizeProvider along with
 * the lookup that was installed before. setFullSpan marks a holder full-width under a
 * StaggeredGridLayoutManager.
 */
package app.ui.recycler.wrap;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpanUtils {

    public interface SpanSizeProvider {

        int getSpanSize(GridLayoutManager manager,
                GridLayoutManager.SpanSizeLookup defaultLookup,
                int position);
    }

    public static void applySpanSizeLookup(RecyclerView.Adapter adapter, RecyclerView recyclerView,
            SpanSizeProvider sizeProvider) {
        // Called first so that any span lookup the inner adapter installs becomes defaultLookup,
        // which providers fall back to.
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup defaultLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override public int getSpanSize(int position) {
                    return sizeProvider.getSpanSize(gridLayoutManager, defaultLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * Other layout params, or none, are left as they are.
     */
    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }
}
