/*
 * Shows an explanation page in a WebView. The address is built from the host URL plus an action
 * code taken from the intent extra "explainAction". The title is chosen from that code. A loading
 * dialog shown at the end of initView is dismissed when the page finishes loading. The WebView is
 * destroyed in onDestroy, and both the confirm button and key code 4 close the screen.
 */
package com.talvatia.mgr.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.http.HostManager;
import com.talvatia.mgr.util.LogUtil;

/**
 * 公共页面，各种说明用
 */
public class ExplainActivity extends BaseActivity {

    private WebView webView;

    private Button confirmButton;

    private TextView busiNameView;

    /**
     * The action code is appended as the busiCd value; for example, "djsm" gives
     * ...apk/explain.jsp?busiCd=djsm.
     */
    public String baseUrl = HostManager.getHostUrl() + "apk/explain.jsp?busiCd=";


    public String actionCode = null;

    @Override
    public void initData() {
        super.initData();
        // initView builds the URL from this value. A missing extra leaves it null, which string
        // concatenation turns into the text "null".
        actionCode = getIntent().getStringExtra("explainAction");
    }

    @Override
    protected void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.success_confirm:
                this.finish();
                break;
        }
    }

    @Override
    protected void initView() {

        webView = (WebView) findViewById(R.id.wv);
        webView.loadUrl(baseUrl + actionCode);
        webView.setNetworkAvailable(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Cached resources are used when present, even if expired, and the network is used
        // otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        confirmButton = (Button) findViewById(R.id.success_confirm);
        confirmButton.setOnClickListener(this);

        busiNameView = (TextView) findViewById(R.id.busi_name);
        // Only "djsm" changes the header text; other codes keep the layout's text.
        if ("djsm".equals(actionCode)) {
            busiNameView.setText("兑奖说明");
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.d("业务说明请求的URL地址:[" + url + "]");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This hides the loading shown at the end of initView.
                dialog.dismissLoading();
                super.onPageFinished(view, url);
            }
        });
        // Checks run in order: "djsm" first, then any code starting with "gg" (such as "gg01" →
        // 公告详情), then "noCardPay", and every other non-empty code gets 业务说明. An empty or null code
        // leaves the title unchanged.
        if (!TextUtils.isEmpty(actionCode)) {
            if ("djsm".equals(actionCode)) {
                titleBar.setTitle("兑奖说明");
            } else if (actionCode.startsWith("gg")) {
                titleBar.setTitle("公告详情");
            } else if ("noCardPay".equals(actionCode)) {
                titleBar.setTitle("服务协议");
            } else {
                titleBar.setTitle("业务说明");
            }
        }
        dialog.showLoading();
    }

    /**
     * 释放webView
     */
    private void releaseWebView() {
        // webView is null if initView never ran.
        if (webView != null) {
            // Loading is stopped before the view is destroyed.
            webView.stopLoading();
            webView.destroyDrawingCache();
            webView.destroy();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of key code 4 (repeat count 0) finishes the screen. Held repeats
        // and other keys go to the default handling.
        if (4 == keyCode && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.additional_explain;
    }


}
