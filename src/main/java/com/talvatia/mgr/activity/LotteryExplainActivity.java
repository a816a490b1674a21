/*
 * Rules screen showing web pages for one lottery in a WebView, with three buttons switching
 * between the play introduction, play rules and prize rules pages. The lottery comes from the
 * static lotteryType, set before the screen opens and kept in the instance state, and each page
 * URL is UrlConfig.LOTTERY_RULE_URL plus lotteryType plus a page suffix. Each switch shows a
 * cancelable loading dialog, highlights the chosen button and loads the page; the confirm button
 * and Back release the WebView before finishing.
 */
package com.talvatia.mgr.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.talvatia.mgr.R;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.session.UrlConfig;
import com.talvatia.mgr.util.LogUtil;

/**
 * 玩法介绍界面
 */
public class LotteryExplainActivity extends AbstractActivity implements View.OnClickListener {

	public static final String TAG = "ExplainActivity";
	/** ssq, dlt or 3d: set by the page that opens the rules. */
	public static String lotteryType;

	private WebView webView;
	private Button playRuleButton;
	private Button howToPlayButton;
	private Button winnerRuleButton;

	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static value wins; the saved copy is read only when the static field is null and a
		// saved state exists.
		if (lotteryType == null && savedInstanceState != null) {
			lotteryType = savedInstanceState.getString("lotteryType");
		}

		setContentLayout(R.layout.lottery_explain, R.layout.opr_title_bar, getString(R.string.play_rule));

		// lotteryType must be set before this call, since initViews builds the first URL from it.
		initViews();

		// Any other type keeps the title passed to setContentLayout.
		if (lotteryType.equals("ssq")) {
			setTitleText("双色球玩法规则");
		} else if (lotteryType.equals("dlt")) {
			setTitleText("大乐透玩法规则");
		} else if (lotteryType.equals("3d")) {
			setTitleText("福彩3d玩法规则");
		}
		// Button 2 matches the _wfjs introduction page that initViews loads first.
		highlightTab(2);
		// Cancelable lets Back dismiss the dialog without leaving the screen.
		loadingDialog.setCancelable(true);
		loadingDialog.showLoading("正在加载玩法介绍");
	}

	// 初始化界面
	private void initViews() {

		loadingDialog = new LoadingDialog(this);
		webView = (WebView) findViewById(R.id.wv);
		webView.loadUrl(UrlConfig.LOTTERY_RULE_URL + lotteryType + "_wfjs");
		webView.setNetworkAvailable(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// A cached copy is used whenever present, even if expired, and the network only when none
		// exists.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		playRuleButton = (Button) findViewById(R.id.play_rule);
		playRuleButton.setOnClickListener(this);
		howToPlayButton = (Button) findViewById(R.id.how_to_play);
		howToPlayButton.setOnClickListener(this);
		winnerRuleButton = (Button) findViewById(R.id.winner_rule);
		winnerRuleButton.setOnClickListener(this);

		webView.setWebViewClient(new ExplainWebViewClient(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the static value with the instance state so onCreate can restore it.
		outState.putString("lotteryType", lotteryType);
	}

	@Override
	protected void onDestroy() {
		LogUtil.i(TAG, "ExplainActivity onDestroy");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm releases the WebView before finishing; after destroy the WebView must not be
		// used again.
		case R.id.success_confirm:
			releaseWebView();
			finish();
			break;
		// 玩法规则
		case R.id.play_rule:
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading("正在加载玩法规则");
			webView.loadUrl(UrlConfig.LOTTERY_RULE_URL + lotteryType + "_wfgz");
			highlightTab(1);
			break;

		// 玩法介绍
		case R.id.how_to_play:
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading("正在加载玩法介绍");
			webView.loadUrl(UrlConfig.LOTTERY_RULE_URL + lotteryType + "_wfjs");
			highlightTab(2);
			break;

		// 奖项规则
		case R.id.winner_rule:
			loadingDialog.setCancelable(true);
			loadingDialog.showLoading("正在加载奖项规则");
			highlightTab(3);
			webView.loadUrl(UrlConfig.LOTTERY_RULE_URL + lotteryType + "_jxgz");
			break;
		}
	}

	/**
	 * which 1, 2 and 3 map to play rules, introduction and prize rules; the chosen button gets the
	 * orange background and bold text, the other two blue and plain, and any other value changes
	 * nothing.
	 */
	private void highlightTab(int which) {
		if (which == 1) {
			playRuleButton.setBackgroundResource(R.drawable.btn_orange_bg);
			howToPlayButton.setBackgroundResource(R.drawable.btn_blue_bg);
			winnerRuleButton.setBackgroundResource(R.drawable.btn_blue_bg);
			playRuleButton.setText(Html.fromHtml("<b>玩法规则</b>"));
			howToPlayButton.setText(Html.fromHtml("玩法介绍"));
			winnerRuleButton.setText(Html.fromHtml("奖项规则"));
		} else if (which == 2) {
			playRuleButton.setBackgroundResource(R.drawable.btn_blue_bg);
			howToPlayButton.setBackgroundResource(R.drawable.btn_orange_bg);
			winnerRuleButton.setBackgroundResource(R.drawable.btn_blue_bg);
			playRuleButton.setText(Html.fromHtml("玩法规则"));
			howToPlayButton.setText(Html.fromHtml("<b>玩法介绍</b>"));
			winnerRuleButton.setText(Html.fromHtml("奖项规则"));
		} else if (which == 3) {
			playRuleButton.setBackgroundResource(R.drawable.btn_blue_bg);
			howToPlayButton.setBackgroundResource(R.drawable.btn_blue_bg);
			winnerRuleButton.setBackgroundResource(R.drawable.btn_orange_bg);
			playRuleButton.setText(Html.fromHtml("玩法规则"));
			howToPlayButton.setText(Html.fromHtml("玩法介绍"));
			winnerRuleButton.setText(Html.fromHtml("<b>奖项规则</b>"));
		}
	}

	// 回收WebView资源
	private void releaseWebView() {
		// Stops any load in progress before the WebView is destroyed.
		if (webView != null) {
			webView.stopLoading();
			webView.destroyDrawingCache();
			webView.destroy();
		}
		// Only a request; the runtime may not collect at once.
		System.gc();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/****
	 * 拦截返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on its first event only: the WebView is released and the screen
		// finishes, returning true so the default handling does not also run.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			releaseWebView();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
