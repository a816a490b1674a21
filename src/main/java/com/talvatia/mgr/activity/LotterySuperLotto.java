/*
 * Lets the user pick super lotto numbers by ticking red and blue ball check boxes, by shaking the
 * device, or by asking for five random bets, and stores accepted bets in the list held by
 * LotterySuperLottoListsModel. Every tick change passes through onBallChecked, which keeps the
 * sorted selection lists, bet count and price current and undoes ticks beyond twelve red balls or
 * a price over 2000. An "index" extra of 0 or more reloads that stored bet for editing, and
 * submitting or random generation then pass that index to the shared list's remove before
 * appending; without it, accepted bets open LotterySuperLottoOrderActivity.
 */
package com.talvatia.mgr.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.model.LotterySuperLottoListsModel;
import com.talvatia.mgr.model.LotterySuperLottoModel;
import com.talvatia.mgr.util.LotteryUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.util.TextColorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @classname:LotterySuperLotto
 */
public class LotterySuperLotto extends AbstractActivity implements SensorEventListener ,View.OnClickListener{

	public static final String TAG = "LotterySuperLotto"; // TAG
	private SensorManager sensorManager; // 加速感应器
	private Vibrator vibrator; // 震动感应器

	private Button randomButton; // 机选五注按钮
	private Button resetButton ; // 清空选号按钮
	private Button pickButton;   // 已选号码
	
	private Button submitButton; // 确认选号按钮
	
	private CheckBox redBalls[]; //红色彩球选择框
	private CheckBox blueBalls[];//蓝色彩球选择框
	
	/**
	 * Holds the "index" extra, or -1 when no stored bet is being edited.
	 */
	private int orderIndex; //申请订单的索引值
	
	private List<String> redSelected = new ArrayList<String>();  // 已选号码列表
	private List<String> blueSelected = new ArrayList<String>();  // 已选号码列表
	private String betCount=""; // 投注注数
	private String totalPrice=""; // 投注金额
	
	/**
	 * Each listener instance is set on every box of its colour by the bind methods.
	 */
	private CompoundButton.OnCheckedChangeListener redBallListener = new RedBallCheckListener2(this);
	private CompoundButton.OnCheckedChangeListener blueBallListener = new BlueBallCheckListener2(this);
	
	private TextView promptInfo;
	
	
	/**
	 * The layout must be set before initViews looks up its views, and restoreSelection runs last
	 * because it ticks the boxes that initViews found and bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		titleResId = R.string.lottery_center;
		setContentLayout(R.layout.lottery_superlotto, R.layout.opr_title_bar, getString(R.string.super_lotto));
		
		initViews();
		//清除已选信息
		if (getIntent().getIntExtra("index", -1) >= 0) {
			clearSelection();
		}
		
		//如果传入了订单索引，回显该订单选择的号码
		restoreSelection();
	}
	
	/**
	 * Registered here and removed in onPause and onStop, so shaking only picks numbers while the
	 * screen is in the foreground.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
		// 注册加速感应器
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
    }

    /** 注销感应器 **/
    @Override
    protected void onStop() {

		sensorManager.unregisterListener(this);
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		
		// 取消注册的感应器
		sensorManager.unregisterListener(this);
		super.onPause();
	}
	
	/**
	 * 界面初始化
	 */
	private void initViews()
	{
		findViewById(R.id.help_view).setOnClickListener(this);
		
		// 获得感应器对象
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// 获得震动感应器对象
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		
		//清空选号按钮
		resetButton = (Button)findViewById(R.id.double_ball_reset);
		resetButton.setOnClickListener(this);
		
		//已选彩票按钮
		setRightTopText("已选彩票");
		
		//机选五注按钮
		randomButton = (Button)findViewById(R.id.random_five_pour);
		randomButton.setOnClickListener(this);
		//确认选号按钮
		submitButton = (Button)findViewById(R.id.double_ball_submit);
		submitButton.setOnClickListener(this);
		
		// Both grids are flattened row by row, so a box's array position follows its row and
		// column in the layout.
		redBalls = findBallBoxes((LinearLayout)findViewById(R.id.red_balls_layout));
		blueBalls = findBallBoxes((LinearLayout)findViewById(R.id.blue_balls_layout));
		
		//为红球绑定事件
		bindRedListeners();
		//为蓝球绑定事件
		bindBlueListeners();
		
		String endTime = LotteryUtil.getLotteryIssuesModelByName("dlt").getEndTime();
		StringBuffer title = new StringBuffer();
		title.append(LotteryUtil.formatTime(endTime).substring(5, 16));
		
		promptInfo = (TextView) findViewById(R.id.lottery_prompt_info);
		promptInfo.setText("至少选择5个红球，2个蓝球");
	}
	
	/**
	 * 加载球区域，每行最多7个球
	 */
	private CheckBox[] findBallBoxes(LinearLayout ballSection){
		
		// Each row gets seven slots: row i, column j lands at i * 7 + j, so row 2, column 3 is
		// index 17.
		CheckBox[] balls = new CheckBox[ballSection.getChildCount()*7];
		for (int i = 0; i < ballSection.getChildCount(); i++) {
			LinearLayout lineLayout = (LinearLayout)ballSection.getChildAt(i);
			for (int j = 0; j < lineLayout.getChildCount(); j++) {
				CheckBox checkBox = (CheckBox)lineLayout.getChildAt(j);
				balls[i * 7 + j] = checkBox;
			}
		}
		return balls;
	}
	
	/**
	 * 绑定红色球事件监听器
	 */
	private void bindRedListeners(){
		
		for (int i = 0; i < redBalls.length; i++) {
			redBalls[i].setOnCheckedChangeListener(redBallListener);
		}
	}
	
	/**
	 * 绑定蓝色球事件监听器
	 */
	private void bindBlueListeners(){
		
		for (int i = 0; i < blueBalls.length; i++) {
			blueBalls[i].setOnCheckedChangeListener(blueBallListener);
		}
	}
	
	/**
	 * The box text is the number added to or removed from its colour's list; on a new tick the bet
	 * count and price are computed first so the limits are checked against the selection including
	 * that ball.
	 */
	public void onBallChecked(CompoundButton buttonView,boolean ischeck,boolean isRedBall)
	{
		boolean flag = true;
		if (isRedBall) {
			TextColorUtil.changeTextColorRedOrWhite(buttonView,ischeck);
			if (ischeck) {
				redSelected.add(buttonView.getText().toString());
				betCount = LotteryUtil.getSuperLottoNum(redSelected.size(), blueSelected.size());
				// Each bet costs 2, so a betCount of "1200" gives "2400", which fails the 2000
				// check.
				totalPrice ="" +Integer.parseInt(betCount)*2;
				// The ball limit is tested first, so a thirteenth red ball reports the ball limit
				// even when the price is also over.
				if(redSelected.size() > 12) {
					flag = false;
					showMessage("最多选择12个红球");
				}else if(Integer.parseInt(totalPrice) > 2000){
					flag = false;
					showMessage(getString(R.string.total_price_2000));
				}
				
			}else {
				redSelected.remove(buttonView.getText().toString());
			}
		}else {
			TextColorUtil.changeTextColorBlueOrWhite(buttonView,ischeck);
			if (ischeck) {
				blueSelected.add(buttonView.getText().toString());
				betCount = LotteryUtil.getSuperLottoNum(redSelected.size(), blueSelected.size());
				totalPrice ="" +Integer.parseInt(betCount)*2;
				if(Integer.parseInt(totalPrice) > 2000){
					flag = false;
					showMessage(getString(R.string.total_price_2000));
				}
			}else {
				blueSelected.remove(buttonView.getText().toString());
			}
		}
		
		// A rejected tick is undone: the box is unticked, its text colour reset to red or blue,
		// and its number removed; returning skips the sorting below.
		if (!flag) {
			buttonView.setChecked(false);
			buttonView.setTextColor(isRedBall ? Color.rgb(255, 0, 0) : Color.rgb(0, 0, 255));
			 if (isRedBall) {
				 redSelected.remove(buttonView.getText().toString());
			}else {
				blueSelected.remove(buttonView.getText().toString());
			}
			 return;
		}

		//对选中的号码进行排序后再显示
	    Collections.sort(redSelected);
	    Collections.sort(blueSelected);
	    // Recomputing here also covers unticks, which skip the calculation above.
	    betCount = LotteryUtil.getSuperLottoNum(redSelected.size(), blueSelected.size());
	    totalPrice =Integer.parseInt(betCount)*2+"";
		
	}
	
	@Override
	public void onRightTopBtnClick(View v) {
	    openOrderList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.double_ball_reset://清空选号
			clearSelection();
			break;
		case R.id.double_ball_submit://确认选号
			submitBet();
			break;
		case R.id.random_five_pour://机选五注
			addRandomBets();
			break;
		case R.id.help_view://帮助说明
			LotteryExplainActivity.lotteryType = "dlt";
			Intent intent = new Intent(this, LotteryExplainActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 清空已选号码
	 */
	public void clearSelection()
	{
		// setChecked fires each box's checked-change listener when its state changes, just as a
		// manual untick does.
		for (int i = 0; i < redBalls.length; i++) {
			redBalls[i].setChecked(false);
		}
		for (int i = 0; i < blueBalls.length; i++) {
			blueBalls[i].setChecked(false);
		}
	}
	
	/**
	 * 确认选号，添加到已选彩票列表中
	 */
	public void submitBet()
	{
		// Builds a bet from the current selection, classifies and validates it, and appends it to
		// the shared list only if accepted.
		LotterySuperLottoListsModel order = LotterySuperLottoListsModel.getInstance();
		// The selection lists keep changing as boxes are ticked, so the bet keeps its own copies.
		List<String> redList = new ArrayList<String>();
		redList.addAll(redSelected);
		List<String> blueList = new ArrayList<String>();
		blueList.addAll(blueSelected);
		LotterySuperLottoModel model = new LotterySuperLottoModel();
		List<LotterySuperLottoModel> lists = new ArrayList<LotterySuperLottoModel>();
		// More than five red or more than two blue balls make a compound bet "102"; exactly five
		// and two make a single bet "101". Other selections leave the type unset but fail the
		// check below, as do 6 red with 1 blue.
		if(redList.size() > 5 || blueList.size() > 2){//选择红球号码大于5个，或者蓝色彩球大于2个
			model.setType("直选复式");
			model.setPlayMethod("102");
		}
		else if(redList.size() == 5 && blueList.size() == 2){
			model.setType("直选单式");
			model.setPlayMethod("101");
		}
			Collections.sort(redList);
			Collections.sort(blueList);
			betCount = LotteryUtil.getSuperLottoNum(redList.size(), blueList.size());
			totalPrice =Integer.parseInt(betCount)*2+"";
		
		if(redSelected.size() < 5 || blueSelected.size() < 2){
			showMessage("至少选择5个红球，2个蓝球");
		}
		else if(Integer.parseInt(totalPrice) > 2000){
			showMessage(getString(R.string.total_price_2000));
		}
		else{
			// The edited entry is removed only once the pick is accepted. The new pick is appended
			// below, so an edited bet moves to the end of the list.
			order.remove(orderIndex);
			model.setRedBallValue(redList);
			model.setBlueBallValue(blueList);
			model.setNum(Integer.parseInt(betCount));
			model.setMultiples(1);
			// The stored list is replaced by a new one holding every existing bet followed by the
			// new bet.
			if (order.getSuperLottoOrderLists()!=null&&order.getSuperLottoOrderLists().size()>0) {
				for (LotterySuperLottoModel orderModel:order.getSuperLottoOrderLists()) {
					lists.add(orderModel);
				}
				lists.add(model);
			}else {
				lists.add(model);
			}
			order.setSuperLottoOrderLists(lists);
			
			openOrderPage();
		}
	}
	
	 /**
	  * A new pick (orderIndex below 0) starts the order screen, passing on "app_id" with 0 as
	  * default; an edit only finishes. Both paths finish this screen.
	  */
	 private void openOrderPage() {
			if (orderIndex < 0) {
				Intent order = new Intent(this, LotterySuperLottoOrderActivity.class);
				order.putExtra("app_id", getIntent().getIntExtra("app_id", 0));
				startActivity(order);
			}
			
			finish();
	 }
	
	/**
	 * 机选五注
	 */
	public void addRandomBets()
	{
		// Ignores the ticked boxes and appends five random single bets, each 5 of 35 red and 2 of
		// 12 blue numbers, counted as one bet at multiple 1.
		LotterySuperLottoListsModel order = LotterySuperLottoListsModel.getInstance();
		order.remove(orderIndex);
		List<LotterySuperLottoModel> lists = new ArrayList<LotterySuperLottoModel>();
		if (order.getSuperLottoOrderLists()!=null&&order.getSuperLottoOrderLists().size()>0) {
			for (LotterySuperLottoModel model:order.getSuperLottoOrderLists()) {
				lists.add(model);
			}
		}
		for(int i=0;i<5;i++){
			LotterySuperLottoModel m = new LotterySuperLottoModel();
			m.setType("直选单式");
			m.setPlayMethod("101");
			List<String> redBalls_random = new ArrayList<String>();
			redBalls_random = LotteryUtil.getRandomNum(35, 5);
			Collections.sort(redBalls_random);
			m.setRedBallValue(redBalls_random);
			
			List<String> blueBalls_random = new ArrayList<String>();
			blueBalls_random = LotteryUtil.getRandomNum(12, 2);
			Collections.sort(blueBalls_random);
			m.setBlueBallValue(blueBalls_random);
			m.setNum(1);
			m.setMultiples(1);
			lists.add(m);
		}
		order.setSuperLottoOrderLists(lists);
		openOrderPage();
	}
	
	 /**
	  * The right title button opens the order screen only when bets are already stored.
	  */
	 private void openOrderList() {
			LotterySuperLottoListsModel order = LotterySuperLottoListsModel.getInstance();
			if (order.getSuperLottoOrderLists() != null && order.getSuperLottoOrderLists().size() > 0) {
			    openOrderPage();
			} else {
			    showMessage(getString(R.string.lottery_double_ball_order_isnull));
			}
		}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	@Override
	public void onSensorChanged(SensorEvent event){
		
		// A reading above 14 in absolute value on any axis counts as a shake; gravity alone gives
		// about 9.8, so tilting stays below it.
		int type = event.sensor.getType();
		float[] values = event.values;
		
		if (type == Sensor.TYPE_ACCELEROMETER) {
			if (Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14
					|| Math.abs(values[2]) > 14) {
				// 当用户摇动手机时，随机选号，同时发出震动提示
				clearSelection();
				// Clearing first unticks the previous pick before the random numbers are applied.
				randomizeSelection();
				vibrator.vibrate(500);
			}
		}
	}
	
	/**
	 * 随机产生投注号码，并选中对应的彩球
	 */
	private void randomizeSelection(){
		List<String> redBalls = LotteryUtil.getRandomNum(35, 5);
		List<String> blueBalss = LotteryUtil.getRandomNum(12, 2);
		LotteryUtil.setChecked(this.redBalls, redBalls, false);
		LotteryUtil.setChecked(this.blueBalls, blueBalss, false);
	}
	
	private void restoreSelection(){
		// Set once in onCreate, before any click or shake can reach submitBet, addRandomBets or
		// openOrderPage, which all read it.
		orderIndex = getIntent().getIntExtra("index", -1);
		if(orderIndex >= 0){
			LotterySuperLottoListsModel order = LotterySuperLottoListsModel.getInstance();
			// The index must be valid in the shared list, which holds the bet being edited.
			LotterySuperLottoModel model = (LotterySuperLottoModel) order.getSuperLottoOrderLists().get(orderIndex);
			LotteryUtil.setChecked(redBalls, model.getRedBallValue(), false);
			LotteryUtil.setChecked(blueBalls, model.getBlueBallValue(), false);
		}
	}

}
