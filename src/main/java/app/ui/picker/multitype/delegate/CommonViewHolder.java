/*
 * A RecyclerView row holder that caches each child view it looks up by id. The typed setters then
 * search the row once per id and reuse the view on every later bind.
 */
package app.ui.picker.multitype.delegate;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenranor.blehunter.ui.widget.TrickCircleImageView;

/**
 * A row holder that finds its child views by id once and keeps them.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static CommonViewHolder wrap(Context context, View itemView) {
        return new CommonViewHolder(itemView);
    }

    public static CommonViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // Passing the parent with attachToRoot false lets the layout root take its layout params,
        // while the RecyclerView itself adds the row.
        return new CommonViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        View view = views.get(viewId);
        // A cached null reads as a miss, so an id absent from the row is searched again on every
        // call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view class fails with a ClassCastException
        // at the caller's assignment.
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
    }

    public void setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
    }

    public void setSweepAngle(int viewId, float sweepAngle) {
        TrickCircleImageView view = findView(viewId);
        view.setSweepAngle(sweepAngle);
    }

    public void setVisible(int viewId, boolean visible) {
        // GONE, not INVISIBLE, so a hidden view also gives up its space in the layout.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
