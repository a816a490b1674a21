/*
 * Lists MyHostModel entries through BaseListAdapter2. Each row shows the community name and a
 * right-hand check image that is visible when the model's isCheckSt is true.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.MyHostModel;

public class HostListAdapter2 extends BaseListAdapter2<MyHostModel> {

	public HostListAdapter2(Context context) {
		super(context, R.layout.item_index_host_text_list);
	}

	@Override
	protected ViewHolder createViewHolder(View view) {
		HostViewHolder holder = new HostViewHolder();
		holder.textView = (TextView) view.findViewById(R.id.text);
		holder.rightImageView = (ImageView) view.findViewById(R.id.rightImg);
		return holder;
	}

	@Override
	protected void bindViewHolder(ViewHolder vholder, MyHostModel model, int position) {
		HostViewHolder holder = (HostViewHolder) vholder;
		holder.textView.setText(model.getCommunityName());
		// INVISIBLE keeps the image's space, so the row keeps the same layout whether or not it is
		// checked.
		if (model.isCheckSt())
			holder.rightImageView.setVisibility(View.VISIBLE);
		else
			holder.rightImageView.setVisibility(View.INVISIBLE);
	}

	private class HostViewHolder extends ViewHolder {
		TextView textView;
		ImageView rightImageView;
	}
}
