package app.ui.recycler.wrap;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Span handling shared by the header and footer wrappers.
 */
public class SpanUtils {

    public interface SpanSizeProvider {

        int getSpanSize(GridLayoutManager manager,
                GridLayoutManager.c_2 defaultLookup,
                int position);
    }

    public static void applySpanSizeLookup(RecyclerView.g_2 adapter, RecyclerView recyclerView,
            SpanSizeProvider sizeProvider) {
        // Runs before the current lookup is read. When the inner adapter is itself one of these
        // wrappers, the lookup it installs becomes defaultLookup, so nested wrappers fall back
        // through each other.
        adapter.a(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.c_2 defaultLookup = gridLayoutManager.u();
            gridLayoutManager.a(new GridLayoutManager.c_2() {
                @Override public int a(int position) {
                    return sizeProvider.getSpanSize(gridLayoutManager, defaultLookup, position);
                }
            });
            gridLayoutManager.e(gridLayoutManager.t());
        }
    }

    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Does nothing for non-staggered layout params.
        if (params != null && params instanceof StaggeredGridLayoutManager.c_2) {
            ((StaggeredGridLayoutManager.c_2) params).a(true);
        }
    }
}
