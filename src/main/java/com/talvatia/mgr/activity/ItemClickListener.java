/*
 * Opens LotteryOrderDetailActivity for the tapped bet record and passes its order id as the
 * "OrderNo" extra.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talvatia.mgr.model.LotteryOrderModel;

/**
 * 点击投注记录，打开该订单的详情
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
	private final LotteryMeActivity activity;

	public ItemClickListener(LotteryMeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The order is fetched from the activity's orderAdapter by list position, so that position
		// must match the adapter's items.
		LotteryOrderModel order = (LotteryOrderModel) activity.orderAdapter.getItem(position);
		Intent intent = new Intent(activity, LotteryOrderDetailActivity.class);
		intent.putExtra("OrderNo", order.getOrderId());
		activity.startActivity(intent);
	}
}
