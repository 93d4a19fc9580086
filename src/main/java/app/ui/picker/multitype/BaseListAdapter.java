/*
 * Binds a list the caller owns to a RecyclerView, inflating the same layout for every row and
 * leaving the filling of each row to the subclass's convert. Each holder made in
 * onCreateViewHolder gets click and long-click handlers. They look up the holder's position at tap
 * time and pass it to whatever item event listener is set then.
 */
package app.ui.picker.multitype;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ui.picker.multitype.delegate.CommonViewHolder;

/**
 * One row layout for every item of a list the caller owns; subclasses fill a row in convert.
 * The list is read live, so after changing it the caller calls notifyDataChanged().
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    public Context context;
    public int layoutId;
    public List<T> items;
    public MultiTypeAdapter.OnItemEventListener itemEventListener;

    public BaseListAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    public abstract void convert(CommonViewHolder holder, T item, int position);

    public void setOnItemClickListener(MultiTypeAdapter.OnItemEventListener listener) {
        this.itemEventListener = listener;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final CommonViewHolder holder = CommonViewHolder.create(context, parent, layoutId);
        holder.itemView.setOnClickListener(v -> {
            // The position is read on each click rather than captured when the holder is made,
            // because the holder is reused for other rows. NO_POSITION means the row is leaving or
            // the data just changed, so the click is dropped.
            int position = holder.getAdapterPosition();
            if (itemEventListener != null && position != RecyclerView.NO_POSITION) {
                itemEventListener.onItemClick(v, holder, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            // With no listener or no position, the long click is reported as not consumed, so
            // default handling goes on.
            return itemEventListener != null && position != RecyclerView.NO_POSITION
                    && itemEventListener.onItemLongClick(v, holder, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        convert(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is not called and convert never reads
        // it.
        return items == null ? 0 : items.size();
    }
}
