/*
 * Builds a full-width popup that hosts up to six wheel pickers inflated from one layout, for
 * subclasses to fill and show. The constructor first reads the screen metrics, then inflates and
 * wires the views, then sizes the popup, and each step needs the one before it. Subclasses reach
 * the wheels through the wheel fields or the wheels array. They override onConfirm and
 * onOutsideClick, and report a region through the shared listener field.
 */
package com.fenbetec.widget.picker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.model.RegionInfModel;
import com.fenbetec.widget.view.WheelView;

public abstract class BasePickerPopup extends PopupWindow {
	protected WheelView wheel1, wheel2, wheel3, wheel4, wheel5, wheel6;
	/**
	 * Holds the same six wheels in index order, so loops and per-index flags line up with wheel1
	 * through wheel6.
	 */
	protected WheelView wheels[];
	protected boolean cyclic = true;
	protected int screenHeight, screenWidth, statusBarHeight;
	protected View contentView;
	protected Activity activity;
	protected View okView, centerView;
	protected OnRegionSelectedListener listener;

	public BasePickerPopup(Activity c) {
		activity = c;
		readScreenMetrics();
		initViews();
		configurePopup();
	}

	/**
	 * 获取屏幕宽高
	 */
	private void readScreenMetrics() {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenHeight = metric.heightPixels;
		screenWidth = metric.widthPixels;

		// 状态条高度
		try {
			Rect rect = new Rect();
			View v = activity.getWindow().getDecorView();
			v.getWindowVisibleDisplayFrame(rect);
			// The top of the visible frame is taken as the status bar height; if this lookup
			// throws, the height stays 0 and the popup takes the full screen height.
			statusBarHeight = rect.top;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.wheel_pop_view, null);
		centerView = contentView.findViewById(R.id.centerView);
		okView = contentView.findViewById(R.id.okView);
		wheel1 = (WheelView) contentView.findViewById(R.id.wv1);
		wheel2 = (WheelView) contentView.findViewById(R.id.wv2);
		wheel3 = (WheelView) contentView.findViewById(R.id.wv3);
		wheel4 = (WheelView) contentView.findViewById(R.id.wv4);
		wheel5 = (WheelView) contentView.findViewById(R.id.wv5);
		wheel6 = (WheelView) contentView.findViewById(R.id.wv6);
		wheels = new WheelView[] { wheel1, wheel2, wheel3, wheel4, wheel5, wheel6 };
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
		// A click on the root view rather than on a child goes to the onOutsideClick hook, which
		// does nothing unless a subclass overrides it.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOutsideClick();
			}
		});
	}

	private void configurePopup() {
		setContentView(contentView);
		setWidth(screenWidth);
		// Leaves room for the status bar, e.g. a 1920-pixel screen with a 60-pixel bar gives a
		// 1860-pixel popup.
		setHeight(screenHeight - statusBarHeight);
		// Draws a semi-transparent black backdrop over the whole popup area behind the wheels.
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cc000000")));
		setFocusable(true);
		setOutsideTouchable(true);
		update();
	}

	/** 设置中心选择项背景色 */
	public void setCenterColor(int centerColor) {
		try {
			centerView.setVisibility(View.VISIBLE);
			centerView.setBackgroundColor(centerColor);
		} catch (Exception e) {
			e.printStackTrace();
			// If colouring the centre band fails, the band is hidden.
			centerView.setVisibility(View.GONE);
		}
	}

	/** 设置选中项背景高亮显示 */
	public void setCenterHighlight(boolean isShow) {
		if (isShow) {
			centerView.setVisibility(View.VISIBLE);
			centerView.setBackgroundColor(0x11111111);
		} else {
			centerView.setVisibility(View.GONE);
		}
	}

	/** 点击“确定按钮”的监听器 */
	protected void onConfirm() {
		this.dismiss();
	}

	/** 点击popup外部 */
	protected void onOutsideClick() {
	}

	public void setCyclic2(boolean cyclic) {
		for (int i = 0; i < wheels.length; i++) {
			wheels[i].setCyclic(cyclic);
		}
	}

	/** 设置是否循环 */
	public void setCyclicFlags(boolean[] flags) {
		// flags must hold at least as many entries as wheels, which is six, or the loop throws an
		// index error; entry i sets wheel i+1.
		for (int i = 0; i < wheels.length; i++) {
			wheels[i].setCyclic(flags[i]);
		}
	}

	/** 行政区域选中监听器 */
	public static interface OnRegionSelectedListener {
		/** 已选定行政区域 */
		void onRegionSelected(BasePickerPopup popup, RegionInfModel region);
	}

	/** 设置省市区选中监听 */
	public void setOnRegionSelectedListener(OnRegionSelectedListener l) {
		this.listener = l;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	public void show() {
		if (activity instanceof Activity) {
			// Anchors the popup at the bottom of the root view with no offset, then hides the soft
			// keyboard using the activity window token.
			showAtLocation(activity.getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
			FyApplication.getInputMethodManager().hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		}
	}
}
