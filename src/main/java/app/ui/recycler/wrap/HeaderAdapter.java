/*
 * Works as an empty-state wrapper. Every override re-evaluates shouldShowHeader() against the
 * inner adapter's current count, so the count, view type, holder creation, binding and span switch
 * together. The header row spans the full width in both grid and staggered layouts and is never
 * passed to the inner adapter for binding.
 */
package app.ui.recycler.wrap;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.picker.multitype.delegate.CommonViewHolder;

/**
 * Shows one header view in place of the wrapped adapter's content, but only while innerAdapter.getItemCount()
 * returns 0; otherwise every call is forwarded unchanged.
 */
public class HeaderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter innerAdapter;
    private View headerView;

    /**
     * Header layout inflated when headerView is null; 0 counts as no layout, and with neither set
     * the header never shows.
     */
    private int layoutId;

    public HeaderAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    /**
     * Example: with a layout id set, 0 inner items gives true and a count of 1, while 3 inner
     * items gives false and a count of 3.
     */
    private boolean shouldShowHeader() {
        if (headerView != null || layoutId != 0) {
            return innerAdapter.getItemCount() == 0;
        }
        return false;
    }

    @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        SpanUtils.applySpanSizeLookup(innerAdapter, recyclerView,
                new SpanUtils.SpanSizeProvider() {
                    @Override public int getSpanSize(GridLayoutManager layoutManager,
                            GridLayoutManager.SpanSizeLookup defaultLookup, int position) {
                        // While the header shows, position 0 returns layoutManager.getSpanCount(). Otherwise
                        // the grid's earlier lookup decides, or 1 when there was none.
                        return shouldShowHeader() ? layoutManager.getSpanCount() : defaultLookup != null ? defaultLookup.getSpanSize(position) : 1;
                    }
                });
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean show = shouldShowHeader();
        if (show) {
            // headerView takes precedence over layoutId, and the same View instance is wrapped
            // each time.
            if (headerView != null) {
                return CommonViewHolder.wrap(parent.getContext(), headerView);
            } else {
                return CommonViewHolder.create(parent.getContext(), parent, layoutId);
            }
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    public void setLayoutId(int headerLayoutId) {
        layoutId = headerLayoutId;
    }

    /**
     * Forwarded to the inner adapter for every holder, including the header's. While the header
     * shows, staggered params then get full span.
     */
    @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        if (shouldShowHeader()) {
            SpanUtils.setFullSpan(holder);
        }
    }

    @Override public int getItemViewType(int position) {
        if (shouldShowHeader()) {
            // Fixed type for the header. onCreateViewHolder ignores it and re-checks
            // shouldShowHeader() instead.
            return 0x7FFFFFFE;
        } else {
            return innerAdapter.getItemViewType(position);
        }
    }

    /**
     * The header holder has no data, so nothing is bound.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (shouldShowHeader()) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override public int getItemCount() {
        if (shouldShowHeader()) {
            return 1;
        } else {
            return innerAdapter.getItemCount();
        }
    }
}
