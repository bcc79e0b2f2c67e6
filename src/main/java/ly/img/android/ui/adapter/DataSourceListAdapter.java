/*
 * Adapts a list of DataSourceInterface items to a RecyclerView, where each item's layout id
 * doubles as its view type and an item builds the holder for its layout. One selection is tracked
 * in the adapter and mirrored into the items' own selected flags. Holders reach back into the
 * adapter through fields set at bind time, to change the selection or fire the item-click
 * listener, so they act only after being bound.
 */
package ly.img.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import ly.img.android.sdk.models.config.DataSourceInterface;

/**
 * Lists config items; each item gives its layout and view holder. One item is selected at a time.
 */
public class DataSourceListAdapter extends RecyclerView.Adapter<DataSourceListAdapter.DataSourceViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Empty until setData, so the item count is 0 before data arrives.
     */
    private List<? extends DataSourceInterface> data = Collections.emptyList();
    private DataSourceInterface selected;
    private OnItemClickListener onItemClickListener;

    public DataSourceListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The first item marked selected, if any, becomes the selection.
     */
    public void setData(List<? extends DataSourceInterface> data) {
        this.data = data;
        // Cleared first, so a list with no item marked selected leaves no selection.
        selected = null;
        for (DataSourceInterface item : data) {
            if (item.isSelected()) {
                selected = item;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items that share a layout id share one view type, and so their holders get recycled
        // between them.
        return data.get(position).getLayoutId();
    }

    @Override
    public DataSourceViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        View view = inflater.inflate(layoutId, parent, false);
        // The holder comes from the first item using this layout, so items sharing a layout must
        // make holders that can bind each other's data; a layout id no item uses throws.
        for (DataSourceInterface item : data) {
            if (item.getLayoutId() == layoutId) {
                return item.createViewHolder(view, false);
            }
        }
        throw new IllegalStateException("No item has layout " + layoutId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(DataSourceViewHolder holder, int position) {
        DataSourceInterface item = data.get(position);
        holder.adapter = this;
        holder.item = item;
        // Empty data goes in first so a recycled holder never keeps showing its previous item; the
        // real data replaces it only for previewable items that produce some.
        holder.bindData(item.createEmptyBindData());
        if (item.isPreviewable()) {
            Object bindData = item.createBindData();
            if (bindData != null) {
                holder.bindData(bindData);
            }
        }
        // Compared by identity with the selected item.
        holder.setSelected(item == selected);
    }

    private void select(DataSourceInterface item) {
        // Selecting the current item again changes nothing and notifies nothing.
        if (item == selected) {
            return;
        }
        if (selected != null) {
            // The old item's own flag is cleared and its row rebound so it shows as unselected.
            selected.setSelected(false);
            notifyItemChanged(data.indexOf(selected));
        }
        selected = item;
        // The flag is set on the item too, so a later setData with these items keeps it selected.
        item.setSelected(true);
        notifyItemChanged(data.indexOf(item));
    }

    public interface OnItemClickListener<T extends DataSourceInterface> {
        void onItemClick(T item);
    }

    public abstract static class DataSourceViewHolder<DATA> extends RecyclerView.ViewHolder {
        /**
         * Both fields are set in onBindViewHolder and stay null until then, which the dispatch
         * methods check.
         */
        private DataSourceListAdapter adapter;
        private DataSourceInterface item;

        public DataSourceViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bindData(DATA data);

        public abstract void setSelected(boolean selected);

        protected void dispatchSelection() {
            if (adapter != null) {
                adapter.select(item);
                // Updates this holder at once instead of waiting for the rebind that select
                // requests.
                setSelected(true);
            }
        }

        @SuppressWarnings("unchecked")
        protected void dispatchOnItemClick() {
            if (adapter != null && adapter.onItemClickListener != null) {
                // The listener's item type is unchecked here, so it must match the items in the
                // list.
                adapter.onItemClickListener.onItemClick(item);
            }
        }
    }
}
