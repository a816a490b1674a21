/*
 * Reads the dialog from the activity's field at click time, so it closes whichever dialog the
 * activity holds then.
 */
package com.talvatia.mgr.activity;

import android.view.View;

/**
 * 关闭“更多”页的提示框
 */
public class ConfirmListener implements View.OnClickListener {
	private final LotteryMoreActivity activity;

	public ConfirmListener(LotteryMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.cancel2();
	}
}
