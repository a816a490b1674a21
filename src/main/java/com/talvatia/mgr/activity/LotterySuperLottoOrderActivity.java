/*
 * Shows the super lotto bets held in the list from LotterySuperLottoListsModel and supplies the
 * hooks of LotteryOrderBaseActivity for this game. loadOrders turns each stored bet into a display
 * row and totals the bets, while delete, random add and clear change the same list
 * LotterySuperLotto writes to. Editing and adding open LotterySuperLotto, and trackPaymentEvent
 * encodes every bet into one string passed to buildOrderInfo.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.LotteryOrderModel;
import com.talvatia.mgr.model.LotterySuperLottoListsModel;
import com.talvatia.mgr.model.LotterySuperLottoModel;
import com.talvatia.mgr.util.LotteryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @classname:LotterySuperLottoOrderActivity
 * @purpose: 大乐透订单界面
 */
public class LotterySuperLottoOrderActivity extends LotteryOrderBaseActivity {
	/**
	 * Taken from getInstance, the same call LotterySuperLotto uses to store bets.
	 */
	private LotterySuperLottoListsModel orderListsModel;
	
	public LotterySuperLottoOrderActivity(){
		orderListsModel = LotterySuperLottoListsModel.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(R.string.super_lotto);
	}
	
	@Override
	public void loadOrders(){
		
		// betCount is reset so it totals only the rows added below; each row maps both ball
		// colours to space-separated numbers, and with no stored bets the screen finishes instead.
		betCount =0;
	    // 加载订单列表
        if (orderListsModel.getSuperLottoOrderLists() != null && orderListsModel.getSuperLottoOrderLists().size() > 0) {
            for (LotterySuperLottoModel model : orderListsModel.getSuperLottoOrderLists()) {
                HashMap<String,String> item = new HashMap<String,String>();
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < model.getRedBallValue().size(); i++) {
                    buffer.append(model.getRedBallValue().get(i)).append(" ");
                }
                item.put("redBallValue", buffer.toString());
                buffer = new StringBuffer();
                for (int i = 0; i < model.getBlueBallValue().size(); i++) {
					
					buffer.append(model.getBlueBallValue().get(i)).append(" ");
				}
                item.put("blueBallValue", buffer.toString());
                item.put("type_num", model.getType() + " " + model.getNum() + " 注");
                item.put("multiples", model.getMultiples() + "");
                item.put("zhushu", model.getNum()+"");
                //计算投注注数
                betCount += model.getNum();
                orderList.add(item);
            }
        } else {
            finish();
        }
	}

	@Override
	protected void onLoaded(){
		// Empties the list in place rather than replacing it.
		orderListsModel.getSuperLottoOrderLists().clear();
	}
	
	@Override
	protected void deleteOrder(int position){
		// position indexes the shared list directly, which matches row order because loadOrders
		// adds rows in list order.
		orderListsModel.getSuperLottoOrderLists().remove(position);
	}
	
	@Override
	protected void editOrder(Intent intent){
        // The caller's extras are kept; LotterySuperLotto reads an "index" extra to reload and
        // replace that bet.
        intent.setClass(this, LotterySuperLotto.class);
        startActivity(intent);
	}
	
	@Override
	protected void addDoubleBall(){
        // Without an "index" extra LotterySuperLotto treats this as a new pick.
        Intent intent = new Intent(this, LotterySuperLotto.class);
        startActivity(intent);
	}
	
	@Override
    protected void prepareExplain(){
        LotteryExplainActivity.lotteryType = "dlt";
    }
	
	@Override
	protected void addAutoDoubleBalls(final int count){
		// Appends count random single bets straight to the shared list; a count of 0 adds nothing.
		for (int i = 0; i < count; i++) {
			LotterySuperLottoModel model = new LotterySuperLottoModel();
			model.setType("直选单式");
			model.setPlayMethod("101");
			List<String> redBalls_random = new ArrayList<String>();
			redBalls_random = LotteryUtil.getRandomNum(35, 5);
			Collections.sort(redBalls_random);
			model.setRedBallValue(redBalls_random);
			
			List<String> blueBalls_random = new ArrayList<String>();
			blueBalls_random = LotteryUtil.getRandomNum(12, 2);
			Collections.sort(blueBalls_random);
			model.setBlueBallValue(blueBalls_random);
			model.setNum(1);
			model.setMultiples(1);
			orderListsModel.getSuperLottoOrderLists().add(model);
		}
	}
	
	
	@Override
	protected void ensureHelpers(){
		setPayInfo();
	}
	
	@Override
	protected void trackPaymentEvent() {
		// Each bet becomes red numbers joined by commas, "|", blue numbers, then multiple, bet
		// count, play method, amount and "0" joined by "-", with bets joined by "@". Example: reds
		// 01 02 03 04 05, blues 06 07, multiple 1, one bet, method 101 gives
		// "01,02,03,04,05|06,07-1-1-101-200-0".
		LotteryOrderModel orderModel = new LotteryOrderModel();
		betCount = 0;
		totalAmount = 0;
		StringBuffer buffer = new StringBuffer();
		for (LotterySuperLottoModel model : orderListsModel.getSuperLottoOrderLists()) {
			betCount += model.getNum();
			StringBuffer red_sb = new StringBuffer();
			StringBuffer blue_sb = new StringBuffer();
			for (int i = 0; i < model.getRedBallValue().size(); i++) {
				red_sb.append(model.getRedBallValue().get(i));
				red_sb.append(",");
			}
			for (int i = 0; i < model.getBlueBallValue().size(); i++) {
				blue_sb.append(model.getBlueBallValue().get(i));
				blue_sb.append(",");
			}
			// Cutting at the last comma drops the trailing separator, so each colour needs at
			// least one number.
			buffer.append(red_sb.substring(0, red_sb.lastIndexOf(",")));
			buffer.append("|");
			buffer.append(blue_sb.subSequence(0, blue_sb.lastIndexOf(",")));
			buffer.append("-");
			// The screen-wide multiple is written for every bet; the model's own multiples value
			// is not read here.
			buffer.append(multiple + "");
			buffer.append("-");
			buffer.append(model.getNum());
			buffer.append("-");
			buffer.append(model.getPlayMethod());
			buffer.append("-");
			// Bets × 2 × multiple with "00" appended as text: 3 bets at multiple 2 give 12,
			// written "1200".
			buffer.append(model.getNum() * 2 * multiple + "00");
			buffer.append("-");
			buffer.append("0");
			buffer.append("@");
		}
		orderModel.setLotteryNo("dlt");
		orderModel.setOrderNum(betCount + "");
		orderModel.setOrderMultiples(multiple + "");
		// The last "@" is cut the same way, so at least one bet must be stored when this runs.
		orderModel.setBetNumContent(buffer.substring(0, buffer.lastIndexOf("@")));
		orderModel.setOrderAmt(betCount * 2 * multiple + "00");
		// 设置当期彩期
		orderModel.setBatchCode(LotteryUtil.getLotteryIssuesByName("dlt"));
		// 设置彩期开奖时间
		orderModel.setOpenDate(LotteryUtil.getLotteryIssuesModelByName("dlt").getOpenAwardTime());

		buildOrderInfo(orderModel);
	}
	
}
