/*
 * Keeps only the dialog, not the activity, so a click closes the dialog through cancel2 and leaves
 * the order list untouched.
 */
package com.talvatia.mgr.activity;

import android.view.View;

import com.talvatia.mgr.dialog.DialogManager;

/**
 * 取消清空：只关闭确认框
 */
public class CancelDeleteListener implements View.OnClickListener {
	private final DialogManager dialog;

	public CancelDeleteListener(LotteryOrderBaseActivity activity, DialogManager dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel2();
	}
}
