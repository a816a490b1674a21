/*
 * Hands every check change of a back-zone ball to the activity's onBallChecked with its button,
 * its new state and false as the third argument.
 */
package com.talvatia.mgr.activity;

import android.widget.CompoundButton;

/**
 * 大乐透选号页的后区勾选
 */
public class BlueBallCheckListener2 implements CompoundButton.OnCheckedChangeListener {
	private final LotterySuperLotto activity;

	public BlueBallCheckListener2(LotterySuperLotto activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.onBallChecked(buttonView, isChecked, false);
	}
}
