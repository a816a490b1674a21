/*
 * Lets the user pick numbers for a three-digit lottery on three tabs: a direct pick with separate
 * hundreds, tens and units rows, a group-three tab and a group-six tab. Every checkbox toggle goes
 * through onBallChecked, which keeps sorted selection lists and their bet counts current. A submit
 * button checks that tab's minimum and builds one order model from those lists. It then sets a new
 * list, holding the old orders plus this model, back into the shared LotteryFuCai3DModelList. An
 * "index" intent extra switches the screen to editing, where restoreOrder re-checks the saved
 * balls; shaking the device fills the current tab with random balls.
 */
package com.talvatia.mgr.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.mgr.R;
import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.model.LotteryFuCai3DModel;
import com.talvatia.mgr.model.LotteryFuCai3DModelList;
import com.talvatia.mgr.util.LotteryUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.util.TextColorUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 福彩3D页面
 */
public class LotteryFuCai3dActivity extends TabActivity implements SensorEventListener, View.OnClickListener {
	public static final String TAG = "LotteryFuCai3dActivity";

    /**
     * 直选的三行checkBox数组
     */
    private CheckBox[][] digitBoxes;

    /**
     * Custom title text view, assigned in setLayoutWithTitle; setTitleText needs it to be set, so
     * it only works after onCreate has applied the layout.
     */
    protected TextView titleView;

    /**
     * Order being edited, loaded by restoreOrder from the shared list; stays null for a new order.
     */
    private LotteryFuCai3DModel editingModel;
    /**
     * Position of the edited order in the shared list, or -1 for a new one; set by restoreOrder,
     * so it reads 0 until then, and read by openOrderListActivity and the three submit methods.
     */
    private int orderIndex;

    public void setTitleText(String titleName){
    	titleView.setText(titleName);
    }
	
	/**
	 * Same view that initViews later stores as zhiXuanResetButton; both lookups register this
	 * activity as its click listener.
	 */
	Button resetButton;


    /** 组3checkbox数组 */
    private CheckBox[] zu3Boxes;

    /** 组6checkbox数组 */
    private CheckBox[] zu6Boxes;

	
	/**
	 * Bet counts for the three tabs as strings, recomputed by onBallChecked after each toggle and
	 * again by the matching submit method.
	 */
	private String zhiXuanNum, zu3Num, zu6Num;
	
	/**
	 * Reflected TabWidget fields for the strip drawn under the tabs; setupTabs picks the field
	 * names by SDK level.
	 */
	private Field leftStripField,rightStripField;
	
	/**
	 * Assigned in initViews, registered for the accelerometer in onResume and unregistered in
	 * onPause and onStop.
	 */
	private SensorManager sensorManager;
	private Vibrator vibrator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here: the layout must be set before setupTabs and initViews look up views,
		// and initViews must build the checkbox arrays and promptInfo before restoreOrder switches
		// tabs, because a tab switch runs updateTabTitles, which writes to promptInfo.
		setLayoutWithTitle(R.layout.lottery_3d, R.layout.opr_title_bar,
				getString(R.string.fucai_3d));
		setupTabs();
		initViews();
        // When an order is edited, all three tabs are cleared before restoreOrder re-checks its balls.
        if (getIntent().getIntExtra("index", -1) >= 0) {
            resetZhiXuan();
            resetZu3();
            resetZu6();
        }
        // Also sets orderIndex, which the submit methods and openOrderListActivity read.
        restoreOrder();
        ActivityCollector.addActivity(this);
	}
	
	@Override
    protected void onResume() {
        // Listens only while in the foreground; each reading is handled by onSensorChanged.
        super.onResume();
        // 注册传感器，注册监听器
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
    protected void onStop() {
        // 取消注册
        sensorManager.unregisterListener(this);
        super.onStop();
    }
	
	@Override
    protected void onPause() {
        // 取消注册
        sensorManager.unregisterListener(this);
        super.onPause();
    }
	protected void setLayoutWithTitle(int layoutId, int titleBarResId,
			String title) {
		// The custom title feature must be requested before setContentView, and the title bar
		// layout can only be applied after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layoutId);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleBarResId);

		titleView = (TextView) findViewById(R.id.trans_title);
		titleView.setText(title);
	}

	public void setupTabs() {
		TabHost tabHost = (TabHost) getTabHost();

		// 直选选项卡
		TabHost.TabSpec tab1 = tabHost.newTabSpec("直选");
		tab1.setIndicator("直选");
		tab1.setContent(R.id.Tab1);
		tabHost.addTab(tab1);
		// This button is looked up again in initViews; setOnClickListener replaces the listener,
		// so the second call just sets the same one.
		resetButton = (Button) findViewById(R.id.double_ball_reset);
		resetButton.setOnClickListener(this);
		
		TabHost.TabSpec zu3TabSpec = tabHost.newTabSpec("组三");
		zu3TabSpec.setIndicator("组三");
		zu3TabSpec.setContent(R.id.Tab2);
		tabHost.addTab(zu3TabSpec);

		TabHost.TabSpec zu6TabSpec = tabHost.newTabSpec("组六");
		zu6TabSpec.setIndicator("组六");
		zu6TabSpec.setContent(R.id.Tab3);
		tabHost.addTab(zu6TabSpec);
		
		// 可以循环改变每个选项卡的背景

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.lottery_3d_icon_status));
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 55;
			TextView textView = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			textView.getLayoutParams().height = 55;
			textView.setGravity(Gravity.CENTER);
			textView.getPaint().setTypeface(
					Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
		
			if (tabHost.getCurrentTab() == i) {
				textView.setTextColor(this.getResources().getColorStateList(
						android.R.color.white));
			} else {
				textView.setTextColor(this.getResources().getColorStateList(
						R.color.black_grey));
			}
		}

		// Recolours the titles and swaps the prompt text on every tab change, including the switch
		// made by restoreOrder.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				updateTabTitles(tabHost);
			}

		});

		// 针对2.1及以下版本的tab导航，改变底部导航条的背景
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			// Replaces the strip under the tab row with a drawable by reflection on private
			// TabWidget fields, whose names differ up to and after Android 2.1; any failure is
			// only printed, leaving the default strip in place.
			try {
				leftStripField = tabHost.getTabWidget().getClass()
						.getDeclaredField("mBottomLeftStrip");
				rightStripField = tabHost.getTabWidget().getClass()
						.getDeclaredField("mBottomRightStrip");
				// The fields are private, so they must be made accessible before set can write
				// them.
				if (!leftStripField.isAccessible()) {
					leftStripField.setAccessible(true);
				}
				if (!rightStripField.isAccessible()) {
					rightStripField.setAccessible(true);
				}
				leftStripField.set(tabHost.getTabWidget(), this.getResources()
						.getDrawable(R.drawable.touming));
				rightStripField.set(tabHost.getTabWidget(), this.getResources()
						.getDrawable(R.drawable.touming));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{//2.1以上
			try {
				leftStripField = tabHost.getTabWidget().getClass()
						.getDeclaredField("mLeftStrip");
				rightStripField = tabHost.getTabWidget().getClass()
						.getDeclaredField("mRightStrip");
				if (!leftStripField.isAccessible()) {
					leftStripField.setAccessible(true);
				}
				if (!rightStripField.isAccessible()) {
					rightStripField.setAccessible(true);
				}
				leftStripField.set(tabHost.getTabWidget(), this.getResources()
						.getDrawable(R.drawable.touming));
				rightStripField.set(tabHost.getTabWidget(), this.getResources()
						.getDrawable(R.drawable.touming));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /** 直选页的元素判断是否选中的text */
    private List<String> hundredSelected = new ArrayList<String>();
    /**
     * Selected digits of the tens and units rows, kept sorted by onBallChecked just like the
     * hundreds list above.
     */
    private List<String> tenSelected = new ArrayList<String>();
    private List<String> unitSelected = new ArrayList<String>();
    /** 组3页的元素判断是否选中的text */
    private List<String> zu3Selected = new ArrayList<String>();
    /** 组6页的元素判断是否选中的text */
    private List<String> zu6Selected = new ArrayList<String>();
    /** 用来显示提示信息 */
    private Toast toast = null;

    /** 选中号码拼接成的文本 */
    private StringBuffer hundredText = new StringBuffer();
    /**
     * Concatenated selections per list, e.g. tens 3 and 7 give "37"; cleared and rebuilt on every
     * toggle.
     */
    private StringBuffer tenText = new StringBuffer();
    private StringBuffer unitText = new StringBuffer();
    private StringBuffer zu3Text = new StringBuffer();
    private StringBuffer zu6Text = new StringBuffer();

    /**
     * Opens the order list only when the shared list holds at least one order; a null or empty
     * list shows a toast instead.
     */
    private void checkOrderAndOpen() {
        LotteryFuCai3DModelList instance = LotteryFuCai3DModelList.getInstance();
        if (instance.getFuCai3DOrderLists() != null && instance.getFuCai3DOrderLists().size() > 0) {
            openOrderListActivity();
        } else {
            showToast(getString(R.string.lottery_double_ball_order_isnull));
        }
    }

    /**
     * 开启订单列表页面
     */
    private void openOrderListActivity() {
        // A new order (orderIndex -1) opens the order screen, passing on the caller's app_id with
        // 0 as default; an edit only finishes, handing control back to whatever started this
        // screen. Either way this screen closes.
        if (orderIndex < 0) {
            Intent toCashierIntent = new Intent(this, LotteryFuCai3DOrderActivity.class);
            toCashierIntent.putExtra("app_id", getIntent().getIntExtra("app_id", 0));
            startActivity(toCashierIntent);
        }
        finish();
    }

	public void initViews() {
		findViewById(R.id.help_view).setOnClickListener(this);
		// 初始化选号数据
        zhiXuanNum = "";
        zu3Num = "";
        zu6Num = "";
        hundredSelected.clear();
        tenSelected.clear();
        unitSelected.clear();

        // 先加载所有需要的checkbox
        digitBoxes = new CheckBox[3][];
        // Each layout becomes one flat box array; digitBoxes holds the hundreds, tens and units
        // rows in that order.
        digitBoxes[0] = collectCheckBoxes((LinearLayout) findViewById(R.id.fucai_3d_hundred_layout));
        digitBoxes[1] = collectCheckBoxes((LinearLayout) findViewById(R.id.fucai_3d_ten_layout));
        digitBoxes[2] = collectCheckBoxes((LinearLayout) findViewById(R.id.fucai_3d_unit_layout));
        zu3Boxes = collectCheckBoxes((LinearLayout) findViewById(R.id.fucai_3d_zhu3_layout));
        zu6Boxes = collectCheckBoxes((LinearLayout) findViewById(R.id.fucai_3d_zhu6_layout));

        // Labels "0" through "9"; box i gets label i, so no layout may hold more than ten boxes.
        List<String> numsSet = new ArrayList<String>();
        for (int j = 0; j < 10; j++) {
            numsSet.add("" + j);
        }

        bindCheckBoxes(digitBoxes[0], numsSet, R.id.fucai_3d_hundred_layout);
        bindCheckBoxes(digitBoxes[1], numsSet, R.id.fucai_3d_ten_layout);
        bindCheckBoxes(digitBoxes[2], numsSet, R.id.fucai_3d_unit_layout);
        bindCheckBoxes(zu3Boxes,numsSet,R.id.fucai_3d_zhu3_layout);
        bindCheckBoxes(zu6Boxes,numsSet,R.id.fucai_3d_zhu6_layout);
        
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // The vibrator gives feedback for shake picks in onSensorChanged.
        vibrator = (Vibrator)this.getSystemService(VIBRATOR_SERVICE);
        zhiXuanResetButton = (Button) findViewById(R.id.double_ball_reset);
        zhiXuanResetButton.setOnClickListener(this);
        
        zu3ResetButton = (Button) findViewById(R.id.double_ball_reset_zu3);
        zu3ResetButton.setOnClickListener(this);
        zu6ResetButton = (Button) findViewById(R.id.double_ball_reset_zu6);
        zu6ResetButton.setOnClickListener(this);
        
        TextView rightTopBtn = (TextView) findViewById(R.id.right_top_btn);
        // The title-bar button is optional; when present it is shown and opens the selected
        // tickets.
        if (rightTopBtn != null) {
            rightTopBtn.setOnClickListener(this);
            rightTopBtn.setVisibility(View.VISIBLE);
            rightTopBtn.setText("已选彩票");
        }
        
        zhiXuanSubmitButton = (Button) findViewById(R.id.double_ball_submit);
        zhiXuanSubmitButton.setOnClickListener(this);
        zu3SubmitButton = (Button) findViewById(R.id.double_ball_submit_zu3);
        zu3SubmitButton.setOnClickListener(this);
        zu6SubmitButton = (Button) findViewById(R.id.double_ball_submit_zu6);
        zu6SubmitButton.setOnClickListener(this);

        String endTime = LotteryUtil.getLotteryIssuesModelByName("3d").getEndTime();

        StringBuffer sb = new StringBuffer();
        sb.append(LotteryUtil.formatTime(endTime).substring(5, 16));
        promptInfo = (TextView) findViewById(R.id.lottery_prompt_info);
        // The first prompt matches tab 0; updateTabTitles changes it per tab.
        promptInfo.setText("每项至少选择一个球");
	}
	
	/**
	 * Flattens a layout of rows into one array, five slots per row: row i, column j lands at
	 * i*5+j. With two rows of five, slots 0 to 9 are filled, and row 1, column 2 goes to slot 7; a
	 * row with fewer boxes leaves its remaining slots null.
	 */
	private CheckBox[] collectCheckBoxes(LinearLayout layout) {
		CheckBox[] checkBoxes = new CheckBox[layout.getChildCount() * 5];
		for (int i = 0; i < layout.getChildCount(); i++) {
			LinearLayout rowLayout = (LinearLayout) layout.getChildAt(i);

			for (int j = 0; j < rowLayout.getChildCount(); j++) {
				CheckBox ballBox = (CheckBox) rowLayout.getChildAt(j);
				checkBoxes[i * 5 + j] = ballBox;
			}
		}

		return checkBoxes;
	}
	
	/**
	 * Gives each box the label at the same index in nums and routes its toggles, tagged with
	 * layoutId, to onBallChecked; checkBoxes must not be longer than nums.
	 */
	private void bindCheckBoxes(CheckBox[] checkBoxes, List<String> nums,
			final int layoutId) {
		for (int i = 0; i < checkBoxes.length; i++) {
			CheckBox ballBox = checkBoxes[i];
			ballBox.setText(nums.get(i));
			ballBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					onBallChecked(buttonView, isChecked, layoutId);
				}
			});
		}
	}
	
	/**
	 * Keeps selection state in step with the boxes. The box text is added to or removed from the
	 * list for layoutId; then all five lists are sorted, their text buffers rebuilt and the three
	 * bet counts recomputed through LotteryUtil. String sorting equals numeric order because every
	 * label is one digit. Toggles made in code by reset, restore or random pick also arrive here,
	 * which is how those paths keep the lists current.
	 */
	public void onBallChecked(CompoundButton button, boolean checked,
			int layoutId) {

		// Repaints the ball to match its new state.
		TextColorUtil.changeTextColorRedOrWhite(button, checked);
		if (checked) {
			// 选中状态
			if (R.id.fucai_3d_hundred_layout == layoutId) {
				hundredSelected.add(button.getText().toString());
			}
			if (R.id.fucai_3d_ten_layout == layoutId) {
				tenSelected.add(button.getText().toString());
			}
			if (R.id.fucai_3d_unit_layout == layoutId) {
				unitSelected.add(button.getText().toString());
			}
			if (R.id.fucai_3d_zhu3_layout == layoutId) {
				zu3Selected.add(button.getText().toString());
			}
			if (R.id.fucai_3d_zhu6_layout == layoutId) {
				zu6Selected.add(button.getText().toString());
			}
		} else {
			// 未按下状态
			if (R.id.fucai_3d_hundred_layout == layoutId) {
				// remove(Object) drops one matching entry; a box only reports a change of state,
				// so a digit is never added twice.
				hundredSelected.remove(button.getText().toString());
			}
			if (R.id.fucai_3d_ten_layout == layoutId) {
				tenSelected.remove(button.getText().toString());
			}
			if (R.id.fucai_3d_unit_layout == layoutId) {
				unitSelected.remove(button.getText().toString());
			}
			if (R.id.fucai_3d_zhu3_layout == layoutId) {
				zu3Selected.remove(button.getText().toString());
			}
			if (R.id.fucai_3d_zhu6_layout == layoutId) {
				zu6Selected.remove(button.getText().toString());
			}
		}
		Collections.sort(hundredSelected);
		Collections.sort(tenSelected);
		Collections.sort(unitSelected);
		Collections.sort(zu3Selected);
		Collections.sort(zu6Selected);

		hundredText.delete(0, hundredText.length());
		tenText.delete(0, tenText.length());
		unitText.delete(0, unitText.length());
		zu3Text.delete(0, zu3Text.length());
		zu6Text.delete(0, zu6Text.length());

		for (String ball : hundredSelected) {
			hundredText.append(ball);
		}
		for (String ball : tenSelected) {
			tenText.append(ball);
		}
        for (String ball : unitSelected) {
            unitText.append(ball);
        }

        for (String ball : zu3Selected) {
            zu3Text.append(ball);
        }

        for (String ball : zu6Selected) {
            zu6Text.append(ball);
        }

        // 计算注数
        zhiXuanNum = LotteryUtil.get3DZhiXuanNum(hundredSelected.size(), tenSelected.size(), unitSelected.size());
        zu3Num = LotteryUtil.get3DZu3Num(zu3Selected.size());
        zu6Num = LotteryUtil.get3DZu6Num(zu6Selected.size());
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches clicks for the title-bar button, each tab's reset and submit buttons, and the
		// help view.
		switch (v.getId()) {
        case R.id.right_top_btn:
            checkOrderAndOpen();
            break;
        case R.id.double_ball_reset:
            resetZhiXuan();
            break;
        case R.id.double_ball_submit:
            submitZhiXuan();
            break;

        case R.id.double_ball_reset_zu3:
            resetZu3();
            break;
        case R.id.double_ball_submit_zu3:
			submitZu3();
			break;
        case R.id.double_ball_reset_zu6:
            resetZu6();
            break;
        case R.id.double_ball_submit_zu6:
			submitZu6();
			break;
            
        case R.id.help_view:
	    	// The explain screen reads its lottery type from a static field, so that field is set
	    	// before the screen starts.
	    	LotteryExplainActivity.lotteryType = "3d";
	    	startActivity(new Intent(this, LotteryExplainActivity.class));
	    	break;
        default:
            break;
		}
	}
	
	public void submitZhiXuan() {
		// Needs at least one digit per position. One digit in every position makes a single bet,
		// play method "101"; more in any position makes a compound bet, "102".
		if (hundredSelected.size() >=1 && tenSelected.size() >=1 && unitSelected.size() >= 1) {
			LotteryFuCai3DModelList dmlInstance = LotteryFuCai3DModelList.getInstance();
			// orderIndex is passed to the shared list's remove before the new model is built; the
			// model is then appended at the end, not put back at orderIndex.
			dmlInstance.remove(orderIndex);
			LotteryFuCai3DModel model = new LotteryFuCai3DModel();
			List<LotteryFuCai3DModel> lotteryFuCai3DOrderLists = new ArrayList<LotteryFuCai3DModel>();
			if (hundredSelected.size() == 1 && tenSelected.size() == 1
					&& unitSelected.size() == 1) {// 单式
				model.setType("直选单式");
				model.setPlayMethod("101");
			} else {
				model.setType("直选复式");
				model.setPlayMethod("102");
			}
			// The count from LotteryUtil is turned into a string and parsed back for setNum.
			zhiXuanNum = LotteryUtil.get3DZhiXuanNum(hundredSelected.size(),
					tenSelected.size(), unitSelected.size()) + "";
			// ballValue joins the three positions in order, e.g. hundreds [1,5], tens [3] and
			// units [0,9] give [1,5,3,0,9]; the separate hundred, ten and unit copies keep which
			// digit belongs where, and restoreOrder reads those.
			List<String> ballValues = new ArrayList<String>();
			ballValues.addAll(hundredSelected);
			ballValues.addAll(tenSelected);
			ballValues.addAll(unitSelected);
			model.setBallValue(ballValues);

			List<String> hundreds = new ArrayList<String>();
			List<String> tens = new ArrayList<String>();
			List<String> units = new ArrayList<String>();
			hundreds.addAll(hundredSelected);
			tens.addAll(tenSelected);
			units.addAll(unitSelected);
			model.setHundred(hundreds);
			model.setTen(tens);
			model.setUnit(units);

			model.setNum(Integer.parseInt(zhiXuanNum));
			// Every new order starts at one multiple.
			model.setMultiples(1);

			// The existing orders are copied into a new list with the model appended, and that
			// list is set back; a null or empty list yields a list of just this model.
			if (dmlInstance.getFuCai3DOrderLists() != null
					&& dmlInstance.getFuCai3DOrderLists().size() > 0) {
				for (LotteryFuCai3DModel tmp : dmlInstance
						.getFuCai3DOrderLists()) {
					lotteryFuCai3DOrderLists.add(tmp);
				}
				lotteryFuCai3DOrderLists.add(model);
			} else {
				lotteryFuCai3DOrderLists.add(model);
			}
			dmlInstance.setFuCai3DOrderLists(lotteryFuCai3DOrderLists);
			openOrderListActivity();
		} else {
			showToast("每位至少选择一个号码");
		}
	}

	/**
	 * 组3提交
	 * */
	public void submitZu3() {
		// Group three needs at least two digits and is always stored as compound, "202", with a
		// copy of the sorted selection as its ball values.
		if (zu3Selected.size() < 2) {
			showToast("至少选择二个号码");
		} else {
			LotteryFuCai3DModelList dmlInstance = LotteryFuCai3DModelList
					.getInstance();
			dmlInstance.remove(orderIndex);
			LotteryFuCai3DModel model = new LotteryFuCai3DModel();
			List<LotteryFuCai3DModel> lotteryFuCai3DOrderLists = new ArrayList<LotteryFuCai3DModel>();
			model.setType("组三复式");
			model.setPlayMethod("202");
			zu3Num = LotteryUtil.get3DZu3Num(zu3Selected.size()) + "";
			List<String> ballValues = new ArrayList<String>();
			ballValues.addAll(zu3Selected);
			model.setBallValue(ballValues);
			model.setNum(Integer.parseInt(zu3Num));
			model.setMultiples(1);
			if (dmlInstance.getFuCai3DOrderLists() != null
					&& dmlInstance.getFuCai3DOrderLists().size() > 0) {
				for (LotteryFuCai3DModel tmp : dmlInstance
						.getFuCai3DOrderLists()) {
					lotteryFuCai3DOrderLists.add(tmp);
				}
				lotteryFuCai3DOrderLists.add(model);
			} else {
				lotteryFuCai3DOrderLists.add(model);
			}
			dmlInstance.setFuCai3DOrderLists(lotteryFuCai3DOrderLists);
			openOrderListActivity();
		}
	}

	/**
	 * 组6提交
	 * */
	public void submitZu6() {
		// Group six needs at least three digits: exactly three is the single form "801" and more
		// is compound "302"; restoreOrder maps both back to tab 2.
		if (zu6Selected.size() < 3) {
			showToast("至少选择三个号码");
		} else {
			LotteryFuCai3DModelList dmlInstance = LotteryFuCai3DModelList
					.getInstance();
			dmlInstance.remove(orderIndex);
			LotteryFuCai3DModel model = new LotteryFuCai3DModel();
			List<LotteryFuCai3DModel> lotteryFuCai3DOrderLists = new ArrayList<LotteryFuCai3DModel>();
			if (zu6Selected.size() == 3) {
				model.setPlayMethod("801");
				model.setType("组六单式");
			} else {
				model.setPlayMethod("302");
				model.setType("组六复式");
			}
			zu6Num = LotteryUtil.get3DZu6Num(zu6Selected.size()) + "";
			List<String> ballValues = new ArrayList<String>();
			ballValues.addAll(zu6Selected);
			model.setBallValue(ballValues);
			model.setNum(Integer.parseInt(zu6Num));
			model.setMultiples(1);
			if (dmlInstance.getFuCai3DOrderLists() != null
					&& dmlInstance.getFuCai3DOrderLists().size() > 0) {
				for (LotteryFuCai3DModel tmp : dmlInstance
						.getFuCai3DOrderLists()) {
					lotteryFuCai3DOrderLists.add(tmp);
				}
				lotteryFuCai3DOrderLists.add(model);
			} else {
				lotteryFuCai3DOrderLists.add(model);
			}
			dmlInstance.setFuCai3DOrderLists(lotteryFuCai3DOrderLists);
			openOrderListActivity();
		}
	}

	/**
	 * Reset and submit buttons of the three tabs, found in initViews; each uses this activity as
	 * its click listener.
	 */
	private Button zhiXuanResetButton,zu3ResetButton,zu6ResetButton;
	private Button zhiXuanSubmitButton,zu3SubmitButton,zu6SubmitButton;
	/**
	 * 直选重置方法
	 */
	private void resetZhiXuan(){
		// Unchecking fires onBallChecked for every box that was checked, and that is what empties
		// the position lists and resets the text and count; the lists are not cleared directly.
		for (int i = 0; i < digitBoxes.length; i++) {
			CheckBox[] checkBoxes = digitBoxes[i];
			for (int j = 0; j < checkBoxes.length; j++) {
				CheckBox ballBox = checkBoxes[j];
				ballBox.setChecked(false);
			}
		}
	}
	
	/**
	 * 组三重置方法
	 */
	private void resetZu3(){
		// Works like resetZhiXuan, for the group-three boxes only.
		for (int i = 0; i < zu3Boxes.length; i++) {
			zu3Boxes[i].setChecked(false);
		}
	}
	
	/**
	 * 组六重置方法
	 */
	private void resetZu6(){
		for (int i = 0; i < zu6Boxes.length; i++) {
			zu6Boxes[i].setChecked(false);
		}
	}
	
	/**
	 * 显示Toast对话框
	 * @param text 需要显示的文本
	 */
	private void showToast(String text) {
		// One Toast is reused, so a new message replaces the shown text instead of queueing
		// another toast.
		if (toast == null) {
			toast = Toast
					.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A reading above 14 m/s² on any axis counts as a shake; gravity at rest is about 9.8, so
		// a still device does not trigger it. Every such reading re-picks and vibrates for 500 ms,
		// so one shake can fire several times.
		int sensorType = event.sensor.getType();
	    float[] values = event.values;
	    if (sensorType == Sensor.TYPE_ACCELEROMETER) {
	        if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math.abs(values[2]) > 14)) {
	            randomPick();
	            vibrator.vibrate(500);
	        }
	    }
	}

    private TextView promptInfo;

    private void randomPick() {
		// Fills only the current tab. Tab 0 gets one independent digit from 0 to 9 per position;
		// tab 1 gets two values and tab 2 three from LotteryUtil.getRandomNum, matching each tab's
		// minimum count. Each branch resets its tab first so only the new pick stays checked.
		Random r = new Random();
		// The tab index is compared as a string; 0, 1 and 2 follow the order the tabs are added in
		// setupTabs.
		if("0".equals(getTabHost().getCurrentTab()+"")){
			String h = r.nextInt(10) + "";
			String t = r.nextInt(10) + "";
			String u = r.nextInt(10) + "";
			
			resetZhiXuan();
			
			List<String> h1= new ArrayList<String>();
			h1.add(h);
			List<String> h2= new ArrayList<String>();
			h2.add(t);
			List<String> h3= new ArrayList<String>();
			h3.add(u);
			
			LotteryUtil.setChecked(digitBoxes[0], h1);
			LotteryUtil.setChecked(digitBoxes[1], h2);
			LotteryUtil.setChecked(digitBoxes[2], h3);
		}else if("1".equals(getTabHost().getCurrentTab()+"")){
			resetZu3();
			List<String> h= LotteryUtil.getRandomNum(9, 2);
			LotteryUtil.setChecked(zu3Boxes, h);
		}else if("2".equals(getTabHost().getCurrentTab()+"")){
			resetZu6();
			List<String> h= LotteryUtil.getRandomNum(9, 3);
			LotteryUtil.setChecked(zu6Boxes, h);
		}
	}

    private void updateTabTitles(TabHost mTabHost) {
        // Expects exactly three tabs: recolours every title, white for the selected tab and grey
        // for the others, then shows the minimum-selection hint of the selected tab.
        for (int i = 0; i < 3; i++) {
            TextView textView = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            textView.setGravity(Gravity.CENTER);
            textView.getPaint().setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
            if (mTabHost.getCurrentTab() != i) {
                textView.setTextColor(this.getResources().getColorStateList(R.color.black_grey));
            } else {
                textView.setTextColor(this.getResources().getColorStateList(android.R.color.white));
            }
        }
        switch (mTabHost.getCurrentTab()) {
            case 0:
                promptInfo.setText("每项至少选择一个球");
                break;
            case 1:
                promptInfo.setText("至少选择两个球");
                break;
            case 2:
                promptInfo.setText("至少选择三个球");
                break;

            default:
                break;
        }
    }
    private void restoreOrder() {
        // Read once at create; -1 means a new order, anything else is a position in the
        // shared order list that must still exist there.
        orderIndex = getIntent().getIntExtra("index", -1);

        if (orderIndex >= 0) {
            // The shared list must exist and hold an entry at orderIndex.
            editingModel = LotteryFuCai3DModelList.getInstance().getFuCai3DOrderLists().get(orderIndex);
            String playtype = editingModel.getPlayMethod();
            TabHost tabHost = getTabHost();
            // The play method picks the tab: "101" and "102" are direct, "202" is group three,
            // "801" and "302" are group six; any other code leaves tabs and boxes unchanged.
            // Checking boxes runs onBallChecked, which rebuilds the selection lists used on
            // submit.
            if (playtype.equals("101")||playtype.equals("102")) {
                tabHost.setCurrentTab(0);
                resetZhiXuan();
                // Direct orders are restored from the per-position lists, because the joined ball
                // values no longer show which position each digit came from.
                LotteryUtil.setChecked(digitBoxes[0], editingModel.getHundred());
                LotteryUtil.setChecked(digitBoxes[1], editingModel.getTen());
                LotteryUtil.setChecked(digitBoxes[2], editingModel.getUnit());
            }else if(playtype.equals("202")){
                tabHost.setCurrentTab(1);
                resetZu3();
                LotteryUtil.setChecked(zu3Boxes, editingModel.getBallValue());
            }else if(playtype.equals("801")||playtype.equals("302")){
                tabHost.setCurrentTab(2);
                resetZu6();
                LotteryUtil.setChecked(zu6Boxes,editingModel.getBallValue());

            }

        }
    }
	
}
