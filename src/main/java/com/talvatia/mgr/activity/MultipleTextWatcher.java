/*
 * Forwards edits of the multiple field to updateMultiple on LotteryOrderBaseActivity; of the three
 * callbacks, only afterTextChanged does anything.
 */
package com.talvatia.mgr.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 投注倍数输入框：输入倍数后重新计算金额，清空时等用户重新输入
 */
public class MultipleTextWatcher implements TextWatcher {
	private final LotteryOrderBaseActivity activity;

	public MultipleTextWatcher(LotteryOrderBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty field skips the update, so the amount keeps its last value while the user types
		// again.
		if (s.length() > 0) {
			activity.updateMultiple();
		}
	}
}
