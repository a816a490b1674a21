/*
 * Reacts to a tap in the AppIconActivity grid, where each item at a position is a HomeIconModel.
 */
package com.talvatia.mgr.activity;

import android.view.View;
import android.widget.AdapterView;

import com.talvatia.mgr.model.HomeIconModel;
import com.talvatia.mgr.util.IconFlagUtil;

/**
 * 全部应用界面点击图标：打开该应用
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	private final AppIconActivity activity;

	GridItemClickListener(AppIconActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HomeIconModel model = (HomeIconModel) parent.getItemAtPosition(position);
		// IconFlagUtil receives the icon's id, new flag, red flag and flag image before iconUtils
		// opens the app.
		IconFlagUtil.getInstance().clickIcon(model.getId(), model.isNewFlag(), model.getRedFlag(), model.getFlagImg());
		activity.iconUtils.clickAppIcon(model);
	}
}
