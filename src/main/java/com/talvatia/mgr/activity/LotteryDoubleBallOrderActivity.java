/*
 * Bet review screen for double-ball picks: it reads the pick list from
 * LotteryDoubleBallListsModel.getInstance(), turns each pick into a row map for the base class's
 * orderList, and lets the base class drive deletes, edits, random additions and payment through
 * the overridden hooks. Deletes and random picks change that list directly, and onLoaded empties
 * it once the base class has loaded. At payment, trackPaymentEvent rebuilds the bet count and the
 * whole bet string from the same list and passes a LotteryOrderModel to buildOrderInfo.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.LotteryDoubleBallListsModel;
import com.talvatia.mgr.model.LotteryDoubleBallModel;
import com.talvatia.mgr.model.LotteryOrderModel;
import com.talvatia.mgr.util.LotteryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 双色球投注详情
 */
public class LotteryDoubleBallOrderActivity extends LotteryOrderBaseActivity {
	/**
	 * Source of every pick shown, deleted, added or paid for on this screen.
	 */
	private LotteryDoubleBallListsModel listsModel = LotteryDoubleBallListsModel.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.double_ball);
	}

	@Override
	public void loadOrders() {
		// Reset before summing so a reload does not add to an earlier count; each pick adds its
		// own number of bets.
		betCount = 0;
		// With no picks there is nothing to review, so the screen closes instead of showing an
		// empty order.
		if(listsModel.getDoubleBallOrderLists() != null && listsModel.getDoubleBallOrderLists().size() > 0) {
			for(LotteryDoubleBallModel model : listsModel.getDoubleBallOrderLists()) {
				HashMap<String, String> map = new HashMap<String, String>();

				// Numbers are joined with a trailing space, so red 03 and 17 give "03 17 " for
				// display.
				StringBuffer redBall = new StringBuffer();
				for(int i = 0; i < model.getRedBallValue().size(); i++){
					redBall.append(model.getRedBallValue().get(i)).append(" ");
				}
				map.put("redBallValue", redBall.toString());
				StringBuffer blueBall = new StringBuffer();
				for(int i = 0; i < model.getBlueBallValue().size(); i++){
					blueBall.append(model.getBlueBallValue().get(i)).append(" ");
				}
				map.put("blueBallValue", blueBall.toString());
				// Display label from type text and bet count, e.g. type 单式 with 1 bet gives "单式 1
				// 注".
				map.put("type_num", model.getType() + " " + model.getNum() + " 注");
				map.put("multiples", model.getMultiples() + "");
				map.put("zhushu", model.getNum()+"");
				betCount += model.getNum();

				orderList.add(map);
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onLoaded() {
		// Clears the pick list once the base class has loaded; the row maps built in loadOrders
		// keep their own strings.
		listsModel.getDoubleBallOrderLists().clear();
	}

	@Override
	protected void deleteOrder(int position) {
		// position indexes the pick list, so it must match the row order that loadOrders built
		// from it.
		listsModel.getDoubleBallOrderLists().remove(position);
	}

	@Override
	protected void editOrder(Intent intent) {
		intent.setClass(this, LotteryDoubleBallActivity.class);
		startActivity(intent);
	}

	@Override
	protected void addDoubleBall() {
		Intent intent = new Intent(this, LotteryDoubleBallActivity.class);
		startActivity(intent);
	}

	@Override
	protected void prepareExplain() {
		LotteryExplainActivity.lotteryType = "ssq";
	}

	@Override
	protected void addAutoDoubleBalls(int multiplies) {

		// Adds multiplies separate single picks, each one bet at multiple 1; e.g. 5 adds five
		// picks.
		for(int i = 0; i < multiplies; i++) {
			LotteryDoubleBallModel newModel = new LotteryDoubleBallModel();
			newModel.setType("单式");
			newModel.setPlayMethod("101");
			List<String> redValueList = new ArrayList<String>();
			// Six red values with bound 33 and one blue value with bound 16; the empty lists
			// created just above are replaced by these results.
			redValueList = LotteryUtil.getRandomNum(33, 6);
			// Sorting compares strings, so the order is lexicographic.
			Collections.sort(redValueList);
			newModel.setRedBallValue(redValueList);
			List<String> blueValueList = new ArrayList<String>();
			blueValueList = LotteryUtil.getRandomNum(16, 1);
			Collections.sort(blueValueList);
			newModel.setBlueBallValue(blueValueList);
			newModel.setNum(1);
			newModel.setMultiples(1);

			listsModel.getDoubleBallOrderLists().add(newModel);
		}

	}

	@Override
	protected void ensureHelpers() {
		setPayInfo();
	}

	@Override
	protected void trackPaymentEvent() {
		// Each pick becomes red|blue-multiple-bets-playMethod-amount-0 and picks are joined with
		// @; e.g. red 01,05,12,19,23,30, blue 07, multiple 2, one bet, play method 101 gives
		// 01,05,12,19,23,30|07-2-1-101-400-0.
		LotteryOrderModel orderModel = new LotteryOrderModel();
		betCount = 0;
		totalAmount = 0;
		StringBuffer number = new StringBuffer();
		for(LotteryDoubleBallModel myModel : listsModel.getDoubleBallOrderLists()) {
			betCount += myModel.getNum();
			StringBuffer redValue = new StringBuffer();
			StringBuffer blueValue = new StringBuffer();
			for(int i = 0; i < myModel.getRedBallValue().size(); i++){
				redValue.append(myModel.getRedBallValue().get(i));
				redValue.append(",");
			}
			for(int i = 0; i < myModel.getBlueBallValue().size(); i++){
				blueValue.append(myModel.getBlueBallValue().get(i));
				blueValue.append(",");
			}
			// Cutting at the last comma drops the trailing separator, so each pick needs at least
			// one red and one blue value or lastIndexOf gives -1 and substring throws.
			number.append(redValue.substring(0, redValue.lastIndexOf(",")));
			number.append("|");
			number.append(blueValue.subSequence(0, blueValue.lastIndexOf(",")));
			number.append("-");
			// The multiple written per pick is the screen-wide multiple field, not the pick's
			// getMultiples value.
			number.append(multiple + "");
			number.append("-");
			number.append(myModel.getNum());//注数
			number.append("-");
			number.append(myModel.getPlayMethod());
			number.append("-");
			// Multiplication runs before the string join: 2 x multiple x bets, then "00" appended,
			// so 2 x 2 x 1 gives "400".
			number.append(2 * multiple * myModel.getNum() + "00");//金额
			number.append("-");
			number.append("0");//类型 单式
			number.append("@");
		}
		orderModel.setLotteryNo("ssq");
		orderModel.setOrderNum(betCount + "");
		orderModel.setOrderMultiples(multiple + "");
		// Drops the final @; at least one pick is needed, or the index is -1 and substring throws.
		orderModel.setBetNumContent(number.substring(0,number.lastIndexOf("@")));
		// Total is bets x 2 x multiple with "00" appended; 3 bets at multiple 2 give "1200".
		orderModel.setOrderAmt(betCount * 2 * multiple +"00");
		orderModel.setBatchCode(LotteryUtil.getLotteryIssuesByName("ssq"));
		orderModel.setOpenDate(LotteryUtil.getLotteryIssuesModelByName("ssq").getOpenAwardTime());
		buildOrderInfo(orderModel);
	}


}
