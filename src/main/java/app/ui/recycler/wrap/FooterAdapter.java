package app.ui.recycler.wrap;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.picker.multitype.delegate.CommonViewHolder;

/**
 * Appends one footer after the wrapped adapter's items when a footer view or layout id is set. The
 * callback fires on every bind of that footer.
 */
public class FooterAdapter<T> extends RecyclerView.g_2<RecyclerView.ViewHolder> {

    /**
     * Must differ from every view type the inner adapter returns, or b(parent, viewType) would
     * build a footer holder for an inner item. It also differs from HeaderAdapter's 0x7FFFFFFE.
     */
    private static final int FOOTER_VIEW_TYPE = 0x7FFFFFFD;

    private RecyclerView.g_2 innerAdapter;
    private View footerView;

    private int layoutId;
    private FooterCallback callback;

    public interface FooterCallback {

        void onFooterBound();
    }

    public FooterAdapter(RecyclerView.g_2 adapter) {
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
        // The footer sits at the index equal to innerAdapter.b(). For example, 10 inner items put
        // it at position 10, and b() returns 11.
        return hasFooterView() && position >= innerAdapter.b();
    }

    @Override public void a(RecyclerView recyclerView) {
        SpanUtils.applySpanSizeLookup(innerAdapter, recyclerView,
                new SpanUtils.SpanSizeProvider() {
                    @Override public int getSpanSize(GridLayoutManager layoutManager,
                            GridLayoutManager.c_2 defaultLookup, int position) {
                        if (isFooterPosition(position)) {
                            return layoutManager.t();
                        }
                        return defaultLookup != null ? defaultLookup.a(position) : 1;
                    }
                });
    }

    @Override public RecyclerView.ViewHolder b(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW_TYPE) {
            if (footerView != null) {
                return CommonViewHolder.wrap(parent.getContext(), footerView);
            } else {
                // Reached when no footer view is set but layoutId is non-zero.
                return CommonViewHolder.create(parent.getContext(), parent, layoutId);
            }
        } else {
            return innerAdapter.b(parent, viewType);
        }
    }

    private void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Only staggered-grid params are touched. Grids get the wide footer from the span lookup
        // instead.
        if (params != null && params instanceof StaggeredGridLayoutManager.c_2) {
            ((StaggeredGridLayoutManager.c_2) params).a(true);
        }
    }

    public FooterAdapter setFooterView(View view) {
        footerView = view;
        return this;
    }

    @Override public void b(RecyclerView.ViewHolder holder) {
        innerAdapter.b(holder);
        int position = holder.getLayoutPosition();
        if (isFooterPosition(position)) {
            setFullSpan(holder);
        }
    }

    @Override public int b(int position) {
        if (isFooterPosition(position)) {
            return FOOTER_VIEW_TYPE;
        } else {
            return innerAdapter.b(position);
        }
    }

    @Override public void b(RecyclerView.ViewHolder holder, int position) {
        if (isFooterPosition(position)) {
            // Runs on every bind of the footer position; nothing else is bound there.
            if (callback != null) {
                callback.onFooterBound();
            }
            return;
        }
        innerAdapter.b(holder, position);
    }

    public FooterAdapter setCallback(FooterCallback footerCallback) {
        // A null argument is ignored, so a callback once set cannot be cleared through this
        // method.
        if (footerCallback != null) {
            this.callback = footerCallback;
        }
        return this;
    }

    @Override public int b() {
        return innerAdapter.b() + (hasFooterView() ? 1 : 0);
    }
}
