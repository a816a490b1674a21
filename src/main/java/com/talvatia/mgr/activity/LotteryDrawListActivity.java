/*
 * History screen listing past draws of one lottery, pageSize rows per request. loadDrawData reads
 * the lottery number from the LotteryNo extra, defaulting to ssq, and asks requestHelper for rows
 * 1 to pageSize; the next-page button asks for the following range and sets loadingNextPage, and
 * DrawListCallback is built with this activity to receive results. Refresh resets paging, empties
 * the adapter and clears the helper's cached list before loading page one again.
 */
package com.talvatia.mgr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.LotteryDrawListAdapter;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.lottery.LotteryRequest;
import com.talvatia.mgr.model.LotteryDrawModel;
import com.talvatia.mgr.model.LotteryListModel;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.LotteryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史开奖信息列表
 *
 */
public class LotteryDrawListActivity extends AbstractActivity implements View.OnClickListener {

	public static final String TAG = "LotteryDrawListActivity";

	// 实例化数据处理类
	LotteryRequest requestHelper = new LotteryRequest(5);
	// 信息列表
	ListView recordList;
	// 历史开奖适配器
	LotteryDrawListAdapter recordAdapter;
	// 历史开奖信息列表
	List<LotteryDrawModel> drawList;
	// 历史开奖要显示的列表
	List<LotteryDrawModel> displayList;
	TextView noDataView; // 无记录显示的文字提示
	DialogManager toastDialog;
	LoadingDialog loadingDialog;
	private Bundle intentExtras = null;
	boolean firstLoad = true;
	boolean loadingNextPage = false;
	private Button nextPageButton;
	/**
	 * 1-based count of pages requested; row ranges come from it and pageSize.
	 */
	private int pageIndex = 1; // 翻页控制
	private int startPage = 1;
	private int pageSize = 10;
	/**
	 * Rows in the last page received; compared with pageSize to tell whether another page may
	 * exist.
	 */
	int currentPageCount = 0;
	String lotteryNo = "ssq";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		titleResId = R.string.lottery_draw_list;
		setContentLayout(R.layout.lottery_draw_list, R.layout.opr_title_bar, getString(R.string.lottery_award_center));
		initViews();
		loadDrawData();
		drawList = new ArrayList<LotteryDrawModel>();
		displayList = new ArrayList<LotteryDrawModel>();
	}

	public void initViews() {
		loadingDialog = new LoadingDialog(this);
		toastDialog = new DialogManager(this);
		noDataView = (TextView) findViewById(R.id.no_data);
		noDataView.setText(getString(R.string.no_transaction_record));
		noDataView.setVisibility(View.GONE);
		setRightTopText("刷新");
		// 初始化信息列表
		recordList = (ListView) findViewById(R.id.record_list);
		recordAdapter = new LotteryDrawListAdapter(this);
		recordList.setAdapter(recordAdapter);
		nextPageButton = (Button) findViewById(R.id.next_page);
		nextPageButton.setOnClickListener(this);
	}

	/**
	 * Reads month, day, hour and minute from positions 4 to 12 of a yyyyMMddHHmm string and joins
	 * them as MM-dd&nbsp;HH:mm; fewer than 12 characters throws.
	 */
	public String formatDrawTime(String drawTimeString) {
		return drawTimeString.substring(4, 6) + "-" + drawTimeString.substring(6, 8) + "&nbsp;"
				+ drawTimeString.substring(8, 10) + ":" + drawTimeString.substring(10, 12);
	}

	@Override
	public void onRightTopBtnClick(View v) {

		loadingNextPage = false;
		pageIndex = 1;
		startPage = 1;
		currentPageCount = 0;
		// Fresh lists go to the adapter so the old rows vanish before the reload returns.
		drawList = new ArrayList<LotteryDrawModel>();
		displayList = new ArrayList<LotteryDrawModel>();
		recordAdapter.setDraws(displayList);
		recordAdapter.notifyDataSetChanged();
		// 清除原来的缓存
		requestHelper.setLotteryList((LotteryListModel) null);
		loadDrawData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.next_page:
			// A page shorter than pageSize means the end was reached; with currentPageCount still
			// at its starting 0 the alert also shows.
			if (currentPageCount < pageSize) {
				toastDialog.showAlert("没有下一页记录了");
				return;
			}
			requestHelper.setLotteryId(UserSession.getLoginId());
			// Next page range: with pageIndex 1 and pageSize 10, rows 11 to 20 are asked for and
			// pageIndex becomes 2.
			requestHelper.setBeginNum(pageIndex * pageSize + 1 + "");
			pageIndex++;
			requestHelper.setEndNum(pageIndex * pageSize + "");
			loadingDialog.show();
			requestHelper.buildRequest();
			requestHelper.send();
			// Marks the pending request as a next-page load; loadDrawData sets it back to false.
			loadingNextPage = true;
			break;

		}
	}

	// 查询开奖信息
	public void loadDrawData() {
		requestHelper.setDrawCallback(requestCallback);
		requestHelper.setLotteryId(UserSession.getLoginId());
		pageIndex = 1;
		loadingNextPage = false;
		intentExtras = this.getIntent().getExtras();

		if (intentExtras != null) {
			// getString yields null when the extra is absent, which the check below turns into
			// ssq.
			lotteryNo = intentExtras.getString("LotteryNo");
		}
		if( lotteryNo == null || lotteryNo.equals("")){
			lotteryNo = "ssq";
		}

		// The request uses lower case, so SSQ from the draw center becomes ssq; the title lookup
		// below gets lotteryNo as passed.
		requestHelper.setLotteryNo(lotteryNo.toLowerCase());

		titleView = (TextView) findViewById(R.id.trans_title);
		titleView.setText(LotteryUtil.getLotteryName(lotteryNo));
		// The first load always asks for rows 1 to pageSize.
		requestHelper.setBeginNum("1");
		requestHelper.setEndNum(pageSize + "");
		loadingDialog.show();
		requestHelper.buildRequest();
		requestHelper.send();
	}

	// 查询开奖信息回调函数
	private LotteryRequest.DrawCallback requestCallback = new DrawListCallback(this);

	@Override
	protected void onResume() {
		Constants.CUR_CLASS_NAME = Constants.NO_CLASS_TAG;
		super.onResume();
	}
}
