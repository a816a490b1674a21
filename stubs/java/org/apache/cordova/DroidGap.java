/*
 * Stand-in for the Cordova 2.x host activity (org.apache.cordova.DroidGap), written from its
 * callers: an Activity that is the CordovaInterface of its CordovaWebView (android.webkit.WebView
 * shows the page). It reads res/xml/config.xml on create, routes activity results to the plugin
 * that asked for them, and handles the page messages itself: "onReceivedError" shows the error's
 * description, "exit" ends the activity. Properties are kept as extras of the activity's intent,
 * so a caller may also pass them in.
 */
package org.apache.cordova;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DroidGap extends Activity implements CordovaInterface {

    protected CordovaWebView appView;
    protected LinearLayout root;
    /** While true, loadUrl loads nothing. */
    protected boolean cancelLoadUrl = false;

    private CordovaPlugin activityResultCallback;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config.init(this);
    }

    /** Builds the web view inside root and shows it; hosts with their own layout override this. */
    public void init() {
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        appView = new CordovaWebView(this);
        root.addView(appView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    public void loadUrl(String url) {
        if (appView == null) init();
        if (!cancelLoadUrl) appView.loadUrl(url);
    }

    public void setIntegerProperty(String name, int value) {
        getIntent().putExtra(name, value);
    }

    public boolean getBooleanProperty(String name, boolean defaultValue) {
        return getIntent().getBooleanExtra(name, defaultValue);
    }

    public void clearHistory() {
        appView.clearHistory();
    }

    /** No splash screen is ever shown here (no host asks for one), so there is nothing to remove. */
    public void removeSplashScreen() {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("onReceivedError".equals(id) && data instanceof JSONObject) {
            JSONObject error = (JSONObject) data;
            onReceivedError(error.optInt("errorCode"), error.optString("description"), error.optString("url"));
        } else if ("exit".equals(id)) {
            endActivity();
        }
        return null;
    }

    /** Shows the description of a page that failed to load. */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setTitle(failingUrl).setMessage(description)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public void endActivity() {
        finish();
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        activityResultCallback = command;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        activityResultCallback = plugin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = activityResultCallback;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.pluginManager.onDestroy();
        }
    }
}
