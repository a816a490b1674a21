/*
 * Shows the page whose address arrives in the URL_EXTRA intent extra inside a WebView with zoom
 * and JavaScript turned on. Page navigation is handled by PageClient, and browser-chrome events go
 * to a plain WebChromeClient. The inherited HTTP response hook does nothing.
 */
package com.talvatia.mgr.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.util.LogUtil;

public class TypeWebViewActivity extends HttpRequestActivity
{
    public static final String URL_EXTRA = "web_url";

    private WebView webView;

    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infor_web);
        webView = (WebView) this.findViewById(R.id.infor_web);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // If the extra is absent, getStringExtra returns null, which replaces the empty default,
        // and loadUrl then receives that null.
        url = getIntent().getStringExtra(URL_EXTRA);

        // Both clients are attached before loadUrl, so the first load already goes through them.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PageClient(this));
        webView.loadUrl(url);
    }

    @Override
    protected void onResponseData(ResultMap result)
    {

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LogUtil.e("check", "TypeWebViewActivity   onDestroy()");
    }
}
