/*
 * Passes every red ball's check change, with the button and its new state, to
 * LotteryDoubleBallActivity.onRedBallChecked.
 */
package com.talvatia.mgr.activity;

import android.widget.CompoundButton;

/**
 * 双色球选号页的红球勾选
 */
public class RedBallCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final LotteryDoubleBallActivity activity;

	public RedBallCheckListener(LotteryDoubleBallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.onRedBallChecked(buttonView, isChecked);
	}
}
