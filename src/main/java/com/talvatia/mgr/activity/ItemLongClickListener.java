/*
 * Offers a delete menu when a ticket on LotteryOrderBaseActivity is long-pressed. Choosing a menu
 * item deletes that position and refreshes the list.
 */
package com.talvatia.mgr.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * 长按一注彩票，选“删除”后从列表中删掉
 */
public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final LotteryOrderBaseActivity activity;

	public ItemLongClickListener(LotteryOrderBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// A position beyond orderList returns false, so the long press is not consumed and no menu
		// opens.
		if (position >= activity.orderList.size()) {
			return false;
		}
		new AlertDialog.Builder(activity).setItems(activity.deleteLabels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Every entry of deleteLabels leads here; the value of which is not checked.
				activity.deleteOrder(position);
				activity.refreshOrders();
			}
		}).show();
		return true;
	}
}
