/*
 * Handles the reply to a draw-history page request for LotteryDrawListActivity. It takes the page
 * held by the activity's requestHelper and merges it into the activity's drawList and displayList.
 * The activity's loadingNextPage flag decides whether the page replaces the list or is appended to
 * it, and currentPageCount records how many draws this page brought.
 */
package com.talvatia.mgr.activity;

import android.view.View;

import com.talvatia.mgr.lottery.LotteryRequest;
import com.talvatia.mgr.model.LotteryDrawModel;
import com.talvatia.mgr.model.LotteryListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史开奖查询(c05)的回调：第一页替换列表，下一页追加在后面
 */
public class DrawListCallback implements LotteryRequest.DrawCallback {
	private final LotteryDrawListActivity activity;

	public DrawListCallback(LotteryDrawListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawResult(String rspCode, String rspMessage) {
		activity.loadingDialog.dismiss();
		if (!"0000".equals(rspCode)) {
			activity.toastDialog.showAlert(rspMessage);
			return;
		}
		LotteryListModel page = activity.requestHelper.getLotteryList();
		// Clearing the held page means a later empty reply reads null and yields an empty list,
		// instead of adding these draws a second time.
		activity.requestHelper.setLotteryList(null);
		List<LotteryDrawModel> draws = page == null || page.getLotteryDrawList() == null
				? new ArrayList<LotteryDrawModel>() : page.getLotteryDrawList();
		if (!activity.loadingNextPage) {
			activity.drawList.clear();
			activity.displayList.clear();
		}
		// This is the size of this page only, not the running total; for example, it is 0 when the
		// last page comes back empty.
		activity.currentPageCount = draws.size();
		activity.drawList.addAll(draws);
		activity.displayList.addAll(draws);
		activity.recordAdapter.setDraws(activity.displayList);
		activity.recordAdapter.notifyDataSetChanged();
		activity.noDataView.setVisibility(activity.displayList.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
