/*
 * Closes the activity's loadingDialog when the WebView reports that the page has finished, then
 * keeps the default WebViewClient behaviour.
 */
package com.talvatia.mgr.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 玩法说明页加载完后关闭加载框
 */
public class ExplainWebViewClient extends WebViewClient {
	private final LotteryExplainActivity activity;

	public ExplainWebViewClient(LotteryExplainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loadingDialog.dismiss();
		super.onPageFinished(view, url);
	}
}
