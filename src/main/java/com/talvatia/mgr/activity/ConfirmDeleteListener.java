/*
 * Deletes each order through the activity, then refreshes once.
 */
package com.talvatia.mgr.activity;

import android.view.View;

/**
 * 确认清空：删掉全部彩票，列表空了页面随即关闭
 */
public class ConfirmDeleteListener implements View.OnClickListener {
	private final LotteryOrderBaseActivity activity;

	public ConfirmDeleteListener(LotteryOrderBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Counting down keeps each index valid as the list shrinks: 3 orders go as 2, 1, 0.
		for (int i = activity.orderList.size() - 1; i >= 0; i--) {
			activity.deleteOrder(i);
		}
		activity.refreshOrders();
	}
}
