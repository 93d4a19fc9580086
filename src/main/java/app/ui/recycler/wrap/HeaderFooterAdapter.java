package app.ui.recycler.wrap;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.f.h_2;

import app.ui.picker.multitype.delegate.CommonViewHolder;

/**
 * Positions run headers first, then inner items, then footers. With 2 headers, 5 inner items and 1
 * footer there are 8 positions: 0–1 are headers, 2–6 map to inner 0–4, and 7 is the footer.
 */
public class HeaderFooterAdapter<T> extends RecyclerView.g_2<RecyclerView.ViewHolder> {

    private RecyclerView.g_2 innerAdapter;

    private h_2<View> headerViews = new h_2<>();
    private h_2<View> footerViews = new h_2<>();

    public HeaderFooterAdapter(RecyclerView.g_2 adapter) {
        this.innerAdapter = adapter;
    }

    @Override public void a(RecyclerView recyclerView) {
        SpanUtils.applySpanSizeLookup(innerAdapter, recyclerView,
                new SpanUtils.SpanSizeProvider() {
                    @Override public int getSpanSize(GridLayoutManager layoutManager,
                            GridLayoutManager.c_2 defaultLookup, int position) {
                        // Decided by view type, not by position. A header or footer type must not
                        // also be a type the inner adapter returns, or those inner items would get
                        // the wide span too.
                        int viewType = b(position);
                        if (headerViews.a(viewType) != null) {
                            return layoutManager.t();
                        }
                        if (footerViews.a(viewType) != null) {
                            return layoutManager.t();
                        }
                        return defaultLookup != null ? defaultLookup.a(position) : 1;
                    }
                });
    }

    @Override public RecyclerView.ViewHolder b(ViewGroup parent, int viewType) {
        if (headerViews.a(viewType) != null) {
            return CommonViewHolder.wrap(parent.getContext(), headerViews.a(viewType));
        } else if (footerViews.a(viewType) != null) {
            return CommonViewHolder.wrap(parent.getContext(), footerViews.a(viewType));
        } else {
            return innerAdapter.b(parent, viewType);
        }
    }

    public int getHeaderCount() {
        return headerViews.c();
    }

    public int getFooterCount() {
        return footerViews.c();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private boolean isFooterPosition(int position) {
        return position >= getHeaderCount() + getInnerCount();
    }

    private int getInnerCount() {
        return innerAdapter.b();
    }

    @Override public int b(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.c(position);
        } else if (isFooterPosition(position)) {
            // Footer index is the offset past headers and inner items. With the numbers above,
            // position 7 gives 7 - 2 - 5 = 0.
            return footerViews.c(position - getHeaderCount() - getInnerCount());
        } else {
            return innerAdapter.b(position - getHeaderCount());
        }
    }

    @Override public void b(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // Header and footer views are used as given, so nothing is bound here.
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }
        // The inner adapter sees positions without the header offset, so position 2 binds inner
        // item 0.
        int adjPosition = position - getHeaderCount();
        innerAdapter.b(holder, adjPosition);
    }

    @Override public int b() {
        return getHeaderCount()
                + getFooterCount()
                + getInnerCount();
    }

    @Override public void b(RecyclerView.ViewHolder holder) {
        innerAdapter.b(holder);
        // Uses the holder's layout position. setFullSpan only changes staggered-grid layout
        // params.
        int position = holder.getLayoutPosition();
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            SpanUtils.setFullSpan(holder);
        }
    }
}
