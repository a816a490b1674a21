/*
 * List adapter that shows each string of a list in its own spinner_list_item row. It reuses
 * recycled rows through a ViewHolder kept in each row's tag.
 */
package com.talvatia.mgr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatia.mgr.R;

import java.util.List;

public class SpinnerListAdapter extends BaseAdapter {
    /**
     * Shared scratch field, reassigned on every getView call; it only holds the holder of the row
     * being bound.
     */
    SpinnerListAdapter.ViewHolder holder = null;
    private List<String> items;
    private LayoutInflater inflater;
    private Context context;
    private int selectedPosition = -1;

    public SpinnerListAdapter(Context content, List<String> data) {
        super();
        context = content;
        // The list is kept by reference, not copied, and must be non-null because getCount reads
        // its size.
        this.items = data;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its TextView cached in the tag once. Recycled rows take the
        // cached holder instead of searching the view tree again.
        if (convertView == null) {
            holder = new SpinnerListAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.spinner_list_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.value_text);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerListAdapter.ViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position));
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public static class ViewHolder {
        public TextView textView;
    }
}
