/*
 * Base for RecyclerView adapters. It owns an untyped item list and the change notifications,
 * creates holders from a subclass layout and factory, and binds each row by first attaching the
 * optional item-click listener and then calling the subclass bindItem. Lookups, binding and holder
 * creation catch exceptions and print them instead of letting them propagate. Holders find their
 * views in initViews, which runs from the base holder constructor.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本适配器
 *
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {
    public static final int VIEW_TYPE_DEFAULT = 0x0;

    protected Context context;
    /**
     * The list passed to setItems or adopted by addItems is stored directly, so later changes here
     * affect the caller's list too.
     */
    protected List items;
    protected OnItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List getItems() {
        return items;
    }

    /**
     * When no list is set yet, the batch list itself becomes the adapter's list; otherwise it is
     * appended, followed by a full refresh.
     */
    public void addItems(List items) {
        if (this.items == null) {
            setItems(items);
        } else {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void insertItems(int index, List items) {
        // With no list yet, the batch is adopted through setItems and refreshed in full; with an
        // existing list, a null or empty batch returns without any change or notification.
        if (this.items == null) {
            setItems(items);
        } else {
            if (items == null || items.size() == 0) {
                return;
            }

            this.items.addAll(0, items);
            notifyItemRangeInserted(0, items.size());
        }
    }

    public void addItem(Object item) {
        if (items == null) {
            items = new ArrayList();
        }
        items.add(item);
        // After the add the count is one higher, so count minus one is the new last index: three
        // items become four, and index 3 is reported.
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeItem(int index) {
        if (items == null || items.size() <= index || index < 0) {
            return;
        }
        // A notification is sent for every removal, including a null element.
        items.remove(index);
        notifyItemRemoved(index);
    }

    public void removeItem(Object item) {
        if (items == null) {
            return;
        }
        // indexOf matches with equals, and only the first matching element is removed.
        int index = items.indexOf(item);
        if (index != -1) {
            removeItem(index);
        }
    }

    public void clear() {
        if (items == null) {
            return;
        }

        items.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * Returns null for a missing list or an out-of-range position; the exception from get is
     * printed and discarded.
     */
    public Object getItem(int position) {
        try {
            if (items == null) {
                return null;
            }
            return items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((BaseRecyclerViewHolder) viewHolder, position);
    }

    /**
     * The click listener is attached before bindItem, and a failure in either step is printed
     * rather than thrown, so the row keeps whatever its views last showed.
     */
    public void bindViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
        try {
            bindClickListener(viewHolder, position);
            bindItem(viewHolder, position, getItem(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * create holder
     */
    public BaseRecyclerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        try {
            return newViewHolder(LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false), viewType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected void bindClickListener(final BaseRecyclerViewHolder viewHolder, final int position) {
        // A listener set after a row was bound reaches that row only when it is bound again.
        if (itemClickListener == null || viewHolder == null) {
            return;
        }

        // Looks the item up at click time using the holder's current adapter position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = viewHolder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                itemClickListener.onItemClick(current, getItem(current));
            }
        });
    }

    public void onItemAttached(Object item) {

    }

    protected abstract BaseRecyclerViewHolder newViewHolder(View itemView, int viewType);

    protected abstract void bindItem(BaseRecyclerViewHolder viewHolder, int position, Object item);

    protected abstract int getLayoutId(int viewType);

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position, Object item);
    }

    protected abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        /**
         * initViews runs here, before a subclass constructor body or field initializers, so
         * subclasses can find views either in initViews or after calling super.
         */
        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            initViews();
        }

        protected View findViewById2(int viewId) {
            return itemView.findViewById(viewId);
        }

        protected abstract void initViews();
    }
}
