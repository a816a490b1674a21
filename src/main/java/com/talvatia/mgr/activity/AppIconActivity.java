/*
 * Shows every app icon in a grid under an ad banner, both filled from the shared static model
 * lists. onCreate sets the titled layout, builds the banner and then the grid, and last
 * initialises the AppIconUtils singleton with this activity. Banner taps go to a
 * BannerClickListener and grid taps to a GridItemClickListener, each given this activity.
 */
package com.talvatia.mgr.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.AppIconAdapter;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.model.HomeBannerAdModel;
import com.talvatia.mgr.model.HomeIconModel;
import com.talvatia.mgr.util.AppIconUtils;
import com.talvatia.mgr.view.CustomBannerView;
import com.talvatia.mgr.view.MyGridView;

/**
 * 
 * 全部应用图标界面
 * 
 */
public class AppIconActivity extends HttpRequestActivity
{

	private CustomBannerView bannerView;
	private MyGridView gridView;
	private AppIconAdapter iconAdapter;

	/**
	 * Built when the field is initialised, so it already exists when initBanner hands it to the
	 * banner view and then loads the ad models into it.
	 */
	private CustomBannerView.BannerAdapter bannerListener = new AppIconBannerListener(this);
	AppIconUtils iconUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentWithTitle(R.layout.activity_appicon, "全部");
		initBanner();
		initGrid();

		iconUtils = AppIconUtils.getInstance();
		iconUtils.init(this);
	}

	/***** 初始化Banner start ***/
	private void initBanner()
	{

		bannerView = (CustomBannerView) findViewById(R.id.topCBView);
		bannerView.setImageSize(640, 300);
		bannerView.setImageDefaultRes(R.drawable.load_home_top_banner);
		bannerView.setAdapter(bannerListener);
		bannerView.setOnCustomBannerImageLisitener(new BannerClickListener(this));
		bannerListener.setModels(HomeBannerAdModel.getModels());
	}

	/***** 初始化Banner end ***/

	/***** 初始化Grid start ***/
	private void initGrid()
	{
		gridView = (MyGridView) findViewById(R.id.gridView);
		// A transparent selector hides the grid's default press highlight behind each icon, so a
		// tap shows no coloured background.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		iconAdapter = new AppIconAdapter(this, AppIconAdapter.TYPE_ALL);
		gridView.setAdapter(iconAdapter);
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		iconAdapter.setIcons(HomeIconModel.getModels());
	}

	/***** 初始化Grid end ***/

}
