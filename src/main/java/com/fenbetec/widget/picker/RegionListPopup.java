/*
 * Shows a single-wheel list of regions for one administrative level and passes the picked entry to
 * the shared region listener on confirm. Callers fill the list through setRegions, which also
 * moves the selection.
 */
package com.fenbetec.widget.picker;

import android.app.Activity;
import android.view.View;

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
public class RegionListPopup extends BasePickerPopup {
	private int level;

	/**
	 * 构造函数参数说明
	 * 
	 * @param level
	 *            1-省 2-市, 3-县
	 */
	public RegionListPopup(Activity context, int level) {
		super(context);
		// The level is set before initWheel, which hands it to the adapter.
		this.level = level;
		initWheel();
		setCenterHighlight(true);
	}

	private void initWheel() {
		wheel1.setVisibility(View.VISIBLE);
		wheel1.setVisibleItems(5);
		wheel1.setViewAdapter(new RegionAdapater(activity, level));
		wheel1.setCurrentItem(0);
		wheel1.addChangingListener(new WheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				((RegionAdapater) wheel.getViewAdapter()).setCurrentIndex(wheel.getCurrentItem());
			}
		});
		wheel1.addScrollingListener(new WheelScrollListener() {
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
		RegionAdapater adapter1 = (RegionAdapater) wheel1.getViewAdapter();
		// Confirm expects the list set by setRegions to contain the current index; the popup has
		// already been dismissed by the time the listener runs.
		RegionInfModel r = (RegionInfModel) adapter1.getData().get(wheel1.getCurrentItem());
		if (listener != null) {
			listener.onRegionSelected(this, r);
		}
	}

	/** 设置可选的地区列表 */
	public void setRegions(List<RegionInfModel> regions, int selectIndex) {
		((RegionAdapater) wheel1.getViewAdapter()).setData(regions);
		// selectIndex is an index into regions, e.g. 0 picks the first entry.
		setSelectedIndex(selectIndex);
	}

	/** 设置可选的地区列表 */
	public void setRegions(List<RegionInfModel> regions) {
		setRegions(regions, 0);
	}

	public void setSelectedIndex(int index) {
		wheel1.setCurrentItem(index);
	}

}
