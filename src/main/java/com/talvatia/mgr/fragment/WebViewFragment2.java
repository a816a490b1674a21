/*
 * Hosts a Cordova web view inside a fragment and acts as the CordovaInterface its plugins talk to.
 * onCreateView inflates through a context wrapper that forwards to the fragment, so the web view
 * and its plugins reach this fragment for activity starts, messages and the thread pool. The
 * static fields must be set before the view is created: they pick the layout, the header text and
 * the page to load. Activity results come back through onActivityResult. Request code 1 answers
 * the web page's file chooser, and any other code goes to the last plugin that started an
 * activity.
 */
package com.talvatia.mgr.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.activity.SelectPicActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.util.LogUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

@SuppressLint("ValidFragment")
@SuppressWarnings("deprecation")
public class WebViewFragment2 extends BaseHttpFragment implements CordovaInterface {

    /**
     * Static, so every instance shares them; onCreateView reads titleText, withTitle and url when
     * it builds the view.
     */
    public static String titleText = "";
    public static boolean withTitle;
    public static String picPath = "";
    public static String url;

    /**
     * restoreFlag keeps the value pluginFlag had just before the last
     * startActivityForResult(CordovaPlugin, ...); pluginFlag is set to false once a non-null
     * plugin starts an activity.
     */
    protected boolean restoreFlag;
    /**
     * Pending WebView file-chooser callback, held from openFileChooser until the request-code-1
     * result arrives.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Receives every activity result whose request code is not 1.
     */
    protected CordovaPlugin activityResultPlugin = null;
    protected boolean pluginFlag = true;
    /**
     * Handed to Cordova plugins through getThreadPool, both directly and via the context wrapper.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    CordovaWebView webView;

    /**
     * A Context that is also a CordovaInterface, with every interface call forwarded to the
     * fragment, so views inflated with it can treat their context as the Cordova host.
     */
    private class CordovaContextWrapper extends ContextWrapper implements CordovaInterface {
        CordovaInterface delegate;


        public CordovaContextWrapper(Context context, CordovaInterface cordova) {
            super(context);
            delegate = cordova;
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            delegate.startActivityForResult(command, intent, requestCode);
        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
            delegate.setActivityResultCallback(plugin);
        }

        @Override
        public Activity getActivity() {
            return delegate.getActivity();
        }

        @Override
        public Object onMessage(String id, Object data) {
            return delegate.onMessage(id, data);
        }

        @Override
        public ExecutorService getThreadPool() {
            return delegate.getThreadPool();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflater must be cloned before inflating; otherwise the CordovaWebView would receive
        // the bare activity as its context instead of the wrapper.
        inflater = inflater.cloneInContext(new CordovaContextWrapper(getActivity(), this));
        // With a title the header shows titleText, and the back button switches the hosting
        // IndexActivity to its home tab (the cast assumes that host).
        if (withTitle) {
            rootView = inflater.inflate(R.layout.webview_with_title, container, false);
            ((TextView) rootView.findViewById(R.id.trans_title)).setText(titleText);
            rootView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IndexActivity) getActivity()).showHomeTabOnUi();
                }
            });
        } else {
            rootView = inflater.inflate(R.layout.webview, container, false);
        }

        // On API 19 and later a blank view as tall as the system status_bar_height dimension is
        // inserted as the root's first child, reserving that space at the top.
        if (Build.VERSION.SDK_INT >= 19) {

            View statusBar = new View(getContext());
            ViewGroup rootLayout = (ViewGroup) rootView;
            int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getContext().getResources().getDimensionPixelSize(resourceId);
            rootLayout.addView(statusBar,0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));

        }
        webView = (CordovaWebView) rootView.findViewById(R.id.myWebView);
        // Cordova's Config is initialised from the activity before the first page load.
        Config.init(getActivity());
        webView.loadUrl(url);
        initChromeClient();
        return rootView;
    }

    @SuppressLint("NewApi")
    private void initChromeClient() {
        // Overrides title handling and the hidden openFileChooser entry points that WebView calls
        // for file inputs.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.d("title", title);
                super.onReceivedTitle(view, title);
                // The page title only fills the header when no fixed title was given; e.g.
                // withTitle true and titleText "" shows the page's own title.
                if (withTitle && TextUtils.isEmpty(titleText)) {
                    ((TextView) rootView.findViewById(R.id.trans_title)).setText(title);
                }
            }


            // Opens the picture picker; the result is delivered in onActivityResult
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                filePathCallback = valueCallback;
                Intent intent = new Intent(getActivity(), SelectPicActivity.class);
                intent.putExtra("isCut", false);
                // Request code 1 is reserved for this picker, because onActivityResult routes code
                // 1 to filePathCallback and every other code to the plugin.
                startActivityForResult(intent, 1);

            }

            // WebView versions call different openFileChooser signatures; these overloads funnel
            // into the two-argument one, dropping acceptType and capture.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser(valueCallback, "");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback, acceptType);
            }

        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onRequestResult(String url, ResultMap resultMap) {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultPlugin = plugin;
    }

    @Override
    protected void releaseData() {

    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // The plugin is stored before starting so its result can be routed back; the fragment's
        // own startActivityForResult makes the result arrive in this fragment's onActivityResult.
        this.activityResultPlugin = command;
        this.restoreFlag = pluginFlag;
        if (command != null){
            pluginFlag = false;
        }
        super.startActivityForResult(intent,requestCode);
    }

    @Override
    public void onDestroy() {
        // The plugin manager is torn down before the web view is destroyed; any exception is
        // printed and swallowed so fragment teardown goes on.
        super.onDestroy();
        try{
            if (webView.pluginManager != null) {
                webView.pluginManager.onDestroy();
            }

            if (webView != null) {
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles Cordova messages by id: "exit" returns to the home tab and "onReceivedError" shows a
     * long toast. Other ids are only logged, and the result is null in every case.
     */
    @Override
    public Object onMessage(String id, Object data){

        LogUtil.e("check", "message  arg0=" + id);
        LogUtil.e("check", "message  arg1=" + data);

        if("exit".equals(id)){
            ((IndexActivity) getActivity()).showHomeTabOnUi();
        } else if("onReceivedError".equals(id)){
            Toast.makeText(getActivity(),"加载失败",Toast.LENGTH_LONG).show();
            return null;
        }
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Unless the result is RESULT_OK, path stays ""; e.g. a cancelled picker leaves uri null,
        // and the callback receives null.
        if (requestCode == 1) {
            String path = "";
            if (resultCode == Activity.RESULT_OK) {
                if (picPath != null) {
                    path = intent.getStringExtra("photo_path");
                }
            }

            Uri uri = null;

            // A failure while building the file URI is printed, and uri stays null.
            try{
                if (!TextUtils.isEmpty(path)) {
                    uri = Uri.fromFile(new File(path));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            filePathCallback.onReceiveValue(uri);
            // Cleared after delivery, so each chooser request gets one answer and the next one
            // stores a fresh callback.
            filePathCallback = null;
        } else {
            // Results for other codes go to the last plugin recorded, or are dropped if none was
            // recorded.
            CordovaPlugin callback = this.activityResultPlugin;
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

}
