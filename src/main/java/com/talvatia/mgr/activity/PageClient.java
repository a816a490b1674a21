/*
 * Decides for each link whether it loads in the WebView or goes to another app; every link is
 * consumed by returning true.
 */
package com.talvatia.mgr.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web links inside the page's WebView; other schemes (tel:, mailto: …) go to the system.
 */
public class PageClient extends WebViewClient {
    private final Activity activity;

    public PageClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This is a prefix check, so https links also stay in the WebView; "tel:123", for example,
        // goes to ACTION_VIEW.
        if (url.startsWith("http") || url.startsWith("file")) {
            view.loadUrl(url);
        } else {
            // When no app handles the scheme, startActivity throws; the error is logged and the
            // link is ignored.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
