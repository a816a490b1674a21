/*
 * Lists search-history strings as single-text rows and recycles each row's ViewHolder through the
 * view tag. The list is held by reference from the constructor or setItems, and getItems returns
 * that same reference. Changes made through either reference therefore show once the view redraws.
 */
package com.talvatia.mgr.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatia.mgr.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    private LayoutInflater inflater;

    public static class ViewHolder {
        public TextView valueText;
    }

    /**
     * Holds the holder of whichever row getView touched last. It is reassigned on every call, so
     * it only means something inside that call.
     */
    ViewHolder holder = null;
    private int selectedPosition = -1;

    public SearchHistoryAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) this.context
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
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated and tagged with its holder; a recycled row just reads the holder
        // back from its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.search_home_list_item, null);
            holder.valueText = (TextView) view.findViewById(R.id.value_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.valueText.setText(items.get(i));
        return view;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
