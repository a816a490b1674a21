/*
 * Hands every check change of a blue ball, with its button and new state, to the activity's
 * onBlueBallChecked.
 */
package com.talvatia.mgr.activity;

import android.widget.CompoundButton;

/**
 * 双色球选号页的蓝球勾选
 */
public class BlueBallCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final LotteryDoubleBallActivity activity;

	public BlueBallCheckListener(LotteryDoubleBallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.onBlueBallChecked(buttonView, isChecked);
	}
}
