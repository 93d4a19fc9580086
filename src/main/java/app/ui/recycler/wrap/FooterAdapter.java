/*
 * Wraps another adapter and appends one footer row after its items when a footer View or layout id
 * is present. Positions below the inner count, their view types and holder creation are forwarded
 * unchanged. The footer position gets FOOTER_VIEW_TYPE and spans the full width through a grid
 * span lookup or staggered full-span params. Binding the footer only notifies the callback. The
 * setters return this for chaining.
 */
package app.ui.recycler.wrap;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.picker.multitype.delegate.CommonViewHolder;

public class FooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must differ from every view type the inner adapter returns, or onCreateViewHolder would
     * build a footer holder for an inner item. It also differs from HeaderAdapter's 0x7FFFFFFE.
     */
    private static final int FOOTER_VIEW_TYPE = 0x7FFFFFFD;

    private RecyclerView.Adapter innerAdapter;
    /**
     * When set, this exact View instance is wrapped as the footer holder, taking precedence over
     * layoutId.
     */
    private View footerView;

    /**
     * Footer layout inflated when footerView is null; 0 counts as no layout.
     */
    private int layoutId;
    private FooterCallback callback;

    public interface FooterCallback {

        void onFooterBound();
    }

    public FooterAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    private boolean hasFooterView() {
        if (footerView != null || layoutId != 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isFooterPosition(int position) {
        // The footer sits at the index equal to innerAdapter.getItemCount(). For example, 10 inner items put
        // it at position 10, and getItemCount() returns 11.
        return hasFooterView() && position >= innerAdapter.getItemCount();
    }

    @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The footer takes the whole row in a grid, and other positions use the grid's earlier
        // lookup or 1. Example: with span count 3 and 10 items, position 10 gets a span of 3.
        SpanUtils.applySpanSizeLookup(innerAdapter, recyclerView,
                new SpanUtils.SpanSizeProvider() {
                    @Override public int getSpanSize(GridLayoutManager layoutManager,
                            GridLayoutManager.SpanSizeLookup defaultLookup, int position) {
                        if (isFooterPosition(position)) {
                            return layoutManager.getSpanCount();
                        }
                        return defaultLookup != null ? defaultLookup.getSpanSize(position) : 1;
                    }
                });
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW_TYPE) {
            if (footerView != null) {
                return CommonViewHolder.wrap(parent.getContext(), footerView);
            } else {
                return CommonViewHolder.create(parent.getContext(), parent, layoutId);
            }
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Grid layouts are handled by the span lookup, so this covers staggered grids only and leaves
     * other params untouched.
     */
    private void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    public FooterAdapter setFooterView(View view) {
        footerView = view;
        return this;
    }

    @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Forwarded for every holder, including the footer's, before the footer check.
        innerAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isFooterPosition(position)) {
            setFullSpan(holder);
        }
    }

    @Override public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return FOOTER_VIEW_TYPE;
        } else {
            return innerAdapter.getItemViewType(position);
        }
    }

    /**
     * The footer has no data to bind; the callback fires each time it is bound.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooterPosition(position)) {
            if (callback != null) {
                callback.onFooterBound();
            }
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    public FooterAdapter setCallback(FooterCallback footerCallback) {
        // A null argument is ignored, so this cannot clear an existing callback.
        if (footerCallback != null) {
            this.callback = footerCallback;
        }
        return this;
    }

    @Override public int getItemCount() {
        return innerAdapter.getItemCount() + (hasFooterView() ? 1 : 0);
    }
}
