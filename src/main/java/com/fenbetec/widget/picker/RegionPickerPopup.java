/*
 * Shows three linked wheels for province, city and county read from the application repository,
 * and reports the chosen county on confirm. The constructor fills each level from the first entry
 * of the level above. Afterwards a change on wheel1 reloads wheel2 and wheel3, and a change on
 * wheel2 reloads wheel3, each time going back to the first entry.
 */
package com.fenbetec.widget.picker;

import android.app.Activity;
import android.view.View;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.cityfee.RegionCityDao;
import com.talvatia.mgr.model.RegionInfModel;
import com.fenbetec.widget.adapter.RegionAdapater;
import com.fenbetec.widget.view.WheelChangedListener;
import com.fenbetec.widget.view.WheelScrollListener;
import com.fenbetec.widget.view.WheelView;

import java.util.List;

/**
 * 
 * 行政区域选择弹窗
 * 
 */
public class RegionPickerPopup extends BasePickerPopup {

	public RegionPickerPopup(Activity context) {
		super(context);
		initWheels();
		RegionCityDao repo = FyApplication.getRepository();
		// Uses the same faint centre band as setCenterHighlight(true).
		setCenterColor(0x11111111);
		List<RegionInfModel> regions1 = repo.findAllRegions();
		RegionAdapater adapter1 = (RegionAdapater) wheel1.getViewAdapter();
		adapter1.setData(regions1);
		if (regions1 != null && !regions1.isEmpty()) {
			// The first province's code picks the city list and the first city's code picks the
			// county list, matching wheels that start at index 0.
			String provCd = regions1.get(0).getProv_cd();
			List<RegionInfModel> regions2 = repo.findRegionsByCity(provCd);
			RegionAdapater adapter2 = (RegionAdapater) wheel2.getViewAdapter();
			adapter2.setData(regions2);
			if (regions2 != null && !regions2.isEmpty()) {
				String cityCd = regions2.get(0).getRegion_cd();
				List<RegionInfModel> regions3 = repo.findRegionsByCounty(cityCd);
				RegionAdapater adapter3 = (RegionAdapater) wheel3.getViewAdapter();
				adapter3.setData(regions3);
			}
		}
	}

	private void initWheels() {
		wheel3.setVisibility(View.VISIBLE);
		setupWheel(wheel3);
		wheel2.setVisibility(View.VISIBLE);
		setupWheel(wheel2);
		wheel1.setVisibility(View.VISIBLE);
		setupWheel(wheel1);
	}

	private void setupWheel(final WheelView wheel) {
		wheel.setVisibleItems(5);
		// The level follows wheel identity: wheel1 is 1, wheel2 is 2, wheel3 is 3, and anything
		// else is 0.
		int level = wheel == wheel1 ? 1 : wheel == wheel2 ? 2 : wheel == wheel3 ? 3 : 0;
		wheel.setViewAdapter(new RegionAdapater(activity, level));
		wheel.setCurrentItem(0);
		wheel.addChangingListener(new WheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				((RegionAdapater) wheel.getViewAdapter()).setCurrentIndex(wheel.getCurrentItem());
				// An empty level has nothing to select, so no reload is done.
				if (((RegionAdapater) wheel.getViewAdapter()).getData().isEmpty()) {
					return;
				}
				RegionInfModel selected = (RegionInfModel) ((RegionAdapater) wheel.getViewAdapter()).getData().get(wheel.getCurrentItem());
				if (wheel == wheel1) {
					// 省州改变
					List<RegionInfModel> cities = FyApplication.getRepository().findRegionsByCity(selected.getProv_cd());
					((RegionAdapater) wheel2.getViewAdapter()).setData(cities);
					wheel2.setCurrentItem(0);
					if (cities != null && !cities.isEmpty()) {
						List<RegionInfModel> regions = FyApplication.getRepository().findRegionsByCounty(cities.get(0).getRegion_cd());
						((RegionAdapater) wheel3.getViewAdapter()).setData(regions);
						wheel3.setCurrentItem(0);
					} else {
						((RegionAdapater) wheel3.getViewAdapter()).setData(cities);
						wheel3.setCurrentItem(0);
					}
				} else if (wheel == wheel2) {
					// 城市改变
					List<RegionInfModel> regions = FyApplication.getRepository().findRegionsByCounty(selected.getRegion_cd());
					((RegionAdapater) wheel3.getViewAdapter()).setData(regions);
					// Resetting to index 0 keeps the county index within the newly loaded list.
					wheel3.setCurrentItem(0);
				}
			}
		});
		wheel.addScrollingListener(new WheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				((RegionAdapater) wheel.getViewAdapter()).setCurrentIndex(wheel.getCurrentItem());
			}
		});
	}

	@Override
	protected void onConfirm() {
		super.onConfirm();
		RegionAdapater adapter3 = (RegionAdapater) wheel3.getViewAdapter();
		// With no county to report, confirm only closes the popup and the listener is not called.
		if (adapter3.getData() == null || adapter3.getData().isEmpty()) {
			return;
		}
		RegionInfModel r = (RegionInfModel) adapter3.getData().get(wheel3.getCurrentItem());
		if (listener != null) {
			listener.onRegionSelected(this, r);
		}
	}
}
