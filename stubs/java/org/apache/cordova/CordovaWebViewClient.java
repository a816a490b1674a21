/*
 * Stand-in for the Cordova 2.x page client (org.apache.cordova.CordovaWebViewClient), written from
 * its callers: an android.webkit.WebViewClient that reports the page's load events to the host's
 * onMessage: "onPageFinished" with the url, "onReceivedError" with a JSONObject holding errorCode,
 * description and url.
 */
package org.apache.cordova;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.api.CordovaInterface;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaWebViewClient extends WebViewClient {

    protected final CordovaInterface cordova;
    protected CordovaWebView appView;

    public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public void setWebView(CordovaWebView view) {
        this.appView = view;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (cordova != null) cordova.onMessage("onPageFinished", url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        JSONObject data = new JSONObject();
        try {
            data.put("errorCode", errorCode).put("description", description).put("url", failingUrl);
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        if (cordova != null) cordova.onMessage("onReceivedError", data);
    }
}
