/*
 * Handles the issue-query reply for LotteryActivity. On code "0000" it reads the issue list from
 * issueLoader, caches it with today's date through LotteryUtil and passes it to showIssues. Any
 * other code shows the server message through the controller.
 */
package com.talvatia.mgr.activity;

import com.talvatia.mgr.lottery.LotteryRequest;
import com.talvatia.mgr.model.LotteryIssueModel;
import com.talvatia.mgr.model.LotteryListModel;
import com.talvatia.mgr.util.LotteryUtil;

import java.util.List;

/**
 * 期次查询(c01)的回调：缓存当天的期次并显示在彩票中心
 */
public class LotteryIssueCallback implements LotteryRequest.IssueCallback {
	private final LotteryActivity activity;

	public LotteryIssueCallback(LotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIssueResult(String rspCode, String rspMessage) {
		if (!"0000".equals(rspCode)) {
			activity.controller.showAlert(rspMessage);
			return;
		}
		LotteryListModel list = activity.issueLoader.getLotteryList();
		List<LotteryIssueModel> issues = list == null ? null : list.getLotteryIssueList();
		// A successful reply without a list changes neither the cache nor the screen.
		if (issues == null) {
			return;
		}
		LotteryUtil.setLastLotteryIssueModelLists(issues);
		LotteryUtil.setLastQueryIssueDate(LotteryUtil.getCurDate());
		activity.showIssues(issues);
	}
}
