/*
 * Feeds the banner from the list handed in by setModels: each position's image URL and display
 * seconds come from that list's model.
 */
package com.talvatia.mgr.activity;

import android.widget.ImageView;

import com.talvatia.mgr.model.HomeBannerAdModel;
import com.talvatia.mgr.view.CustomBannerView;

import java.util.List;

/**
 * 全部应用界面顶部Banner的数据：首页的Banner广告
 */
class AppIconBannerListener extends CustomBannerView.BannerAdapter {
	private List<HomeBannerAdModel> models;

	AppIconBannerListener(AppIconActivity activity) {
	}

	@Override
	public void setModels(List models) {
		this.models = models;
		// Tells the banner its data changed; before any setModels call, getCount is 0.
		notifyDataChanged();
	}

	@Override
	public String loadImage(ImageView imageView, int position) {
		return models.get(position).getImageUrl();
	}

	@Override
	public int getShowSeconds(int position) {
		return models.get(position).getShowSeconds();
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}
}
