/*
 * Lets the user pick red and blue numbers from grids of check boxes. Listeners keep the picked
 * labels in two lists and recompute the bet count (LotteryUtil.getZhuShu) and the price at 2 per
 * bet. A check is reverted if it would exceed 12 reds or a price of 2000. Shaking, the five-bet
 * quick pick and submit all add bets to the shared LotteryDoubleBallListsModel and open the order
 * screen. When started with an "index" extra, the saved bet is loaded into the boxes, and submit
 * replaces it and finishes without opening the order screen.
 */
package com.talvatia.mgr.activity;

import android.content.Context;
import android.content.Intent;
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
import com.talvatia.mgr.model.LotteryDoubleBallListsModel;
import com.talvatia.mgr.model.LotteryDoubleBallModel;
import com.talvatia.mgr.util.LotteryUtil;
import com.talvatia.mgr.util.TextColorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 双色球选号
 * 
 * */
public class LotteryDoubleBallActivity extends AbstractActivity implements
		SensorEventListener, View.OnClickListener {
	public static final String TAG = "LotteryDoubleBallActivity";
	private SensorManager sensorManager;
	private Vibrator vibrator;

	/**
	 * Boxes are stored at row*7+column, so randomPick relies on the box at index n-1 being ball n.
	 */
	private CheckBox[] redBalls;
	private CheckBox[] blueBalls;
	private Button resetButton;
	private Button randomButton;
	private Button submitButton;
	private TextView promptView;
	/**
	 * The position in the shared order list of the bet being edited, taken from the "index" extra.
	 * It is -1 for a new bet.
	 */
	private int selectedIndex;

	/**
	 * The lists hold the button labels of checked balls, in the order they were checked. They are
	 * sorted only in copies made at submit time.
	 */
	private List<String> redSelected = new ArrayList<String>();
	private List<String> blueSelected = new ArrayList<String>();
	/**
	 * Kept as strings and reparsed with Integer.parseInt whenever the price is compared or
	 * doubled.
	 */
	private String betCount = "";
	private String totalPrice = "";

	/**
	 * Both listeners are built with this activity and attached to every box by bindRedListeners
	 * and bindBlueListeners.
	 */
	private CompoundButton.OnCheckedChangeListener redListener = new RedBallCheckListener(
			this);
	private CompoundButton.OnCheckedChangeListener blueListener = new BlueBallCheckListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleResId = R.string.lottery_center;
		setContentLayout(R.layout.lottery_double_ball, R.layout.opr_title_bar,
				getString(R.string.double_ball));
		initViews();
		// When editing, the boxes are cleared first, so only the saved bet's numbers end up
		// checked by restoreSelection.
		if (getIntent().getIntExtra("index", -1) >= 0) {
			resetSelection();
		}
		restoreSelection();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The accelerometer is registered on every resume and unregistered in onPause, so shakes
		// count only while the screen is in front.
		sensorManager.registerListener(this, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		sensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onRightTopBtnClick(View v) {
		openOrderList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.double_ball_reset:
			resetSelection();
			break;
		case R.id.double_ball_submit:
			submitOrder();
			break;
		case R.id.random_five_pour:
			quickPick();
			break;
		case R.id.help_view:
			LotteryExplainActivity.lotteryType = "ssq";
			startActivity(new Intent(this, LotteryExplainActivity.class));
			break;
		default:
			break;
		}
	}

	public void initViews() {
		findViewById(R.id.help_view).setOnClickListener(this);

		totalPrice = "";
		blueSelected.clear();
		redSelected.clear();
		betCount = "";
		redBalls = buildCheckBoxes((LinearLayout) findViewById(R.id.red_balls_layout));
		blueBalls = buildCheckBoxes((LinearLayout) findViewById(R.id.blue_balls_layout));
		bindRedListeners();
		bindBlueListeners();

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		resetButton = (Button) findViewById(R.id.double_ball_reset);
		resetButton.setOnClickListener(this);

		setRightTopText("已选彩票");

		randomButton = (Button) findViewById(R.id.random_five_pour);
		randomButton.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.double_ball_submit);
		submitButton.setOnClickListener(this);

		resetSelection();

		promptView = (TextView) findViewById(R.id.lottery_prompt_info);
		promptView.setText("至少选择6个红球，1个蓝球");
	}

	private CheckBox[] buildCheckBoxes(LinearLayout container) {
		// The array is sized at 7 slots per row, so each row must hold at most 7 check boxes.
		// Slots left by shorter rows stay null.
		CheckBox[] checkBoxes = new CheckBox[container.getChildCount() * 7];
		for (int i = 0; i < container.getChildCount(); i++) {
			LinearLayout rowLayout = (LinearLayout) container.getChildAt(i);
			for (int j = 0; j < rowLayout.getChildCount(); j++) {
				CheckBox checkBox = (CheckBox) rowLayout.getChildAt(j);
				checkBoxes[i * 7 + j] = checkBox;
			}
		}
		return checkBoxes;
	}

	private void bindRedListeners() {
		for (int i = 0; i < redBalls.length; i++) {
			redBalls[i].setOnCheckedChangeListener(redListener);
		}
	}

	private void bindBlueListeners() {
		for (int i = 0; i < blueBalls.length; i++) {
			blueBalls[i].setOnCheckedChangeListener(blueListener);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Readings are in m/s², so 14 on any axis is well above gravity alone. For example,
			// (3, 15, 9) passes on the y axis. A long shake delivers several such events, and each
			// one clears and re-picks the numbers.
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14)) {
				resetSelection();
				randomPick();
				vibrator.vibrate(500);
			}
		}
	}

	/**
	 * On a check, the label is added and the bet count and price are recomputed before the limits
	 * are tested. If there are over 12 reds, or the price is over 2000 (more than 1000 bets), the
	 * label is removed and the box unchecked. That setChecked(false) calls this method again with
	 * false, which recomputes the count and price from the reduced list before the early return.
	 */
	public void onRedBallChecked(CompoundButton buttonView, boolean isChecked) {
		// Changing color when user check/uncheck buttons
		TextColorUtil.changeTextColorRedOrWhite(buttonView, isChecked);

		if (isChecked) {
			redSelected.add(buttonView.getText().toString());
			betCount = LotteryUtil.getZhuShu(redSelected.size(),
					blueSelected.size()) + "";
			totalPrice = (Integer.parseInt(betCount) * 2) + "";
			if (redSelected.size() > 12) {
				redSelected.remove(buttonView.getText().toString());
				showMessage(getString(R.string.max_red_ball_checked_12));
				buttonView.setChecked(false);
				TextColorUtil.changeTextColorRedOrWhite(buttonView, false);
				return;
			} else {
				if (Integer.parseInt(totalPrice) > 2000) {
					redSelected.remove(buttonView.getText().toString());
					showMessage(getString(R.string.total_price_2000));
					buttonView.setChecked(false);
					TextColorUtil.changeTextColorRedOrWhite(buttonView, false);
					return;
				}
			}
		} else {
			redSelected.remove(buttonView.getText().toString());
		}
		betCount = LotteryUtil.getZhuShu(redSelected.size(),
				blueSelected.size()) + "";
		totalPrice = (Integer.parseInt(betCount) * 2) + "";
	}

	/**
	 * Blue balls have no count limit here, only the 2000 price cap. The first recomputation runs
	 * before the new label is added.
	 */
	public void onBlueBallChecked(CompoundButton buttonView, boolean isChecked) {
		betCount = LotteryUtil.getZhuShu(redSelected.size(),
				blueSelected.size()) + "";
		totalPrice = (Integer.parseInt(betCount) * 2) + "";
		TextColorUtil.changeTextColorBlueOrWhite(buttonView, isChecked);
		if (isChecked) {
			blueSelected.add(buttonView.getText().toString());
			betCount = LotteryUtil.getZhuShu(redSelected.size(),
					blueSelected.size()) + "";
			totalPrice = (Integer.parseInt(betCount) * 2) + "";
			if (Integer.parseInt(totalPrice) > 2000) {
				blueSelected.remove(buttonView.getText().toString());
				showMessage(getString(R.string.total_price_2000));
				buttonView.setChecked(false);
				TextColorUtil.changeTextColorBlueOrWhite(buttonView, false);
				return;
			}
		} else {
			blueSelected.remove(buttonView.getText().toString());
		}
		betCount = LotteryUtil.getZhuShu(redSelected.size(),
				blueSelected.size()) + "";
		totalPrice = (Integer.parseInt(betCount) * 2) + "";
	}

	/**
	 * Unchecking a checked box fires its listener, which drops the label, so both selection lists
	 * and the price end up empty afterwards.
	 */
	public void resetSelection() {
		for (int i = 0; i < redBalls.length; i++) {
			redBalls[i].setChecked(false);
		}

		for (int i = 0; i < blueBalls.length; i++) {
			blueBalls[i].setChecked(false);
		}
	}

	/**
	 * Picks 6 of 33 reds and 1 of 16 blues. Checking the boxes goes through the listeners, so the
	 * selection lists and price update as if the user had tapped them.
	 */
	private void randomPick() {
		List<String> oneList = LotteryUtil.getRandomNum(33, 6);
		List<String> twoList = LotteryUtil.getRandomNum(16, 1);

		for (String num : oneList) {
			int number = Integer.parseInt(num);
			redBalls[number - 1].setChecked(true);
		}
		for (String num : twoList) {
			int number = Integer.parseInt(num);
			blueBalls[number - 1].setChecked(true);
		}
	}

	/**
	 * Opens the order screen only when the shared bet list is non-empty, and otherwise shows a
	 * message.
	 */
	private void openOrderList() {
		LotteryDoubleBallListsModel doubleBallLists = LotteryDoubleBallListsModel
				.getInstance();
		if (doubleBallLists.getDoubleBallOrderLists() != null
				&& doubleBallLists.getDoubleBallOrderLists().size() > 0) {

			Intent intent = new Intent(this,
					LotteryDoubleBallOrderActivity.class);
			intent.putExtra("app_id",
					this.getIntent().getIntExtra("app_id", 0));
			startActivity(intent);
		} else {
			showMessage(getString(R.string.lottery_double_ball_order_isnull));
		}
	}

	/**
	 * Copies the existing bets into a new list and appends five random single bets, each of type
	 * 单式 with play method "101", one bet and multiple 1. It stores the list back and opens the
	 * order screen. The check boxes are left untouched, and the numbers are sorted as strings, so
	 * string order matches numeric order only when the labels are the same width.
	 */
	public void quickPick() {
		// double ball lists
		LotteryDoubleBallListsModel doubleBallLists = LotteryDoubleBallListsModel
				.getInstance();
		// double ball type list
		List<LotteryDoubleBallModel> doubleBallOrderLists = new ArrayList<LotteryDoubleBallModel>();
		// Adding old list
		if (doubleBallLists.getDoubleBallOrderLists() != null
				&& doubleBallLists.getDoubleBallOrderLists().size() > 0) {
			for (LotteryDoubleBallModel doubleBallOrderListsModel : doubleBallLists
					.getDoubleBallOrderLists()) {

				doubleBallOrderLists.add(doubleBallOrderListsModel);
			}
		}
		for (int i = 0; i < 5; i++) {
			// double ball model
			LotteryDoubleBallModel model = new LotteryDoubleBallModel();
			model.setType("单式");
			model.setPlayMethod("101");

			List<String> list = new ArrayList<String>();
			list = LotteryUtil.getRandomNum(33, 6);
			Collections.sort(list);
			model.setRedBallValue(list);

			List<String> twoList = new ArrayList<String>();
			twoList = LotteryUtil.getRandomNum(16, 1);
			Collections.sort(twoList);
			model.setBlueBallValue(twoList);

			model.setNum(1);
			model.setMultiples(1);
			doubleBallOrderLists.add(model);
		}
		doubleBallLists.setDoubleBallOrderLists(doubleBallOrderLists);

		Intent intent = new Intent(this, LotteryDoubleBallOrderActivity.class);
		intent.putExtra("app_id", this.getIntent().getIntExtra("app_id", 0));
		startActivity(intent);
	}

	public void submitOrder() {
		// A bet needs at least 6 reds and 1 blue, and anything less shows a message and keeps the
		// screen open.
		if (redSelected.size() >= 6 && blueSelected.size() >= 1) {
			LotteryDoubleBallListsModel doubleBallLists = LotteryDoubleBallListsModel
					.getInstance();
			// The entry being edited is removed first, so the rebuilt bet replaces it rather than
			// duplicating it.
			doubleBallLists.remove(selectedIndex);

			List<String> redBall = new ArrayList<String>();
			redBall.addAll(redSelected);

			List<String> mBlueBall = new ArrayList<String>();
			mBlueBall.addAll(blueSelected);

			// double ball model
			LotteryDoubleBallModel model = new LotteryDoubleBallModel();
			// double ball type list
			List<LotteryDoubleBallModel> doubleBallOrderLists = new ArrayList<LotteryDoubleBallModel>();

			// More than 6 reds or more than 1 blue makes a 复式 bet with method "102", and exactly
			// 6+1 makes a 单式 bet with method "101". For example, 7 reds and 1 blue gives 复式.
			if (redBall.size() > 6 || mBlueBall.size() > 1) {
				model.setType("复式");
				model.setPlayMethod("102");
			} else if (redBall.size() == 6 && mBlueBall.size() == 1) {
				model.setType("单式");
				model.setPlayMethod("101");
			}

			Collections.sort(redBall);
			Collections.sort(mBlueBall);
			betCount = LotteryUtil.getZhuShu(redSelected.size(),
					blueSelected.size()) + "";
			model.setRedBallValue(redBall);
			model.setBlueBallValue(mBlueBall);
			model.setNum(Integer.parseInt(betCount));
			model.setMultiples(1);
			// Adding old list
			if (doubleBallLists.getDoubleBallOrderLists() != null
					&& doubleBallLists.getDoubleBallOrderLists().size() > 0) {
				for (LotteryDoubleBallModel doubleBallOrderListsModel : doubleBallLists
						.getDoubleBallOrderLists()) {

					doubleBallOrderLists.add(doubleBallOrderListsModel);
				}

				// Adding new item to the list
				doubleBallOrderLists.add(model);

			} else {
				doubleBallOrderLists.add(model);
			}

			doubleBallLists.setDoubleBallOrderLists(doubleBallOrderLists);

			// A new bet opens the order screen, while an edit just finishes this screen.
			if (selectedIndex < 0) {
				Intent intent = new Intent(this,
						LotteryDoubleBallOrderActivity.class);
				intent.putExtra("app_id",
						this.getIntent().getIntExtra("app_id", 0));
				startActivity(intent);
			}

			finish();

		} else {
			showMessage(getString(R.string.min_six_redball_one_blueball));
		}
	}

	/**
	 * Reads the edit index and, when it is 0 or more, checks the boxes for that saved bet's red
	 * and blue numbers. An index beyond the shared list's size makes get throw
	 * IndexOutOfBoundsException.
	 */
	private void restoreSelection() {
		selectedIndex = getIntent().getIntExtra("index", -1);
		if (selectedIndex >= 0) {
			LotteryDoubleBallListsModel doubleBallLists = LotteryDoubleBallListsModel
					.getInstance();
			LotteryDoubleBallModel model = (LotteryDoubleBallModel) doubleBallLists
					.getDoubleBallOrderLists().get(selectedIndex);
			LotteryUtil.setChecked(redBalls, model.getRedBallValue(), false);
			LotteryUtil.setChecked(blueBalls, model.getBlueBallValue(), false);
		}
	}
}
