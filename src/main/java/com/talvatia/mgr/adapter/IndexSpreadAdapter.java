/*
 * Lists IndexSpreadModel images through BaseListAdapter2, sizing each image from the screen width
 * before loading it.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.IndexSpreadModel;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.util.ViewUtils;

public class IndexSpreadAdapter extends BaseListAdapter2<IndexSpreadModel> {

	public IndexSpreadAdapter(Context context) {
		super(context, R.layout.item_index_spread_grid);
	}

	@Override
	protected ViewHolder createViewHolder(View view) {
		SpreadViewHolder holder = new SpreadViewHolder();
		// findView is the base class lookup, not a call on the view passed in.
		holder.imageView = (ImageView) findView(R.id.img);
		return holder;
	}

	@Override
	protected void bindViewHolder(ViewHolder vholder, IndexSpreadModel model, int position) {
		SpreadViewHolder holder = (SpreadViewHolder) vholder;
		// The width is half of widthPs, and the height keeps a 319 by 173 ratio. For example,
		// widthPs 1080 gives width 540 and height 540 / 319 * 173 = 292.85, truncated to 292.
		int width = (int) (SystemUtil.widthPs / 2D);
		int height = (int) (width / 319D * 173);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		holder.imageView.setLayoutParams(layoutParams);
		// The shared ViewUtils options show the same drawable as IndexShopListAdapter's
		// placeholder.
		ImageLoader.getInstance().displayImage(model.getImageUrl(), holder.imageView, ViewUtils.getImageOptions(R.drawable.gg));
	}

	private class SpreadViewHolder extends ViewHolder {
		ImageView imageView;
	}
}
