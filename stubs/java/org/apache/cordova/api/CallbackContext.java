/*
 * Stand-in for the Cordova 2.x plugin callback (org.apache.cordova.api.CallbackContext), written
 * from its callers: it answers one call from the page by running
 * cordova.callbackFromNative(callbackId, ok, message) in the page, through the
 * android.webkit.WebView of org.apache.cordova.CordovaWebView.
 */
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class CallbackContext {

    private final String callbackId;
    private final CordovaWebView webView;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success(String message) {
        send(true, JSONObject.quote(message));
    }

    public void error(String message) {
        send(false, JSONObject.quote(message));
    }

    public void error(JSONObject message) {
        send(false, String.valueOf(message));
    }

    private void send(boolean ok, String message) {
        webView.sendJavascript("window.cordova && cordova.callbackFromNative("
                + JSONObject.quote(callbackId) + ", " + ok + ", " + message + ");");
    }
}
