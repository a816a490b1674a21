/*
 * Shows, edits and submits the pending 3D lottery bets kept in the shared LotteryFuCai3DModelList
 * singleton, on top of the base order screen. loadOrders turns each stored bet into a map of
 * display strings in orderList and sums betCount. deleteOrder and addAutoDoubleBalls change that
 * same shared list, and onLoaded empties it. trackPaymentEvent rebuilds the bet count and an
 * "@"-joined bet-content string from the list, then passes a LotteryOrderModel to buildOrderInfo.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.LotteryFuCai3DModel;
import com.talvatia.mgr.model.LotteryFuCai3DModelList;
import com.talvatia.mgr.model.LotteryOrderModel;
import com.talvatia.mgr.util.LotteryUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * @ClassName: LotteryFuCai3DOrderActivity
 * @Description: 福彩3D投注订单
 */
public class LotteryFuCai3DOrderActivity extends LotteryOrderBaseActivity {
	/**
	 * Singleton store of pending bets; edits made here are visible to every other holder of the
	 * instance.
	 */
	private LotteryFuCai3DModelList modelList = LotteryFuCai3DModelList.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.fucai_3d);
	}

	@Override
	public void loadOrders() {
		betCount = 0;

		// A missing or empty list closes the screen instead of showing an empty order.
		if (modelList.getFuCai3DOrderLists() == null || modelList.getFuCai3DOrderLists().size() <= 0) {
			finish();
		} else {
			for (LotteryFuCai3DModel model : modelList.getFuCai3DOrderLists()) {
				HashMap ordersMap = new HashMap();
				StringBuffer ball = new StringBuffer();
				// 直选 bets join the digits of each position and separate positions with spaces,
				// e.g. hundred [1,2], ten [3], unit [4] gives "12 3 4"; other types join ballValue
				// with no separator.
				if (model.getType().contains("直选")) {
					for (int i = 0; i < model.getHundred().size(); i++) {
						ball.append(model.getHundred().get(i));
					}
					ball.append(" ");
					for (int i = 0; i < model.getTen().size(); i++) {
						ball.append(model.getTen().get(i));
					}
					ball.append(" ");
					for (int i = 0; i < model.getUnit().size(); i++) {
						ball.append(model.getUnit().get(i));
					}
				} else {
					for (int i = 0; i < model.getBallValue().size(); i++) {
						ball.append(model.getBallValue().get(i));
					}
				}
				ordersMap.put("redBallValue", ball.toString());
				ordersMap.put("type_num", model.getType() + " " + model.getNum() + " 注");
				ordersMap.put("multiples", model.getMultiples());
				ordersMap.put("zhushu", model.getNum() + "");
				// betCount is reset at the start and sums each bet's num.
				betCount = betCount + model.getNum();
				orderList.add(ordersMap);
			}
		}
	}

	@Override
	protected void onLoaded() {
		modelList.getFuCai3DOrderLists().clear();
	}

	@Override
	protected void deleteOrder(int position) {
		modelList.getFuCai3DOrderLists().remove(position);
	}

	@Override
	protected void editOrder(Intent intent) {
		// Reuses the caller's intent and its extras, retargeted to the 3D pick screen.
		intent.setClass(this, LotteryFuCai3dActivity.class);
		startActivity(intent);
	}

	@Override
	protected void addDoubleBall() {
		startActivity(new Intent(this, LotteryFuCai3dActivity.class));
	}

	@Override
	protected void prepareExplain() {
		// Sets the static type key to "3d", the same key used as the order's lottery number.
		LotteryExplainActivity.lotteryType = "3d";
	}

	@Override
	protected void addAutoDoubleBalls(int count) {
		// Precondition: the list holds at least one bet; the new bet copies the last bet's play
		// method and type.
		LotteryFuCai3DModel obj = modelList.getFuCai3DOrderLists().get(modelList.getFuCai3DOrderLists().size() - 1);
		LotteryFuCai3DModel model = new LotteryFuCai3DModel();
		model.setPlayMethod(obj.getPlayMethod());
		model.setType(obj.getType());
		model.setNum(1);
		model.setMultiples(1);

		Random random = new Random();
		// 101 and 102 give one random digit 0–9 per position and always become a single 101 bet;
		// 202 gives two values from getRandomNum under 202; any other method gives three values
		// under 801.
		if (obj.getPlayMethod().equals("101") || obj.getPlayMethod().equals("102")) {
			// 3D直选
			String k1 = random.nextInt(10) + ""; // 百位
			String k2 = random.nextInt(10) + ""; // 十位
			String k3 = random.nextInt(10) + ""; // 个位
			List<String> one = new ArrayList<String>();
			one.add(k1);
			List<String> two = new ArrayList<String>();
			two.add(k2);
			List<String> three = new ArrayList<String>();
			three.add(k3);

			model.setHundred(one);
			model.setTen(two);
			model.setUnit(three);
			model.setBallValue(Arrays.asList(k1, k2, k3));
			model.setType("直选单式");
			model.setPlayMethod("101");
		} else if (!obj.getPlayMethod().equals("202")) {
			// 3D组六
			model.setBallValue(LotteryUtil.getRandomNum(9, 3, false));
			model.setType("组六单式");
			model.setPlayMethod("801");
		} else {
			// 3D组三
			model.setBallValue(LotteryUtil.getRandomNum(9, 2, false));
			model.setType("组三单式");
			// This two-number 组三 bet is counted as 2 bets, which doubles its amount at submit.
			model.setNum(2);
			model.setPlayMethod("202");
		}
		modelList.getFuCai3DOrderLists().add(model);
	}

	@Override
	protected void ensureHelpers() {
		setPayInfo();
	}

	@Override
	protected void trackPaymentEvent() {
		
		LotteryOrderModel orderModel = new LotteryOrderModel();
		betCount = 0;
		totalAmount = 0;

		StringBuffer betContentBuffer = new StringBuffer();
		for (LotteryFuCai3DModel model : modelList.getFuCai3DOrderLists()) {
			betCount = betCount + model.getNum();

			StringBuffer ball = new StringBuffer();
			// Only 直选 with play method 102 sends positions comma-separated, e.g. "12,3,4"; all
			// others send ballValue entries joined by commas.
			if (model.getType().contains("直选") && model.getPlayMethod().equals("102")) {
				for (int i = 0; i < model.getHundred().size(); i++) {
					ball.append(model.getHundred().get(i));
				}
				ball.append(",");
				for (int i = 0; i < model.getTen().size(); i++) {
					ball.append(model.getTen().get(i));
				}
				ball.append(",");
				for (int i = 0; i < model.getUnit().size(); i++) {
					ball.append(model.getUnit().get(i));
				}
				ball.append(",");
				
				// Each entry is numbers-multiple-num-playMethod-amount-0 with the trailing comma
				// cut off; the amount is num*2*multiple with "00" appended, e.g. num 2, multiple 3
				// gives "1200".
				betContentBuffer.append(ball.substring(0,ball.lastIndexOf(",")));
				betContentBuffer.append("-");
				betContentBuffer.append(multiple + "");
				betContentBuffer.append("-");
				betContentBuffer.append(model.getNum());
				betContentBuffer.append("-");
				betContentBuffer.append(model.getPlayMethod());
				betContentBuffer.append("-");
				betContentBuffer.append(model.getNum()*2*multiple + "00");
				betContentBuffer.append("-");
				betContentBuffer.append("0");
				betContentBuffer.append("@");
			} else {
				for (int i = 0; i < model.getBallValue().size(); i++) {
					ball.append(model.getBallValue().get(i));
					ball.append(",");
				}

				betContentBuffer.append(ball.substring(0,ball.lastIndexOf(",")));
				betContentBuffer.append("-");
				betContentBuffer.append(multiple + "");
				betContentBuffer.append("-");
				betContentBuffer.append(model.getNum());
				betContentBuffer.append("-");
				betContentBuffer.append(model.getPlayMethod());
				betContentBuffer.append("-");
				betContentBuffer.append(model.getNum()*2*multiple + "00");
				betContentBuffer.append("-");
				betContentBuffer.append("0");
				betContentBuffer.append("@");
			}
		}
		orderModel.setLotteryNo("3d");
		orderModel.setOrderNum(betCount + "");
		orderModel.setOrderMultiples(multiple + "");
		// Drops the final "@"; on an empty list lastIndexOf returns -1 and substring throws.
		orderModel.setBetNumContent(betContentBuffer.substring(0, betContentBuffer.lastIndexOf("@")));
		// Uses the same rule as each entry, applied to the total betCount.
		orderModel.setOrderAmt(betCount * 2 * multiple + "00");
		// Batch code and open date both come from the current "3d" issue lookup in LotteryUtil.
		orderModel.setBatchCode(LotteryUtil.getLotteryIssuesByName("3d"));
		orderModel.setOpenDate(LotteryUtil.getLotteryIssuesModelByName("3d").getOpenAwardTime());

		buildOrderInfo(orderModel);
	}
}
