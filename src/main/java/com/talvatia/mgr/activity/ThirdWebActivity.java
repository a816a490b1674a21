/*
 * Shows a web page in a WebView, titled from the "title" extra and loaded from the
 * "web_app_index_url" extra. JavaScript is enabled, and a plain WebViewClient keeps link
 * navigation inside this WebView instead of handing it to another app.
 */
package com.talvatia.mgr.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;

public class ThirdWebActivity extends BaseActivity {

	private WebView webView;
	private String url;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_third_layout;
	}

	@Override
	protected void initView() {
		initWebView();
	}

	private void initWebView() {

		titleBar.setTitle(getIntent().getStringExtra("title"));

		webView = (WebView) findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);

		url = getIntent().getStringExtra("web_app_index_url");
		// 加载需要显示的网页
		webView.loadUrl(url);
	}

}
