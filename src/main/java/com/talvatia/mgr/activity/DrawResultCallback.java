/*
 * Handles the draw-center reply. On code "0000" it reads the latest draws from the activity's
 * requestHelper, caches them with today's date through LotteryUtil and passes them to
 * showDrawResults. Any other code only shows the server message.
 */
package com.talvatia.mgr.activity;

import com.talvatia.mgr.lottery.LotteryRequest;
import com.talvatia.mgr.model.LotteryDrawModel;
import com.talvatia.mgr.model.LotteryListModel;
import com.talvatia.mgr.util.LotteryUtil;

import java.util.List;

/**
 * 开奖中心查询(c05)的回调：缓存当天各彩种最新一期的开奖号码并显示
 */
public class DrawResultCallback implements LotteryRequest.DrawCallback {
	private final LotteryDrawActivity activity;

	public DrawResultCallback(LotteryDrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawResult(String rspCode, String rspMessage) {
		if (!"0000".equals(rspCode)) {
			activity.toastDialog.showAlert(rspMessage);
			return;
		}
		LotteryListModel list = activity.requestHelper.getLotteryList();
		List<LotteryDrawModel> draws = list == null ? null : list.getLotteryDrawList();
		// A successful reply without a list leaves both the cache and the screen unchanged.
		if (draws == null) {
			return;
		}
		LotteryUtil.setLastLotteryDrawList(draws);
		LotteryUtil.setLastQueryOpenDrawDate(LotteryUtil.getCurDate());
		activity.showDrawResults(draws);
	}
}
