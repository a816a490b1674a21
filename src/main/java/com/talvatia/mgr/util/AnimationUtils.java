/*
 * Spins a view once around its vertical axis in 300 ms, through a lazily created shared instance.
 */
package com.talvatia.mgr.util;

import android.view.View;

/**
 * 视图动画：绕自身竖直中轴翻转一周
 */
public class AnimationUtils {

	private static AnimationUtils instance;

	public static AnimationUtils getInstance() {
		if (instance == null) {
			instance = new AnimationUtils();
		}
		return instance;
	}

	public void startCenterYRotate(View view) {
		// Cancelling and resetting to 0 makes a repeated call start a full fresh turn.
		view.animate().cancel();
		view.setRotationY(0);
		view.animate().rotationY(360).setDuration(300).start();
	}
}
