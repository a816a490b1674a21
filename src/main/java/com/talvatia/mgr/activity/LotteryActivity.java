/*
 * Shows a lottery hub with one card for each of three games, and fills each card's title,
 * sale-close time and draw time from the issue list cached in LotteryUtil. When that cache was
 * queried on a different date or is empty, it shows loading text and fires a LotteryRequest
 * instead. A card tap opens that game's pick screen only after showIssues has set the card's ready
 * flag. It forwards the caller's app_id extra and the matching issue model. The title-bar button
 * repeats the load, and finish empties the three shared bet-list singletons.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.lottery.LotteryRequest;
import com.talvatia.mgr.model.LotteryDoubleBallListsModel;
import com.talvatia.mgr.model.LotteryFuCai3DModelList;
import com.talvatia.mgr.model.LotteryIssueModel;
import com.talvatia.mgr.model.LotterySuperLottoListsModel;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.LotteryUtil;
import com.talvatia.mgr.util.StringUtil;

import java.util.List;

/**
 * 彩票中心
 * 
 * */
public class LotteryActivity extends AbstractActivity implements
		View.OnClickListener {
	public static final String TAG = "LotteryActivity";
	private Button button;
	private RelativeLayout doubleBallLayout, daletouLayout, sanDLayout;
	TextView doubleBallTitle, daletouTitle, sanDTitle, doubleBallStages,
			daletouStages, sanDStages, doubleBallDraw, daletouDraw, sanDDraw;
	RadioButton radioHome, radioDraw, radioMe, radioMore;
	boolean initialLoad = true;

	/**
	 * One loader instance is reused for every load, and loadIssues sets its callback, id and
	 * lottery number again before each request.
	 */
	LotteryRequest issueLoader = new LotteryRequest(1);
	/**
	 * The callback object is constructed with a reference to this activity.
	 */
	private LotteryRequest.IssueCallback loaderCallback = new LotteryIssueCallback(
			this);
	/**
	 * Each flag starts false and is set to true only in showIssues when an issue for that game is
	 * found. onClick ignores taps on a card while its flag is false, and nothing in this class
	 * sets a flag back to false.
	 */
	boolean doubleBallReady, daletouReady, sanDReady;
	DialogManager controller;
	/**
	 * These are handed to the pick screens as serializable extras under the keys ssqIssue,
	 * dltIssue and fc3dIssue.
	 */
	LotteryIssueModel ssqIssue, dltIssue, fc3dIssue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleResId = R.string.lottery_center;
		setContentLayout(R.layout.lottery_center, R.layout.opr_title_bar,
				getString(R.string.lottery_center));
		initViews();
	}

	/**
	 * Must run before onResume, because onResume touches the radio buttons and text views looked
	 * up here. onCreate calls it right after the layout is set.
	 */
	public void initViews() {
		controller = new DialogManager(this);
		doubleBallLayout = (RelativeLayout) findViewById(R.id.double_ball);
		doubleBallLayout.setOnClickListener(this);
		daletouLayout = (RelativeLayout) findViewById(R.id.daletou);
		daletouLayout.setOnClickListener(this);
		sanDLayout = (RelativeLayout) findViewById(R.id.san_d);
		sanDLayout.setOnClickListener(this);

		// The label sits on the title-bar button whose clicks arrive in onRightTopBtnClick, which
		// reloads the issues.
		setRightTopText("刷新");

		radioHome = (RadioButton) findViewById(R.id.lottery_home);
		radioHome.setOnClickListener(this);
		radioDraw = (RadioButton) findViewById(R.id.lottery_draw);
		radioDraw.setOnClickListener(this);
		radioMe = (RadioButton) findViewById(R.id.lottery_me);
		radioMe.setOnClickListener(this);
		radioMore = (RadioButton) findViewById(R.id.lottery_more);
		radioMore.setOnClickListener(this);

		doubleBallTitle = (TextView) findViewById(R.id.double_ball_title);
		daletouTitle = (TextView) findViewById(R.id.daletou_title);
		sanDTitle = (TextView) findViewById(R.id.san_d_title);
		doubleBallStages = (TextView) findViewById(R.id.double_ball_stages);
		doubleBallDraw = (TextView) findViewById(R.id.double_ball_Draw);
		daletouStages = (TextView) findViewById(R.id.daletou_stages);
		daletouDraw = (TextView) findViewById(R.id.daletou_Draw);
		sanDStages = (TextView) findViewById(R.id.san_d_stages);
		sanDDraw = (TextView) findViewById(R.id.san_d_Draw);

	}

	/**
	 * Expects at least 12 characters laid out as yyyyMMddHHmm and keeps only month, day, hour and
	 * minute; a shorter string throws StringIndexOutOfBoundsException. For example "yyyyMMddHHmm"
	 * gives "MM-dd&nbsp;HH:mm". The &nbsp; is there because the result goes through Html.fromHtml.
	 */
	public String formatTime(String stagesTime) {
		// yyyyMMddHHmm
		String timeFormat = stagesTime.substring(4, 6) + "-"
				+ stagesTime.substring(6, 8) + "&nbsp;"
				+ stagesTime.substring(8, 10) + ":"
				+ stagesTime.substring(10, 12);
		return timeFormat;
	}

	/**
	 * Puts placeholder text in all nine card text views, so old issue data is not left on screen
	 * while a request is pending.
	 */
	public void showLoadingTitles() {
		String head1 = "<b>双色球</b> &nbsp;期次载入中";
		doubleBallTitle.setText(Html.fromHtml(head1));
		doubleBallStages.setText(Html.fromHtml("停售时间:&nbsp;载入中"));
		doubleBallDraw.setText(Html.fromHtml("开奖时间:&nbsp;载入中"));

		head1 = "<b>大乐透</b> &nbsp;期次载入中";
		daletouTitle.setText(Html.fromHtml(head1));
		daletouStages.setText(Html.fromHtml("停售时间:&nbsp;载入中"));
		daletouDraw.setText(Html.fromHtml("开奖时间:&nbsp;载入中"));

		head1 = "<b>福彩3D</b> &nbsp;期次载入中";
		sanDTitle.setText(Html.fromHtml(head1));
		sanDStages.setText(Html.fromHtml("停售时间:&nbsp;载入中"));
		sanDDraw.setText(Html.fromHtml("开奖时间:&nbsp;载入中"));
	}

	@Override
	public void onRightTopBtnClick(View v) {
		showLoadingTitles();
		loadIssues();
	}

	@Override
	public void onClick(View v) {
		// A fresh bundle is made for every click, but only the three game cases put anything in
		// it.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.double_ball:
			//双色球
			if (doubleBallReady) {
				Intent intent = new Intent(this, LotteryDoubleBallActivity.class);
				// The app_id extra this screen was started with is passed on; 0 is used if it is
				// absent.
				intent.putExtra("app_id", this.getIntent()
						.getIntExtra("app_id", 0));
				bundle.putSerializable("ssqIssue", ssqIssue);
				intent.putExtras(bundle);
				startActivity(intent);

			}
			break;
		case R.id.daletou:
			if (daletouReady) {
				Intent LotterySuperLotto = new Intent(this,
						LotterySuperLotto.class);
				LotterySuperLotto.putExtra("app_id", this.getIntent()
						.getIntExtra("app_id", 0));
				bundle.putSerializable("dltIssue", dltIssue);
				LotterySuperLotto.putExtras(bundle);
				startActivity(LotterySuperLotto);
			}
			break;

		case R.id.san_d:
			if (sanDReady) {
				Intent LotteryFuCai3D = new Intent(this,
						LotteryFuCai3dActivity.class);
				LotteryFuCai3D.putExtra("app_id", this.getIntent()
						.getIntExtra("app_id", 0));
				bundle.putSerializable("fc3dIssue", fc3dIssue);
				LotteryFuCai3D.putExtras(bundle);
				startActivity(LotteryFuCai3D);
			}
			break;

		// 底部按钮切换--彩票中心
		case R.id.lottery_home:
			Intent homeIntent = new Intent(this, LotteryActivity.class);
			break;
		// 底部按钮切换
		case R.id.lottery_draw:
			Intent activity = new Intent(this, LotteryDrawActivity.class);
			startActivity(activity);
			break;
		// 底部按钮切换--我的
		case R.id.lottery_me:
			Intent activity2 = new Intent(this, LotteryMeActivity.class);
			startActivity(activity2);
			break;
		// 底部按钮切换--其他
		case R.id.lottery_more:
			Intent activity3 = new Intent(this, LotteryMoreActivity.class);
			startActivity(activity3);
			break;
		}
	}

	/**
	 * 结束前清空缓存的投注列表
	 * 
	 * */
	@Override
	public void finish() {
		// The lists are emptied before the activity ends, so the next visit to the hub starts with
		// no leftover bets in the shared singletons.
		clearCachedLists();
		super.finish();
	}

	private void clearCachedLists() {
		LotteryFuCai3DModelList.getInstance()
				.clear();
		LotteryDoubleBallListsModel.getInstance()
				.clear();
		LotterySuperLottoListsModel.getInstance()
				.clear();
	}

	@Override
	protected void onResume() {
		// The bottom bar is reset to the home tab on every resume, because the other tabs start
		// separate activities and return here.
		radioHome.setChecked(true);
		radioDraw.setChecked(false);
		radioMe.setChecked(false);
		radioMore.setChecked(false);
		// 如果不是今天的期次
		if (!LotteryUtil.getCurDate().equals(LotteryUtil.getLastQueryIssueDate())) {
			showLoadingTitles();
			loadIssues();
		} else if (LotteryUtil.getLastLotteryIssueModelLists() != null
				&& LotteryUtil.getLastLotteryIssueModelLists().size() > 0) {
			showIssues(LotteryUtil.getLastLotteryIssueModelLists());
		} else {
			showLoadingTitles();
			loadIssues();
		}
		Constants.CUR_CLASS_NAME = Constants.NO_CLASS_TAG;
		super.onResume();
	}

	/**
	 * Walks the cached issue list and matches each entry's lottery code against "ssq", "dlt" or
	 * "3d", ignoring any other code. A later entry with the same code overwrites an earlier one.
	 * End and draw times go through formatTime, so each needs at least 12 characters. The 3D
	 * card's draw line is fixed text rather than a value from the issue.
	 */
	void showIssues(List<LotteryIssueModel> IssueModels) {
		for (int i = 0; i < LotteryUtil.getLastLotteryIssueModelLists().size(); i++) {
			LotteryIssueModel issue = (LotteryIssueModel) LotteryUtil
					.getLastLotteryIssueModelLists().get(i);
			if (issue.getLotteryNo().equals("ssq")) {
				ssqIssue = issue;
				String head1 = "<b>双色球</b> &nbsp;第<b>"
						+ issue.getBatchCode() + "</b>期";
				doubleBallTitle.setText(Html.fromHtml(head1));
				doubleBallStages.setText(Html.fromHtml("停售时间:&nbsp;"
						+ formatTime(issue.getEndTime())));
				doubleBallDraw.setText(Html.fromHtml("开奖时间:&nbsp;"
						+ formatTime(issue.getOpenAwardTime())));
				doubleBallReady = true;
			} else if (issue.getLotteryNo().equals("dlt")) {
				dltIssue = issue;
				String head1 = "<b>大乐透</b> &nbsp;第<b>"
						+ issue.getBatchCode() + "</b>期";
				daletouTitle.setText(Html.fromHtml(head1));
				daletouStages.setText(Html.fromHtml("停售时间:&nbsp;"
						+ formatTime(issue.getEndTime())));
				daletouDraw.setText(Html.fromHtml("开奖时间:&nbsp;"
						+ formatTime(issue.getOpenAwardTime())));
				daletouReady = true;
			} else if (issue.getLotteryNo().equals("3d")) {
				fc3dIssue = issue;
				String head1 = "<b>福彩3D</b> &nbsp;第<b>"
						+ issue.getBatchCode() + "</b>期";
				sanDTitle.setText(Html.fromHtml(head1));
				sanDStages.setText(Html.fromHtml("停售时间:&nbsp;"
						+ formatTime(issue.getEndTime())));
				sanDDraw.setText(Html.fromHtml("开奖时间:&nbsp;每日&nbsp;20:30"));
				sanDReady = true;
			}
		}
	}

	/**
	 * Configures the shared loader with the callback, uses the logged-in id as the lottery id and
	 * an empty lottery number, then builds and sends the request. Any result is delivered through
	 * loaderCallback.
	 */
	public void loadIssues() {
		issueLoader.setIssueCallback(loaderCallback);
		issueLoader.setLotteryId(UserSession.getLoginId());
		issueLoader.setLotteryNo("");
		issueLoader.buildRequest();
		issueLoader.execute();
	}

}
