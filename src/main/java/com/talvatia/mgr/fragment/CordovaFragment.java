/*
 * Hosts a Cordova web view inside a fragment. onCreate reads url, data, title and needTitle from
 * the arguments that createArguments built. onCreateView inflates the layout through a
 * CordovaContextWrapper, so the web view's context forwards CordovaInterface calls to this
 * fragment and takes plugin callbacks. initWebView then wires the Cordova clients and a JavaScript
 * bridge and loads the url. The wrapper posts each plugin callback to the web view's thread and
 * passes it to fragment methods that open pages, style the title bar, switch the camera light or
 * open links. Activity results go to openBoxUtil first, then to either the pending file-chooser
 * callback or the plugin that started the activity.
 */
package com.talvatia.mgr.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.mgr.ListenerHolder;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.NetWebViewActivity;
import com.talvatia.mgr.activity.SelectPicActivity;
import com.talvatia.mgr.activity.WebViewActivity;
import com.talvatia.mgr.model.OpenBoxModel;
import com.talvatia.mgr.model.OpenNewPageModel;
import com.talvatia.mgr.model.WebBarMoldel;
import com.talvatia.mgr.plugin.PluginListener;
import com.talvatia.mgr.plugin.callback.ActionCallback;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.AppIconUtils;
import com.talvatia.mgr.util.CarameLightUtil;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.NetworkUtil;
import com.talvatia.mgr.util.OpenBoxUtil;
import com.talvatia.mgr.util.TaobaoUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONObject;

public abstract class CordovaFragment extends BaseFragment implements OpenBoxUtil.OpenBoxCallback, CordovaInterface {
    /**
     * 打开selectPic文件上传
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    public CordovaWebView webView;
    public boolean needTitle;
    public String url;
    public String data;
    public String title;

    /**
     * cordova plugin
     */
    protected CordovaPlugin activityResultPlugin = null;

    protected View titleBar, contentView2;

    /**
     * Records whether setLightOn last switched the camera light on, so onDestroy can switch it
     * off.
     */
    private boolean lightOn;
    /**
     * Pending upload callback saved by openFileChooser; onActivityResult completes it and resets
     * it to null.
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Returned to Cordova through getThreadPool, both directly and through the wrapper's delegate.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    public boolean loaded = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments bundle, for example from createArguments; getArguments() returns null
        // if none was set.
        loadArguments();
    }

    /**
     * The keys must match the ones loadArguments reads.
     */
    public static Bundle createArguments(boolean needTitle, String url, String data,String title) {
        Bundle args = new Bundle();
        args.putBoolean("needTitle", needTitle);
        args.putString("url", url);
        args.putString("data", data);
        args.putString("title", title);
        return args;
    }

    public void loadArguments() {
        Bundle arguments = getArguments();
        needTitle = arguments.getBoolean("needTitle");
        url = arguments.getString("url");
        data = arguments.getString("data");
        title = arguments.getString("title");
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater is cloned with a CordovaContextWrapper, so views inflated from the layout,
        // including the CordovaWebView, get a context that implements CordovaInterface and
        // PluginListener. super.onCreateView calls initViews before initWebView runs, so webView
        // may still be unset at that point.
        View mView = super.onCreateView(inflater.cloneInContext(new CordovaContextWrapper(getActivity(), this)), container, savedInstanceState);
        initWebView();
        return mView;
    }

    protected void initWebView() {
        // Takes the view only when R.id.myWebView exists and is a CordovaWebView; otherwise
        // webView keeps its earlier value.
        if (findView(R.id.myWebView) != null&&(findView(R.id.myWebView)instanceof CordovaWebView)) {
            webView = (CordovaWebView) findView(R.id.myWebView);

        }
        // Consumes back-key events with repeat count 0, so the web view does not navigate back on
        // them; other keys pass through.
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 监听返回键
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        // Config is initialised before the clients are created and attached.
        Config.init(getActivity());
        initWebViewClient();
        initChromeClient();

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        // Each client is also given the web view, so the link goes both ways.
        webViewClient.setWebView(webView);
        chromeClient.setWebView(webView);
        // Exposes JsBridge to page scripts as the object "control"; calling control.refresh()
        // reloads the page.
        webView.addJavascriptInterface(new JsBridge(), "control");


        // A null url is loaded as an empty string.
        url = url == null ? "" : url;
        webView.loadUrl(url);
    }

    private CordovaWebViewClient webViewClient;
    private CordovaChromeClient chromeClient;

    private void initWebViewClient() {
        // API levels below 11 use the base CordovaWebViewClient; later levels use
        // IceCreamCordovaWebViewClient.
        if (Build.VERSION.SDK_INT < 11) {
            webViewClient = new CordovaWebViewClient(this, webView);
        } else {
            webViewClient = new IceCreamCordovaWebViewClient(this, webView);
        }
    }

    /**
     * 添加文件上传及弹框
     */
    private void initChromeClient() {
        chromeClient = new CordovaChromeClient(this, webView) {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                try {
                    // Shows a native dialog and confirms the JsResult at once, so the script goes
                    // on without waiting for the user. If building the dialog throws, it returns
                    // false so the WebView handles the alert itself.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CordovaFragment.this.getActivity());
                    builder.setTitle("提示");
                    builder.setMessage(message);
                    builder.setNegativeButton("确认", null);
                    builder.show();
                    result.confirm();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title goes into trans_title only when needTitle is set and the title is
                // non-empty. Any title containing "error" in any case, such as "404 Error",
                // replaces the page with the error page.
                if (needTitle) {
                    if(!TextUtils.isEmpty(title)) {
                        ((TextView) contentView.findViewById(R.id.trans_title)).setText(title);
                    }
                }
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    showErrorPage();
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // The callback is stored in the parent's mUploadMessage and in uploadMessage;
                // onActivityResult uses only uploadMessage.
                this.mUploadMessage = uploadMsg;
                uploadMessage = uploadMsg;
                Intent i = new Intent(CordovaFragment.this.getActivity(), SelectPicActivity.class);
                i.putExtra("isCut", false);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with FILE_CHOOSER_RESULT_CODE.
                CordovaFragment.this.startActivityForResult(i, FILE_CHOOSER_RESULT_CODE);
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Both shorter and longer overloads go to the two-argument version, which ignores
                // acceptType.
                openFileChooser(uploadMsg, "");
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }
        };
    }

    @Override
    public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
        // The plugin is recorded before starting, so onActivityResult can forward the result to
        // it.
        this.activityResultPlugin = plugin;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultPlugin = plugin;
    }

    @Override
    public Object onMessage(String id, Object data) {
        // "onReceivedError", and "networkconnection" with data "none", both show the error page;
        // every message returns null.
        if ("onReceivedError".equals(id)) {
            showErrorPage();
        }
        "onPageFinished".equals(id);
        if ("networkconnection".equals(id)) {
            if ("none".equals(data)) {
                showErrorPage();
            }
        }
        return null;
    }

    /**
     * 网络错误时，显示错误页面
     */
    protected void showErrorPage() {
        if (webView != null) {
            // When NetworkUtil.getNetTp() returns -1 it loads appError.html; any other value loads
            // notLoginError.html.
            if (NetworkUtil.getNetTp() == -1) {
                webView.loadUrl("file:///android_asset/appError.html");
            } else {
                if (UserSession.isLogin()) {
                    webView.loadUrl("file:///android_asset/notLoginError.html");
                } else {
                    webView.loadUrl("file:///android_asset/notLoginError.html");
                }
            }
        }
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    private OpenBoxUtil openBoxUtil;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // openBoxUtil sees every result first, whatever its request code.
        if (openBoxUtil != null) {
            openBoxUtil.onActivityResult(requestCode, resultCode, intent);
        }

        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            Uri result = null;
            String photoPath = "";
            // The photo path is read only on RESULT_OK with an intent; otherwise the empty path
            // gives a null Uri to the callback.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                photoPath = intent.getStringExtra("photo_path");
            }
            try {
                result = TextUtils.isEmpty(photoPath) ? null : Uri.fromFile(new File(photoPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        } else {
            // All other request codes go to the recorded Cordova plugin, if there is one.
            CordovaPlugin callback = this.activityResultPlugin;
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Switches the camera light off if setLightOn left it on.
        if (lightOn) {
            lightOn = false;
            CarameLightUtil.getInstance().turnOffLight();
        }
        try {
            // Plugins are destroyed before the web view; any exception here is only printed.
            if (webView.pluginManager != null) {
                webView.pluginManager.onDestroy();
            }

            if (webView != null) {
                webView.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Object exposed to JavaScript as "control"; refresh() leads to reload with the current url
     * and data.
     */
    private final class JsBridge {
        @JavascriptInterface
        public void refresh() {
            refreshPage();
        }

    }

    /**
     * Context handed to the inflated web view. Its CordovaInterface methods forward to the
     * delegate, here the fragment. Its PluginListener callbacks post a Runnable to the fragment's
     * webView, so each handler runs on the UI thread.
     */
    protected class CordovaContextWrapper extends ContextWrapper implements PluginListener, CordovaInterface {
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

        @Override
        public void onClose() {
            // Closing a plugin shows the error page through onNetworkError.
            webView.post(new Runnable() {

                @Override
                public void run() {
                    onNetworkError();
                }
            });

        }

        @Override
        public void openNewPage(final OpenNewPageModel open) {
            webView.post(new Runnable() {

                @Override
                public void run() {
                    CordovaFragment.this.openPage(open);
                }
            });

        }

        @Override
        public void showWebBar(final WebBarMoldel bar) {
            webView.post(new Runnable() {

                @Override
                public void run() {
                    applyTitleBar(bar);

                }
            });

        }

        @Override
        public void onProgress(final int progrss) {
            webView.post(new Runnable() {

                @Override
                public void run() {
                    openNativeApp(progrss);

                }
            });

        }

        @Override
        public boolean setEnabledFlag(final boolean flash) {
            // Returns false at once; the light is switched later, when the posted Runnable runs.
            webView.post(new Runnable() {

                @Override
                public void run() {
                    setLightOn(flash);
                }
            });
            return false;


        }

        @Override
        public void openBox(final OpenBoxModel open) {

        }

        @Override
        public void handleJsonWithCallback(final JSONObject json, final ActionCallback actionCallback) {
            webView.post(new Runnable() {

                @Override
                public void run() {
                    CordovaFragment.this.handlePluginResult(json, actionCallback);
                }
            });

        }

        @Override
        public void handleJson(final JSONObject moreItem) {
            webView.post(new Runnable() {

                @Override
                public void run() {
                    openTaobaoUrl(moreItem);

                }
            });
        }
    }

    /**
     * Does nothing until openBox has created openBoxUtil.
     */
    protected void unregisterWxPayReceiver() {
        if (openBoxUtil != null) {
            openBoxUtil.wxPayUnregisterWxPayReceiver();
        }
    }

    @Override
    public void openBoxFinish(boolean success) {

    }

    /**
     * A null json is ignored. Otherwise "url" and "openType" (default 1) go to the TaobaoUtils
     * builder, together with this fragment's web view and clients.
     */
    public void openTaobaoUrl(final JSONObject json) {
        if (json == null) {
            return;
        }
        webView.post(new Runnable() {

            @Override
            public void run() {
                TaobaoUtils.getInstance().getBuilder(getActivity()).url(json.optString("url")).openType(json.optInt("openType", 1)).webView(CordovaFragment.this.webView).webChromeClient(chromeClient).webViewClient(webViewClient).build();
            }
        });

    }

    /**
     * Records the state first, so onDestroy knows to switch the light off; it always returns true.
     */
    public boolean setLightOn(boolean on) {

        lightOn = on;
        if (lightOn) {
            CarameLightUtil.getInstance().turnOnLight();
        } else {
            CarameLightUtil.getInstance().turnOffLight();
        }
        return true;
    }

    public void onNetworkError() {
        showErrorPage();
    }

    /**
     * Tells the ListenerHolder listener, if any, about scrollToHead. The page data goes through
     * the static Constants.DATA, not an intent extra, and isNative chooses WebViewActivity over
     * NetWebViewActivity.
     */
    public void openPage(OpenNewPageModel open) {
        if (ListenerHolder.getInstance().getListener() != null) {
            ListenerHolder.getInstance().getListener().onResult(open.scrollToHead);
        }
        Intent intent = new Intent();
        intent.putExtra("web_app_index_url", open.url);
        Constants.DATA = open.data;
        intent.putExtra("need_title", open.showBar);
        intent.putExtra("title_text", open.barName);
        intent.putExtra("title_color", open.barColor);
        intent.putExtra("title_text_color", open.barFontColor);
        if (open.isNative) {
            intent.setClass(activity, WebViewActivity.class);
        } else {
            intent.setClass(activity, NetWebViewActivity.class);
        }

        startActivity(intent);
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onHide() {

    }

    public void applyTitleBar(final WebBarMoldel bar) {
        try {

            // The button is searched in the whole window's view tree, not only in contentView, so
            // it can belong to the activity layout.
            TextView tv = (TextView) activity.getWindow().getDecorView().getRootView().findViewById(R.id.right_top_btn);
            if (tv != null) {
                // When shown, the button carries the bar name; a click opens the bar url in
                // WebViewActivity with the current Constants.DATA and this fragment's title
                // settings.
                if (bar.isShowRight()) {

                    tv.setVisibility(View.VISIBLE);
                    tv.setText(bar.getBarName());

                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            OpenNewPageModel openPage = new OpenNewPageModel();
                            openPage.url = bar.getBarUrl();
                            openPage.data = Constants.DATA;
                            openPage.showBar = needTitle;
                            openPage.barName = title;
                            openPage.barColor = "";
                            openPage.barFontColor = "";
                            openPage.scrollToHead = false;
                            openPage.isNative = true;
                            openPage.isCloseCurrent = false;
                            openPage(openPage);
                        }
                    });
                } else {
                    tv.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(bar.getBarColor())) {
                // Colours arrive without '#'; "FF0000" becomes "#FF0000". titleBar is not assigned
                // in this class, and any exception, such as a bad colour string, stops the
                // remaining steps and is only printed.
                titleBar.setBackgroundColor(Color.parseColor("#" + bar.getBarColor()));

            }
            if (!TextUtils.isEmpty(bar.getRightColor()) && tv != null) {

                tv.setTextColor(Color.parseColor("#" + bar.getRightColor()));

            }
            if (!TextUtils.isEmpty(bar.getTitleText())&&findView(R.id.trans_title) != null){
                ((TextView) findView(R.id.trans_title)).setText(bar.getTitleText());

            }

            if (!TextUtils.isEmpty(bar.getTitleColor())&&findView(R.id.trans_title) != null){
                ((TextView) findView(R.id.trans_title)).setTextColor(Color.parseColor("#" + bar.getTitleColor()));

            }
            if (findView(R.id.back_btn)!=null){
                // backType 0, 1 and 2 pick the default, light and dark back icons; any other value
                // leaves the icon unchanged.
                switch (bar.getBackType()) {


                    case 0:
                        ((ImageView) findView(R.id.back_btn)).setImageResource(R.drawable.button_back);
                        break;
                    case 1:
                        ((ImageView) findView(R.id.back_btn)).setImageResource(R.drawable.icon_web_title_back_light);
                        break;
                    case 2:
                        ((ImageView) findView(R.id.back_btn)).setImageResource(R.drawable.icon_web_title_back_dark);

                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openNativeApp(int proguid) {
        // Passes the id straight to AppIconUtils with the hosting activity.
        AppIconUtils.toNativeForAppId(proguid, getActivity());
    }

    public void handlePluginResult(JSONObject jsonWithCallback, ActionCallback actionCallback) {

    }

    public void onLoadFinished() {

    }

    /**
     * Replaces url and data and reloads at once.
     */
    public void loadUrlWithData(String url, String data) {
        this.url = url;
        this.data = data;
        reload();
    }

    protected void reload() {
        // Loads only when webView exists and url is non-empty, publishing data through the static
        // Constants.DATA first; otherwise it shows the error page.
        if (webView != null && !TextUtils.isEmpty(url)) {

            Constants.DATA = data;
            webView.loadUrl(url);
        } else {
            showErrorPage();
        }
    }

    public void openBox(OpenBoxModel open) {
        // Created on first use with this fragment as its callback; openBoxFinish receives the
        // outcome and does nothing here.
        if (openBoxUtil == null) {
            openBoxUtil = new OpenBoxUtil(this);
            openBoxUtil.setOpenBoxCallback(this);
        }
        openBoxUtil.openBoxClick(open);
    }

    protected void refreshPage() {
        // Called from the JavaScript bridge's refresh.
        reload();
    }
}
