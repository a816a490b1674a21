/*
 * Binds HomeIconModel items to grid cells built from the home icon layout. createViewHolder finds
 * the three views once per cell. bindViewHolder then fills the name, loads the icon image with
 * Glide and hands the flag view to IconFlagUtil.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.HomeIconModel;
import com.talvatia.mgr.util.IconFlagUtil;

import java.util.List;

/**
 * 应用图标网格：图标、名称和"新"/红点标记，与首页图标同样显示
 */
public class AppIconAdapter extends BaseListAdapter2<HomeIconModel> {
	/** 显示全部图标 */
	public static final int TYPE_ALL = 0;

	public AppIconAdapter(Context context, int type) {
		super(context, R.layout.item_h5_home_icon_recycler);
	}

	/**
	 * Hands the list to BaseListAdapter2.setItems.
	 */
	public void setIcons(List<HomeIconModel> icons) {
		setItems(icons);
	}

	@Override
	protected ViewHolder createViewHolder(View convertView) {
		IconHolder holder = new IconHolder();
		holder.iconView = (ImageView) findView(R.id.img);
		holder.flagView = (ImageView) findView(R.id.flagImg);
		holder.nameView = (TextView) findView(R.id.tv);
		return holder;
	}

	@Override
	protected void bindViewHolder(ViewHolder viewHolder, HomeIconModel model, int position) {
		IconHolder holder = (IconHolder) viewHolder;
		holder.nameView.setText(model.getName());
		// Glide loads from the model's icon address into this cell's view, so a recycled cell gets
		// the image of its new item.
		Glide.with(context).load(model.getIconImg()).into(holder.iconView);
		IconFlagUtil.getInstance().showIconFlag(context, model.isNewFlag(), model.getRedFlag(), model.getId(),
				holder.flagView, model.getFlagImg());
	}

	/**
	 * Keeps the three views of a cell so that bindViewHolder does not look them up again.
	 */
	private static class IconHolder extends ViewHolder {
		ImageView iconView;
		ImageView flagView;
		TextView nameView;
	}
}
