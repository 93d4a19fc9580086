package app.ui.recycler.wrap;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.picker.multitype.delegate.CommonViewHolder;

/**
 * Shows one header view in place of the wrapped adapter's content, but only while innerAdapter.b()
 * returns 0; otherwise every call is forwarded unchanged.
 */
public class HeaderAdapter<T> extends RecyclerView.g_2<RecyclerView.ViewHolder> {

    private RecyclerView.g_2 innerAdapter;
    private View headerView;

    private int layoutId;

    public HeaderAdapter(RecyclerView.g_2 adapter) {
        this.innerAdapter = adapter;
    }

    /**
     * True only when a header view or a non-zero layout id is set and the inner adapter reports 0.
     * With neither set, the header never shows.
     */
    private boolean shouldShowHeader() {
        if (headerView != null || layoutId != 0) {
            return innerAdapter.b() == 0;
        }
        return false;
    }

    @Override public void a(RecyclerView recyclerView) {
        SpanUtils.applySpanSizeLookup(innerAdapter, recyclerView,
                new SpanUtils.SpanSizeProvider() {
                    @Override public int getSpanSize(GridLayoutManager layoutManager,
                            GridLayoutManager.c_2 defaultLookup, int position) {
                        // While the header shows, position 0 returns layoutManager.t(). Otherwise
                        // the grid's earlier lookup decides, or 1 when there was none.
                        return shouldShowHeader() ? layoutManager.t() : defaultLookup != null ? defaultLookup.a(position) : 1;
                    }
                });
    }

    @Override public RecyclerView.ViewHolder b(ViewGroup parent, int viewType) {
        boolean show = shouldShowHeader();
        if (show) {
            if (headerView != null) {
                return CommonViewHolder.wrap(parent.getContext(), headerView);
            } else {
                return CommonViewHolder.create(parent.getContext(), parent, layoutId);
            }
        } else {
            return innerAdapter.b(parent, viewType);
        }
    }

    public void setLayoutId(int headerLayoutId) {
        layoutId = headerLayoutId;
    }

    @Override public void b(RecyclerView.ViewHolder holder) {
        innerAdapter.b(holder);
        if (shouldShowHeader()) {
            SpanUtils.setFullSpan(holder);
        }
    }

    @Override public int b(int position) {
        if (shouldShowHeader()) {
            // Fixed type for the header. b(parent, viewType) ignores it and re-checks
            // shouldShowHeader() instead.
            return 0x7FFFFFFE;
        } else {
            return innerAdapter.b(position);
        }
    }

    @Override public void b(RecyclerView.ViewHolder holder, int position) {
        if (shouldShowHeader()) {
            return;
        }
        innerAdapter.b(holder, position);
    }

    @Override public int b() {
        if (shouldShowHeader()) {
            // Exactly one position, the header.
            return 1;
        } else {
            return innerAdapter.b();
        }
    }
}
