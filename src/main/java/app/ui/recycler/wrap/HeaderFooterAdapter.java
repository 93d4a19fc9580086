/*
 * Wraps another adapter between header views and footer views, each held in a SparseArrayCompat
 * keyed by the view type it reports. Positions run through the headers, then the inner items
 * shifted by the header count, then the footers. getItemViewType hands out those keys and
 * onCreateViewHolder looks a key up to wrap its stored View, so keys must not match any inner view
 * type. Headers and footers take the full width in grid and staggered layouts and are not bound.
 */
package app.ui.recycler.wrap;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.collection.SparseArrayCompat;

import app.ui.picker.multitype.delegate.CommonViewHolder;

public class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter innerAdapter;

    /**
     * Key order, ascending as SparseArrayCompat stores it, sets display order. A key present in
     * both maps resolves to the header in onCreateViewHolder.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        SpanUtils.applySpanSizeLookup(innerAdapter, recyclerView,
                new SpanUtils.SpanSizeProvider() {
                    @Override public int getSpanSize(GridLayoutManager layoutManager,
                            GridLayoutManager.SpanSizeLookup defaultLookup, int position) {
                        // Decides by view type, so any key found in either map spans the whole
                        // row.
                        int viewType = getItemViewType(position);
                        if (headerViews.get(viewType) != null) {
                            return layoutManager.getSpanCount();
                        }
                        if (footerViews.get(viewType) != null) {
                            return layoutManager.getSpanCount();
                        }
                        return defaultLookup != null ? defaultLookup.getSpanSize(position) : 1;
                    }
                });
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerViews.get(viewType) != null) {
            return CommonViewHolder.wrap(parent.getContext(), headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return CommonViewHolder.wrap(parent.getContext(), footerViews.get(viewType));
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getInnerCount();
    }

    private int getInnerCount() {
        return innerAdapter.getItemCount();
    }

    /**
     * Example: with 2 headers, 5 inner items and 1 footer, positions 0-1 use the header keys at
     * indexes 0 and 1, positions 2-6 map to inner 0-4, and position 7 uses footer index 7-2-5=0;
     * getItemCount is 8.
     */
    @Override public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        } else if (isFooterPosition(position)) {
            return footerViews.keyAt(position - getHeaderCount() - getInnerCount());
        } else {
            return innerAdapter.getItemViewType(position - getHeaderCount());
        }
    }

    /**
     * Header and footer views are built ahead of time, so only inner rows are bound, with the
     * header offset removed.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }
        int adjPosition = position - getHeaderCount();
        innerAdapter.onBindViewHolder(holder, adjPosition);
    }

    @Override public int getItemCount() {
        return getHeaderCount()
                + getFooterCount()
                + getInnerCount();
    }

    @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            SpanUtils.setFullSpan(holder);
        }
    }
}
