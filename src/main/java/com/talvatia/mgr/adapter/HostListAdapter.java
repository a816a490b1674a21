/*
 * Lists the user's hosts as horizontally scrollable rows through BaseListAdapter2 with the
 * item_my_host_list layout. createViewHolder finds the views once per new row, and bindViewHolder
 * fills them from a MyHostModel. Tapping the left area or the delete icon reports that row's host
 * to the OnHostActionListener, if one is set.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.MyHostModel;
import com.talvatia.mgr.util.SystemUtil;

public class HostListAdapter extends BaseListAdapter2<MyHostModel> {
	private OnHostActionListener listener;

	public HostListAdapter(Context context) {
		super(context, R.layout.item_my_host_list);
	}

	@Override
	protected BaseListAdapter2.ViewHolder createViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		// The row's root view is cast directly, so the layout's root has to be a
		// HorizontalScrollView.
		holder.scrollView = (HorizontalScrollView) convertView;
		holder.hostName = (TextView) convertView.findViewById(R.id.hostNmTv);
		holder.address = (TextView) convertView.findViewById(R.id.addressTv);
		holder.checkImage = (ImageView) convertView.findViewById(R.id.checkImg);
		holder.deleteImage = (ImageView) convertView.findViewById(R.id.deleteImg);
		holder.leftLayout = convertView.findViewById(R.id.layoutLeft);
		// Fixes the left area's width to SystemUtil.widthPs, with its height wrapping the content.
		holder.leftLayout.setLayoutParams(new LinearLayout.LayoutParams(SystemUtil.widthPs,LinearLayout.LayoutParams.WRAP_CONTENT));
		return holder;
	}

	@Override
	protected void bindViewHolder(BaseListAdapter2.ViewHolder holder, MyHostModel item, int position) {
		ViewHolder viewHolder = (ViewHolder)holder;
		// A recycled row may have been left scrolled by an earlier host. Scrolling back to 0 makes
		// each bound row start at its left edge.
		viewHolder.scrollView.scrollTo(0,0);
		viewHolder.hostName.setText(item.getCommunityName());
		viewHolder.address.setText(item.getDetailAddr());
		if(item.isCheckSt()){
			viewHolder.checkImage.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the check image's space, so the row layout does not
			// shift.
			viewHolder.checkImage.setVisibility(View.INVISIBLE);
		}
		// New listeners are made on each bind, so a recycled row always reports the host it now
		// shows.
		viewHolder.deleteImage.setOnClickListener(new HostClickListener(item));
		viewHolder.leftLayout.setOnClickListener(new HostClickListener(item));
	}

	public void setOnHostActionListener(OnHostActionListener listener){
		this.listener = listener;
	}

	private class ViewHolder extends BaseListAdapter2.ViewHolder {
		HorizontalScrollView scrollView;
		TextView hostName;
		TextView address;
		ImageView checkImage;
		ImageView deleteImage;
		View leftLayout;
	}

	private class HostClickListener implements View.OnClickListener{
		MyHostModel host;

		public HostClickListener(MyHostModel host){
			this.host = host;
		}
		@Override
		public void onClick(View v) {
			// One listener class serves both views and dispatches by id; any other id does
			// nothing. The listener field is read at click time, so a later
			// setOnHostActionListener also applies to rows already bound.
			switch (v.getId()){
				case R.id.layoutLeft:
					if(listener!=null){
						listener.onHostSelected(host);
					}
					break;
				case R.id.deleteImg:
					if(listener!=null){
						listener.onHostDeleted(host);
					}
					break;
			}
		}
	}

	public interface OnHostActionListener {
		void onHostSelected(MyHostModel host);
		void onHostDeleted(MyHostModel host);
	}
}
