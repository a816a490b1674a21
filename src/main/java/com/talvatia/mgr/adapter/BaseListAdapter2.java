/*
 * Generic base for list adapters. Subclasses supply createViewHolder to look up child views and
 * bindViewHolder to fill them. This class inflates the layout id given to the constructor and
 * reuses rows through the view tag. setItems swaps the list and notifies, and a null list counts
 * as empty.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter2<T> extends BaseAdapter {

    /**
     * The most recently inflated row; findView searches inside it, so findView only points at the
     * right row while createViewHolder is running.
     */
    private View currentView;
    protected List<T> items;
    protected Context context;
    private int layoutResId;

    public BaseListAdapter2(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated against parent with attachToRoot false, so layout params come from the
            // parent without adding the view to it.
            convertView = LayoutInflater.from(context).inflate(layoutResId,
                    parent, false);
            // Must be set before createViewHolder so subclass calls to findView resolve inside
            // this new row.
            this.currentView = convertView;
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If a subclass returns null from createViewHolder, that row is never bound.
        if (holder != null) {
            bindViewHolder(holder, getItem(position), position);
        }
        return convertView;
    }

    protected View findView(int resId) {
        return currentView.findViewById(resId);
    }

    protected abstract ViewHolder createViewHolder(View convertView);

    protected abstract void bindViewHolder(ViewHolder holder, T item,
                                           int position);

    protected static class ViewHolder {

    }

}
