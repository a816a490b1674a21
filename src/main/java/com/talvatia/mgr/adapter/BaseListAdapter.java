/*
 * Base for classic list adapters. It holds the data list, reuses inflated rows through a holder
 * kept in each row's tag, and leaves three steps to subclasses: the layout, holder creation and
 * binding. getView inflates a new row only when none is recycled, creates its holder once, and
 * binds on every call.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {

	protected List<?> data;

	protected Context context;

	/**
	 * The most recently inflated row; it is overwritten each time getView inflates a new row.
	 */
	private View rootView;

	public BaseListAdapter(Context context) {

		this.context = context;
	}

	public void setData(List data) {

		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.data == null ? 0 : this.data.size();
	}

	@Override
	public Object getItem(int location) {
		return this.data.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListViewHolder holder = null;

		// Only a new row gets a holder from createViewHolder; a recycled row reuses the holder
		// stored in its tag, so view lookups run once per row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getLayoutId(),
					parent, false);

			this.rootView = convertView;
			holder = createViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ListViewHolder) convertView.getTag();
		}

		if (holder != null) {
			bindViewHolder(holder, getItem(position), position);
		}

		return convertView;
	}

	/**
	 * Searches only the last inflated row, so subclasses may call this only inside
	 * createViewHolder.
	 */
	protected View findViewById(int id) {
		return this.rootView.findViewById(id);
	}

	protected abstract int getLayoutId();
	protected abstract ListViewHolder createViewHolder(View convertView);

	protected abstract void bindViewHolder(ListViewHolder viewHolder, Object item, int position);

	protected static class ListViewHolder {
		
	}
}
