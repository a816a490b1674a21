/*
 * Binds bottom-bar buttons from IndexBottmButtonModel into item views and highlights one selected
 * index. The label colour comes from the model's hex strings when both are set. It falls back to
 * the colour resources given to setColors when either string is empty or fails to parse. The icon
 * loads from the pressed or the normal image URL, depending on selection. setSelectedIndex and
 * setColors both refresh the rows.
 */
package com.talvatia.mgr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.IndexBottmButtonModel;
import com.talvatia.mgr.util.DisplayImageOptionsUtil;
import com.talvatia.mgr.util.IconFlagUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BottomButtonAdapter extends BaseListAdapter {

	/**
	 * These are colour resource ids, not colour values, because they go through
	 * getResources().getColor. setColors must be called before any bind that falls back to them.
	 */
	private int selectedColor;
	private int normalColor;
	/**
	 * -1 means nothing is selected, so every row draws in its normal state until setSelectedIndex
	 * gets an in-range index.
	 */
	private int selectedIndex = -1;

	public BottomButtonAdapter(Context context) {
		super(context);
	}

	@Override
	protected ListViewHolder createViewHolder(View convertView) {
		BottomButtonHolder holder = new BottomButtonHolder();
		holder.iconView = (ImageView) findViewById(R.id.itemImg);
		holder.labelView = (TextView) findViewById(R.id.text);
		holder.flagView = (ImageView) findViewById(R.id.flagImg);
		holder.labelView.setSingleLine(true);
		return holder;
	}

	@Override
	protected void bindViewHolder(ListViewHolder holder, Object item, int index) {
		BottomButtonHolder bottomTabHolder = (BottomButtonHolder) holder;
		IndexBottmButtonModel model = (IndexBottmButtonModel) item;
		bottomTabHolder.labelView.setText(model.getIconName());
		// Positions 0 and 3 never show a flag; every other position lets IconFlagUtil decide.
		if (index == 0 || index == 3) {
			bottomTabHolder.flagView.setVisibility(View.GONE);
		} else {
			IconFlagUtil.getInstance().showBottomIconFlag(context, model.isNewFlag(), model.getRedFlag(), model.getAppId(), bottomTabHolder.flagView, model.getFlagImg());
		}
		boolean temp = !TextUtils.isEmpty(model.getIconFontColor()) && !TextUtils.isEmpty(model.getIconFontClickColor());
		if (temp) {
			try {
				if (index == selectedIndex) {
					// The model stores colours without '#', so "FF0000" becomes "#FF0000" for
					// Color.parseColor. A bad string throws and drops to the resource colours
					// below.
					bottomTabHolder.labelView.setTextColor(Color.parseColor("#" + model.getIconFontClickColor()));
				} else {
					bottomTabHolder.labelView.setTextColor(Color.parseColor("#" + model.getIconFontColor()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (index == selectedIndex) {
					bottomTabHolder.labelView.setTextColor(context.getResources().getColor(selectedColor));
				} else {
					bottomTabHolder.labelView.setTextColor(context.getResources().getColor(normalColor));
				}
			}

		} else {
			if (index == selectedIndex) {
				bottomTabHolder.labelView.setTextColor(context.getResources().getColor(selectedColor));
			} else {
				bottomTabHolder.labelView.setTextColor(context.getResources().getColor(normalColor));
			}
		}
		if (index == selectedIndex) {
			ImageLoader.getInstance().displayImage(model.getOnclickImageUrl(), bottomTabHolder.iconView, DisplayImageOptionsUtil.GetDisplayImageOptions());
		} else {
			ImageLoader.getInstance().displayImage(model.getImageUrl(), bottomTabHolder.iconView, DisplayImageOptionsUtil.GetDisplayImageOptions());
		}
	}

	public void setSelectedIndex(int selectedIndex) {
		// An out-of-range index is ignored, which keeps the current selection and skips the
		// refresh.
		if (selectedIndex < 0 || selectedIndex >= data.size()) {
			return;
		}
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setColors(int selColor, int normColor) {
		this.selectedColor = selColor;
		this.normalColor = normColor;
		notifyDataSetChanged();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_index_bottom;
	}

	private static class BottomButtonHolder extends ListViewHolder {
		ImageView iconView;
		ImageView flagView;
		TextView labelView;
	}

	public static class ButtonLabel {
		String normalColor;
		String clickColor;
	}
}
