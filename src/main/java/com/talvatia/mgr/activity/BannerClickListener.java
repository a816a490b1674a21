/*
 * Turns a banner click into the activity's ad handling, using the position to pick from
 * HomeBannerAdModel.getModels() rather than from a list of its own.
 */
package com.talvatia.mgr.activity;

import android.view.View;

import com.talvatia.mgr.model.HomeBannerAdModel;
import com.talvatia.mgr.view.CustomBannerView;

/**
 * 全部应用界面点击Banner：按广告类型打开
 */
class BannerClickListener extends CustomBannerView.BannerImageListener {
	private final AppIconActivity activity;

	BannerClickListener(AppIconActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBannerClick(View v, int position) {
		activity.iconUtils.allTypeAdClick(HomeBannerAdModel.getModels().get(position));
	}
}
