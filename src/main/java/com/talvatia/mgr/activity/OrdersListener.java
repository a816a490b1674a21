/*
 * Handles a bet-record page reply for LotteryMeActivity. It takes the page from requestHelper and
 * stores its orders as allOrders, with their count in recordCount. It then lets updateList rebuild
 * the adapter and starts the list animation. A code other than "0000" only shows the message.
 */
package com.talvatia.mgr.activity;

import android.view.View;

import com.talvatia.mgr.lottery.LotteryRequest;
import com.talvatia.mgr.model.LotteryListModel;
import com.talvatia.mgr.model.LotteryOrderModel;

import java.util.ArrayList;

/**
 * 投注记录查询(c02)的回调：把这一页订单追加到当前标签的列表
 */
public class OrdersListener implements LotteryRequest.OrderCallback {
	private final LotteryMeActivity activity;

	public OrdersListener(LotteryMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOrderResult(String rspCode, String rspMessage) {
		activity.loadingDialog.dismiss();
		if (!"0000".equals(rspCode)) {
			activity.messageDialog.showAlert(rspMessage);
			return;
		}
		// 取走这一页，空页不会再读到上一页的记录
		LotteryListModel page = activity.requestHelper.getLotteryList();
		activity.requestHelper.setLotteryList(null);
		// A missing page or a missing order list becomes an empty list, so recordCount is 0 rather
		// than failing.
		activity.allOrders = page == null || page.getLotteryOrderList() == null
				? new ArrayList<LotteryOrderModel>() : page.getLotteryOrderList();
		activity.recordCount = activity.allOrders.size();
		activity.updateList();
		activity.startListAnimation();
		// The empty view is decided from the adapter's count after updateList has run, so this
		// line must stay after that call.
		activity.noDataView.setVisibility(activity.orderAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}
}
