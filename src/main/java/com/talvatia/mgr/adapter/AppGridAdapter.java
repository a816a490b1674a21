/*
 * Builds grid cells for a list of AppModel entries. Each cell shows an icon loaded through
 * Universal Image Loader, the name, a "new" flag and, for one id, a count badge. getCount and
 * getModel work together: the layout mode decides how many positions exist and which model each
 * position maps to. In MODE_LIMITED_TEN the last position maps to the last model in the list.
 * setModels and setShowBadge both store their value and redraw the grid.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.AppModel;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.util.ViewUtils;

import java.util.List;

public class AppGridAdapter extends BaseAdapter {

	/**
	 * The mode constants are plain public static ints, and the adapter compares layoutMode against
	 * them by value.
	 */
	public static int MODE_NORMAL = 1;
	public static int MODE_COMPACT = 2;
	public static int MODE_LIMITED_TEN = 3;//最多显示十个，包含更多选项

	private Context context;
	private List<AppModel> models;
	private AbsListView.LayoutParams itemLayoutParams;
	private boolean showBadge = true;
	private LayoutInflater inflater;
	private DisplayImageOptions imageOptions;
	private int layoutMode;
	public static int selectedPosition = 0;

	@Override
	public Object getItem(int position) {
		return getModel(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public AppGridAdapter(Context context, int layoutMode) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// Each cell is one fifth of SystemUtil.widthPs wide, and -2 is WRAP_CONTENT for the
		// height. For example, a widthPs of 1080 gives cells 216 px wide.
		this.itemLayoutParams = new AbsListView.LayoutParams(SystemUtil.widthPs / 5, -2);
		this.layoutMode = layoutMode;
		// The same placeholder covers an empty URI and a failed load. RGB_565 stores 2 bytes per
		// pixel instead of the 4 of ARGB_8888, with no alpha.
		this.imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.load_home_img_190_190).showImageOnFail(R.drawable.load_home_img_190_190).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setModels(List<AppModel> models) {
		this.models = models;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The convertView argument is overwritten. Each call inflates a fresh view and holder, so
		// nothing from a previously bound item carries over.
		convertView = inflater.inflate(R.layout.item_index_fragment_gridview, null);
		GridViewHolder viewHoleder = new GridViewHolder();
		viewHoleder.nameTv = (TextView) convertView.findViewById(R.id.textCategory2);
		viewHoleder.iconView = (ImageView) convertView.findViewById(R.id.imageCategory2);
		viewHoleder.flagView = (ImageView) convertView.findViewById(R.id.newflag);
		viewHoleder.countView = (TextView) convertView.findViewById(R.id.countTv);
		viewHoleder.rootView = convertView.findViewById(R.id.imgRl);
		convertView.setLayoutParams(itemLayoutParams);
		convertView.setTag(viewHoleder);
		viewHoleder = (GridViewHolder) convertView.getTag();

		AppModel model = getModel(position);
		ViewUtils.setTextSize(viewHoleder.nameTv, 20);
		ViewUtils.setViewMargin(viewHoleder.rootView, 0, 20, 0, 0);
		ViewUtils.setViewMargin(viewHoleder.nameTv, 0, 12, 0, 0);

		ImageLoader.getInstance().displayImage(model.getIconImg(), viewHoleder.iconView, imageOptions);
		String name = model.getName();
		viewHoleder.nameTv.setText(name);
		// The flag shows only when newFlag is exactly "1" and AppModel has not recorded a click
		// for this id.
		if (model.getNewFlag().equals("1")) {
			if (AppModel.isNewFlagClicked(context, model.getId()))
				viewHoleder.flagView.setVisibility(View.GONE);
			else
				viewHoleder.flagView.setVisibility(View.VISIBLE);
		} else
			viewHoleder.flagView.setVisibility(View.GONE);

		// The badge belongs only to id 11. It needs a nonzero AppModel.getCount() and showBadge
		// set to true. The count comes from a static call, so it is not tied to this adapter's
		// list.
		if (model.getId() == 11 && AppModel.getCount() != 0 && showBadge) {
			viewHoleder.countView.setVisibility(View.VISIBLE);
			viewHoleder.countView.setText(AppModel.getCount() + "");
		} else
			viewHoleder.countView.setVisibility(View.GONE);

		return convertView;
	}

	@Override
	public int getCount() {
		// Null or empty gives 0, and a single model gives 1. MODE_LIMITED_TEN with at least 10
		// models gives 10. Every other case gives size minus one: 5 models in MODE_NORMAL produce
		// 4 cells, and 12 models in MODE_LIMITED_TEN produce 10.
		if (models == null || models.size() <= 0)
			return 0;
		else if (models.size() == 1) {
			return models.size();
		} else if (layoutMode == MODE_LIMITED_TEN && models.size() >= 10) {//加一个更多
			return 10;
		}
		return models.size() - 1;
	}

	/**
	 * Returns null for an empty or null list. In MODE_LIMITED_TEN the last position reads the
	 * list's final element. For example, with 12 models position 9 returns index 11. Every other
	 * position reads the same index.
	 */
	public AppModel getModel(int position) {
		if (models == null || models.size() == 0)
			return null;
		else if (MODE_LIMITED_TEN == layoutMode && position == (getCount() - 1)) {
			return models.get(models.size() - 1);
		} else if (layoutMode == MODE_NORMAL || layoutMode == MODE_COMPACT) {
			return models.get(position);
		}
		return models.get(position);
	}

	public void setShowBadge(boolean showBadge) {
		this.showBadge = showBadge;
		notifyDataSetChanged();
	}

	private static class GridViewHolder {
		private TextView nameTv;
		private TextView countView;
		private ImageView iconView;
		private ImageView flagView;
		private View rootView;
	}
}
