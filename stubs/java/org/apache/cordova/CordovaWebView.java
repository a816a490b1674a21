/*
 * Stand-in for the Cordova 2.x web view (org.apache.cordova.CordovaWebView), written from its
 * callers; the page itself is shown by android.webkit.WebView. The host is the CordovaInterface
 * found in the view's context (the activity, or the wrapper a fragment inflates with). The view
 * starts with JavaScript and file access on (web apps are unzipped file:// pages), a
 * CordovaWebViewClient and a CordovaChromeClient, and its own page
 * contract: the page calls _cordovaNative.exec(service, action, callbackId, argsJson) to reach a
 * plugin (see PluginManager), and the answer comes back as
 * cordova.callbackFromNative(callbackId, ok, message). While attached, connectivity changes reach
 * the host as "networkconnection" ("none" when offline, else "wifi", "ethernet" or "cellular").
 */
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.apache.cordova.api.CordovaInterface;

public class CordovaWebView extends WebView {

    public PluginManager pluginManager;

    private final CordovaInterface cordova;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BroadcastReceiver networkReceiver;

    public CordovaWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cordova = host(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        pluginManager = new PluginManager(this, cordova);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void exec(String service, String action, String callbackId, String args) {
                pluginManager.exec(service, action, callbackId, args);
            }
        }, "_cordovaNative");
        setWebViewClient(new CordovaWebViewClient(cordova, this));
        setWebChromeClient(new CordovaChromeClient(cordova, this));
    }

    private static CordovaInterface host(Context context) {
        while (!(context instanceof CordovaInterface) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof CordovaInterface ? (CordovaInterface) context : null;
    }

    /** Runs script in the page, on the main thread. */
    public void sendJavascript(final String script) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /** Hands a message to the host's onMessage, on the main thread. */
    public void postMessage(final String id, final Object data) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cordova != null) cordova.onMessage(id, data);
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else main.post(r);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (networkReceiver != null) return;
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                postMessage("networkconnection", info == null || !info.isConnected() ? "none"
                        : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                        : info.getType() == ConnectivityManager.TYPE_ETHERNET ? "ethernet" : "cellular");
            }
        };
        getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (networkReceiver != null) {
            getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onDetachedFromWindow();
    }
}
