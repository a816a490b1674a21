/*
 * Hosts the app's main screen: a bottom navigation bar whose checked item swaps which fragment is
 * shown in the content frame, or opens an outside page through AppIconUtils. When the screen is
 * set up it shows the home tab, restores cached bottom-bar models from preferences, and then asks
 * the server for fresh ones. On each resume it may run a one-time version check, attach a listener
 * that turns pushed messages into a dialog, and reselect the tab last stored in ListenerHolder. A
 * connectivity receiver registered in initView and removed in onDestroy re-requests login or index
 * data whenever the network changes. Back presses ask for confirmation before exitApp finishes the
 * screen and stops the application's services.
 */
package com.talvatia.mgr.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.ListenerHolder;
import com.talvatia.mgr.LoginManager;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.act.MessageAct;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.dialog.MessageDialog;
import com.talvatia.mgr.dialog.UpdateDialog;
import com.talvatia.mgr.download.ApkDownloader;
import com.talvatia.mgr.fragment.H5HomeFragment;
import com.talvatia.mgr.fragment.MyselfFragment;
import com.talvatia.mgr.fragment.WebViewFragment;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.BaseAdModel;
import com.talvatia.mgr.model.IndexBottmButtonModel;
import com.talvatia.mgr.model.ItemFragmentModel;
import com.talvatia.mgr.model.MessageModel;
import com.talvatia.mgr.model.RegionInfModel;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.g.DownloadManager;
import com.talvatia.mgr.util.AppIconUtils;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.IconFlagUtil;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.LocationUtil;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.PreferenceUtils;
import com.talvatia.mgr.view.FragmentLayout;
import com.fenletro.app.zxing.CaptureActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页
 *  包含四个主页(首页、理财、特卖、我的)
 */
public class IndexActivity extends BaseActivity implements FragmentLayout.OnItemCheckListener {

    public static final String TAG = "IndexActivity";
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public static int sInstanceCount;

    /**
     * Index of the bar item last handled by onItemChecked; starting at -1 means the first check of
     * any index, including 0, goes through.
     */
    private int currentTab = -1;
    /**
     * Index last handled by showPageForIndex, with the same -1 start so the first call always
     * runs.
     */
    private int currentPage = -1;

    /**
     * Source of the arguments for the home and action fragments; while it is null, those fragments
     * are built with empty arguments.
     */
    IndexBottmButtonModel bottomButtonModel;

    private FragmentLayout bottomLayout;//底部 导航
    private H5HomeFragment homeFragment;//首页
    private WebViewFragment actionFragment;//特卖
    private MyselfFragment personalFragment;//我的

    /*** 消息弹窗*/
    private MessageDialog noticeDialog;

    private AppIconUtils appIconUtils;
    DialogManager exitDialog;
    /**
     * Last Wi-Fi and mobile states seen by connectivityReceiver; each stays null when the device
     * reports no network of that type.
     */
    NetworkInfo.State wifiState = null;
    NetworkInfo.State mobileState = null;
    /**
     * Public flag read once in onResume: when true it is cleared and the home tab, bottom icons
     * and index content are all reloaded.
     */
    public boolean pendingRefresh = false;

    /**
     * Preference key under which the raw server response for the bottom icons is cached between
     * launches.
     */
    private final String PREF_KEY_BOTTOM_MODELS = "_index_bottom_button_models_1" + "_new";

    /**
     * Reads the cached response and hands it to IndexBottmButtonModel, which holds the models
     * statically; with nothing saved yet the value passed on is whatever PreferenceUtils returns
     * for a missing key.
     */
    private void loadBottomModels() {
        ResultMap data = (ResultMap) PreferenceUtils.getObject(PREF_KEY_BOTTOM_MODELS);
        IndexBottmButtonModel.setModels(data);
    }

    /**
     * Stores the raw ResultMap rather than parsed models, so loadBottomModels can rebuild the
     * models from it later.
     */
    private void saveBottomModels(ResultMap data) {
        PreferenceUtils.savaObject(data, PREF_KEY_BOTTOM_MODELS);
    }

    /**
     * Registered in initView for the standard connectivity broadcast and removed in onDestroy;
     * each network change records both states and then refreshes data that depends on being
     * online.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The constant matches the value of ConnectivityManager.CONNECTIVITY_ACTION, so
                // only the broadcast this receiver was registered for gets past this check.
                if (CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    wifiState = wifiInfo != null ? wifiInfo.getState() : null;
                    NetworkInfo mobileInfo = manager.getNetworkInfo(
                            ConnectivityManager.TYPE_MOBILE);
                    mobileState = mobileInfo != null ? mobileInfo.getState() : null;
                    // A logged-in user gets login data requested again; a guest gets the index
                    // content instead.
                    if (UserSession.isLogin()) {
                        resetMessageListener();
                    } else {
                        LoginManager.getInstance().requestIndexContent();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Request code passed to the QR scanner and checked again in onActivityResult (0x42 is 66).
     */
    private int SCAN_REQUEST_CODE = 0x42;

    /**
     * Shows one fragment in R.id.content and hides the rest: index 0 is home, 3 is personal, and
     * any other index shows the shared action web fragment. Each fragment is created and added on
     * first use, then only shown on later calls.
     */
    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every existing fragment is hidden first, so exactly one of them is visible once the
        // transaction is committed.
        hideFragments(ft);

        switch (index) {

            case 0:// 首页
                // The home fragment is built only once; later calls reuse the same instance, so
                // its arguments are fixed at creation time.
                if (homeFragment == null) {

                    homeFragment = new H5HomeFragment();
                    Bundle bundle;
                    if (null != bottomButtonModel) {
                        bundle = H5HomeFragment.createArguments(bottomButtonModel.isShowBar(), bottomButtonModel.getActionAddr(), bottomButtonModel.getData(), bottomButtonModel.getBarName());
                    } else {
                        bundle = H5HomeFragment.createArguments(false, "", "", "");
                    }
                    homeFragment.setArguments(bundle);

                    ft.add(R.id.content, homeFragment);
                } else {
                    ft.show(homeFragment);
                }
                // Stores the tab index in ListenerHolder so onResume can reselect the same tab
                // through selectBottomTab.
                ListenerHolder.getInstance().count = 0;
                AnalyticsHelper.trackEvent(this, "index_bar_homepage");
                MobclickAgent2.onEvent(IndexActivity.this, "index_bar_homepage");
                break;

            // The personal tab needs a logged-in user: without one, checkLoggedIn opens the login
            // screen and the bar falls back to the home tab.
            case 3:// 个人
                if (!checkLoggedIn()) {
                    showHomeTab();
                    // Returning here drops the transaction without committing it, so the hide
                    // steps queued above never take effect.
                    return;
                }
                if (personalFragment == null) {
                    personalFragment = new MyselfFragment();

                    ft.add(R.id.content, personalFragment);
                } else {
                    ft.show(personalFragment);
                }
                ListenerHolder.getInstance().count = 3;
                AnalyticsHelper.trackEvent(this, "index_bar_personage");
                MobclickAgent2.onEvent(IndexActivity.this, "index_bar_personage");
                break;
            // Indexes other than 0 and 3 all share one web fragment; only its content changes
            // between them.
            default:// 动作界面
                if (actionFragment == null) {

                    actionFragment = new WebViewFragment();

                    Bundle bundle;
                    if (null != bottomButtonModel) {
                        bundle = WebViewFragment.createArguments(bottomButtonModel.isShowBar(), bottomButtonModel.getActionAddr(), bottomButtonModel.getData(), bottomButtonModel.getBarName());
                    } else {
                        bundle = WebViewFragment.createArguments(false, "", "", "");
                    }
                    actionFragment.setArguments(bundle);

                    ft.add(R.id.content, actionFragment);
                } else {
                    ft.show(actionFragment);

                    // Unlike the home fragment, an existing action fragment loads its URL again
                    // each time it is shown, using empty strings when there is no model.
                    if(null != bottomButtonModel){
                        actionFragment.loadUrlWithData(bottomButtonModel.getActionAddr(),
                                bottomButtonModel.getData());
                    }else {
                        actionFragment.loadUrlWithData("","");
                    }

                }


                break;
        }


        // The commit happens once at the end, so the hide and the show or add are applied
        // together.
        ft.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }

        if (actionFragment != null) {
            transaction.hide(actionFragment);
        }

        if (personalFragment != null) {
            transaction.hide(personalFragment);
        }

    }

    /**
     * Clears the LoginManager login listener before asking for login data, so the request
     * completes with no listener attached.
     */
    private void resetMessageListener() {

        LoginManager.getInstance().setLoginListener((LoginManager.LoginListener) null);
        LoginManager.getInstance().requestLoginData();
    }

    /**
     * Paired with the unregister call in onDestroy; the filter's action is the same one the
     * receiver checks for.
     */
    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
        LogUtil.e("check", "startMonitor");
    }

    /**
     * 查找默认host dialog
     *
     * @param message
     */
    public void showSearchHostDialog(String message) {
        // Shows a two-button dialog with the given message; confirming closes the dialog and, if
        // the user is logged in, opens SearchHostActivity.
        final DialogManager msgDialogManager = new DialogManager(this);
        msgDialogManager.getDialog().setType(2)
                .setTitleRes(R.string.friend_tip_titles).setContent((CharSequence) message)
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialogManager.cancel2();
                        // When the user is not logged in, checkLoggedIn has already started the
                        // login screen, so the click only closes the dialog.
                        if (!checkLoggedIn()) {
                            return;
                        }
                        startActivity(new Intent(IndexActivity.this, SearchHostActivity.class));
                    }
                }).setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialogManager.cancel2();
            }
        }).show();
    }

    @Override
    protected void onResume() {
        // Clears the inherited tag field before the base class's onResume runs.
        tag = "";

        super.onResume();

        // Cleared on every return to this screen; the bar handlers set it to true just before they
        // open an outside page.
        ListenerHolder.getInstance().enabled = false;

        // Only sends a request while UserSession.versionCheckPending is set.
        checkAppVersion();

        LoginManager.getInstance().setMessageListener(
                new LoginManager.MessageListener() {

                    @Override
                    public void onMessage(final MessageModel messageModel) {
                        try {
                            // One dialog instance is created lazily and reused for every later
                            // message.
                            if (noticeDialog == null) {
                                noticeDialog = new MessageDialog(IndexActivity.this);
                            }
                            // A message that arrives while the dialog is already showing returns
                            // here and is never shown.
                            if (noticeDialog.isShowing()) {
                                return;
                            }

                            MessageDialog.Builder Builder = new MessageDialog.Builder(IndexActivity.this, messageModel.getShowTp());
                            Builder.setBottomText(messageModel.getForwardBtnNm())
                                    .setImageUrl(messageModel.getDialogImgUrl())
                                    .setContent(messageModel.getNoticeContent())
                                    .setTitle(messageModel.getDialogTitle())
                                    .setListener(new MessageDialog.ClickListener() {
                                        @Override
                                        public void onCancel(MessageDialog dialog) {
                                        }

                                        @Override
                                        public void onImageClick(MessageDialog dialog) {
                                            // The image and the bottom button behave alike: both
                                            // record the same event name, built from the message's
                                            // image name, and then hand the message to
                                            // allTypeAdClick. Nothing happens if appIconUtils has
                                            // not been set up yet.
                                            if (appIconUtils == null) {
                                                return;
                                            }

                                            AnalyticsHelper.trackEvent(IndexActivity.this, "Message_" + messageModel.getDialogImgNm());
                                            MobclickAgent2.onEvent(IndexActivity.this, "Message_" + messageModel.getDialogImgNm());
                                            appIconUtils.allTypeAdClick(messageModel);
                                        }

                                        @Override
                                        public void onBottomClick(MessageDialog dialog) {
                                            if (appIconUtils == null) {
                                                return;
                                            }

                                            AnalyticsHelper.trackEvent(IndexActivity.this, "Message_" + messageModel.getDialogImgNm());
                                            MobclickAgent2.onEvent(IndexActivity.this, "Message_" + messageModel.getDialogImgNm());
                                            appIconUtils.allTypeAdClick(messageModel);
                                        }
                                    });

                            noticeDialog.applyBuilder(Builder);
                            // The dialog is only shown while ActivityCollector still holds an
                            // IndexActivity.
                            if (ActivityCollector.hasActivity(IndexActivity.class)) {
                                noticeDialog.show();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

        // Closes any open WebViewActivity screens whenever this screen comes back to the front.
        ActivityCollector.finishActivities(WebViewActivity.class);
        Constants.CUR_CLASS_NAME =IndexActivity.TAG;

        // pendingRefresh takes priority; the stored tab is reselected only when no refresh is
        // pending and the user is logged in.
        if (pendingRefresh) {
            pendingRefresh = false;
            showHomeTab();
            loadBottomIcons();
            LoginManager.getInstance().requestIndexContent();
        } else if (UserSession.isLogin()) {
            selectBottomTab(ListenerHolder.getInstance().count);
        }
    }

    /**
     * Goes through the bar view instead of calling showTab directly, so the bar's checked state
     * and the visible page stay the same.
     */
    private void selectBottomTab(int index) {
        bottomLayout.selectItem(index);
    }

    private void checkAppVersion() {

        // The flag is only cleared inside the success handler, so a failed request leaves it set
        // and the check runs again on the next onResume.
        if (!UserSession.versionCheckPending) {
            return;
        }

        RequestHelper.post("m16.do")
                .setSilent(false)
                .addParam("PTp", "2")
                .setErrorMode(RequestHelper.ErrorMode.NULL)
                .setCallback(new RequestCallback(this){

                    @Override
                    public void requestSuccess(String tag, Object obj) {
                        handleResponse(tag, (ResultMap) obj);
                    }

                    public void handleResponse(String tag, ResultMap data) {
                        // Cleared first, so later resumes skip the check even if parsing below
                        // throws.
                        UserSession.versionCheckPending = false;

                        String updateType = data.getString((Object) "updateType");
                        String url = data.getString((Object) "url");
                        String verDesc = data.getString((Object) "verDesc");

                        // An empty wwwVer becomes 0; otherwise the dots are removed and the digits
                        // read as one number, so "1.2.3" becomes "123" and then 123. Any other
                        // non-digit character makes parseInt throw before handleVersionInfo is
                        // reached.
                        int wwwVer = Integer.parseInt(TextUtils.isEmpty(data.getString((Object) "wwwVer"))? "0": data.getString((Object) "wwwVer").replace(".", ""));
                        DownloadManager.getInstance().downloadWww(wwwVer);

                        // Runs after the www download has been triggered, whatever the update type
                        // turns out to be.
                        handleVersionInfo(updateType, url, verDesc);

                    }

                })
                .execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("check", "IndexActivity onPause()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.e("check", "IndexActivity onRestart()");
    }

    @Override
    protected void onStop() {

        LogUtil.e("check", "IndexActivity onStop()");
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press opens the confirmation and is consumed; held-key
        // repeats and other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            showExitConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog is built once and reused; its listeners are set again on each call, and any
     * failure is only logged.
     */
    public void showExitConfirm() {
        try {
            if (exitDialog == null) {
                exitDialog = new DialogManager(IndexActivity.this);
            }

            exitDialog.getDialog().setType(2).setTitleRes(R.string.friend_tip_titles)
                    .setContentRes(R.string.dialog_quit_message).setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitApp();
                }
            }).setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.cancel2();

                }
            }).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void exitApp() {
        try {
            // Waits 100 ms on the calling thread, which is the UI thread when called from a dialog
            // click.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.e("check", "APP exit()");
        // The exit request is sent without waiting; its success handler does nothing, so the
        // screen finishes while the request may still be running.
        RequestHelper.post("m15.do")
                .setSilent(false)
                .setCallback(new RequestCallback(this){

                    @Override
                    public void requestSuccess(String tag, Object obj) {
                        handleResponse(tag, (ResultMap) obj);
                    }

                    public void handleResponse(String tag, ResultMap data) {
                    }

                })
                .execute();

        // 退出APP，重置 显示本地广告的 数量
        PreferenceUtils.setIntData(IndexActivity.this, "local_gg_num", 0);
        // finish comes before stopServices; the stored local ad count is reset above so the next
        // launch starts at zero.
        finish();

        FyApplication.getInstance().stopServices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // unregisterReceiver throws if the receiver is not registered, which is why the call
            // sits inside a try block.
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_version_2_0_0;
    }

    @Override
    protected void initView() {

        // The listener is attached before showHomeTab, so selecting the first item can report back
        // through onItemChecked.
        bottomLayout = (FragmentLayout) findViewById(R.id.fl);
        bottomLayout.setOnItemCheckListener(this);

        // Shows the home tab before any bottom-bar models are loaded, using the layout's default
        // items.
        showHomeTab();
        LogUtil.e("check", "IndexActivity  onCreate()");
        registerConnectivityReceiver();

        // AppIconUtils is set up here, before the bar or message handlers can call allTypeAdClick.
        appIconUtils = AppIconUtils.getInstance();
        appIconUtils.init(IndexActivity.this);

        resetMessageListener();

        // Cached models are applied right away when there are any; the network request that
        // follows replaces them if it returns a non-empty list.
        loadBottomModels();
        if (null != IndexBottmButtonModel.getModels() && !IndexBottmButtonModel.getModels().isEmpty()){
            bottomLayout.setModels(IndexBottmButtonModel.getModels());
        }
        // Asks the server for the bottom icons for the current region.
        loadBottomIcons();

    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        showExitConfirm();
    }

    private void handleVersionInfo(String updateType, final String url, String verDesc) {
        // An empty type means no update. A type that counts as neither forced nor optional also
        // shows nothing.
        if (TextUtils.isEmpty(updateType)) {
            return;
        }

        // A forced update differs only in that cancelling the dialog exits the app.
        if (ApkDownloader.isForceUpdate(updateType)) {

            showUpdateDialog(true, url, verDesc);
        } else if (ApkDownloader.isOptionalUpdate(updateType)) {

            showUpdateDialog(false, url, verDesc);
        }

    }

    private void showUpdateDialog(final boolean forceExit, final String url, String desc) {
        UpdateDialog updateDialog = new UpdateDialog(IndexActivity.this);
        // With no description a fixed prompt is shown as plain text; otherwise the text is treated
        // as HTML.
        if (TextUtils.isEmpty(desc)) {
            updateDialog.setContent("检测到有最新版本,是否进行升级");
        } else {
            // Each "&"-separated part becomes its own paragraph: "Fix A&Add B" becomes "<p>Fix
            // A</p><p>Add B</p>".
            String[] split_url = desc.split("&");
            StringBuffer rote_sb = new StringBuffer();
            for (int i = 0; i < split_url.length; i++) {
                rote_sb.append("<p>");
                rote_sb.append(split_url[i]);
                rote_sb.append("</p>");
            }

            updateDialog.setHtmlContent(rote_sb.toString());
        }
        updateDialog.setTitle("更新提示");
        updateDialog.setPositiveText("立即升级");
        updateDialog.setNegativeText("取消");
        updateDialog.setListener(new UpdateDialog.UpdateListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();

                ApkDownloader apkDownloader = new ApkDownloader(IndexActivity.this, url);
                apkDownloader.startDownload();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                // Cancelling a forced update leaves the app through exitApp; cancelling an
                // optional one only closes the dialog.
                if (forceExit) {
                    exitApp();
                }
            }
        });

        updateDialog.show();
    }

    public void showHomeTabOnUi() {
        // Lets callers on a background thread switch tabs, since fragment transactions and bar
        // selection must run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showHomeTab();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Runs before super.onSaveInstanceState, so the fragment manager is marked as not saved
        // before the base class saves state.
        workaroundFragmentState();

        // Adds a fixed entry so the bundle holds at least one value of this activity's own.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("rawtypes")
    private void workaroundFragmentState() {
        // Returns early on SDK levels below 11.
        if (android.os.Build.VERSION.SDK_INT < 11) {
            return;
        }

        try {
            Class cls = this.getClass(); // Activity
            // Walks up the superclass chain until it reaches the class whose simple name is
            // "Activity". If no such class exists, getSuperclass ends up returning null and the
            // resulting exception is caught below.
            do {
                cls = cls.getSuperclass();
            } while (!"Activity".equals(cls.getSimpleName()));

            // Reads the Activity's private mFragments field by reflection to get its fragment
            // manager object.
            Field fragments = cls.getDeclaredField("mFragments");
            fragments.setAccessible(true);

            Object fragmentManagerImpl = fragments.get(this);

            java.lang.reflect.Method noteStateNotSaved = fragmentManagerImpl
                    .getClass().getDeclaredMethod("noteStateNotSaved");

            // Calls that object's noteStateNotSaved method; if any reflective step fails, the
            // catch block below only logs.
            noteStateNotSaved.invoke(fragmentManagerImpl);
            Log.e("check", "Successful call for noteStateNotSaved!!!");

        } catch (Exception ex) {
            // Failures are logged, and state saving continues normally afterwards.
            Log.e("check", "Exception on worka FM.noteStateNotSaved", ex);
        }
    }

    public void showHomeTab() {

        // The bar is asked to check its first item; showTab(0) runs directly only when
        // selectFirstItem returns false.
        if (!bottomLayout.selectFirstItem()) {
            showTab(0);
        }
    }

    public void showPersonalTab() {
        // Same pattern as showHomeTab, using the last item and tab 3.
        if (!bottomLayout.selectLastItem()) {
            showTab(3);
        }
    }

    /**
     * Click handler for the message entry: a logged-in user goes to MessageAct, and anyone else is
     * sent to login.
     */
    public void msgLl(View view) {
        if (!checkLoggedIn()) {
            return;
        }
        AnalyticsHelper.trackEvent(this, "index_navigation_message");
        MobclickAgent2.onEvent(this, "index_navigation_message");
        startActivity(new Intent(this, MessageAct.class));
    }

    public void scanEWM(View view) {
        if (!checkLoggedIn()) {
            return;
        }

        // Starts the scanner for a result with the tip hidden; the scanned text is collected in
        // onActivityResult.
        IntentUtils.builder(IndexActivity.this, CaptureActivity.class)
                .putExtra("_show_tip", false)
                .startActivity(SCAN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The scan result is read from CaptureActivity's static field, not from the returned
        // Intent, and only when that field is non-null.
        if (requestCode == SCAN_REQUEST_CODE && resultCode == RESULT_OK) {

            if (CaptureActivity.scanResult != null) {

                requestScanAd(CaptureActivity.scanResult);
            }
        }
    }

    /**
     * Returns true only for a logged-in user. Otherwise it opens LoginAct and returns false, and
     * callers then stop or fall back to the home tab.
     */
    protected boolean checkLoggedIn() {
        if (UserSession.isLogin()) {
            return true;
        }

        // start login activty
        IntentUtils.builder(this, LoginAct.class).needLogin(false).startActivity();
        return false;
    }

    /**
     * 扫描二维码获取广告对象
     */
    private void requestScanAd(String context) {
        // Sends the scanned text as ImgInfo without showing progress; the server's answer is
        // turned into an ad model.
        RequestHelper.post("newUi/getScanAd.sxf")
                .setSilent(true)
                .addParam("ImgInfo", context)
                .setCallback(new RequestCallback(this){

                    @Override
                    public void requestSuccess(String tag, Object obj) {
                        handleResponse(tag, (ResultMap) obj);
                    }

                    public void handleResponse(String tag, ResultMap data) {
                        // The response fields are copied into a new BaseAdModel, which
                        // AppIconUtils then opens like any other ad.
                        BaseAdModel adModel = new BaseAdModel();
                        BaseAdModel.toBaseAdModel(data, adModel);
                        appIconUtils.allTypeAdClick(adModel);
                    }
                })
                .execute();
    }

    /**
     * 加载底部 icons
     */
    private void loadBottomIcons() {
        final Map<String, Object> map = new HashMap<>();
        String provCd = "";
        String cityCd = "";
        String conuntyCd = "";
        // The region is looked up from the city and county names LocationUtil holds; when nothing
        // matches, all three codes are sent as empty strings.
        RegionInfModel area = FyApplication.getRepository().findRegionByCodes(LocationUtil.getInstance().getCityName(), LocationUtil.getInstance().getCountyName());
        if (null != area) {
            provCd = area.getProv_cd();
            cityCd = area.getRegion_cd();
            conuntyCd = area.getCounty_cd();
        }
        // These four keys make up the request, including the host id from UserSession.
        map.put("ProvCd", provCd);
        map.put("CityCd", cityCd);
        map.put("CountyCd", conuntyCd);
        map.put("HostId", UserSession.getCommunityCd());

        RequestHelper.post("app/getBottomIcon.sxf")
                .setSilent(false)
                .addParams(map)
                .setErrorMode(RequestHelper.ErrorMode.NULL)
                .setCallback(new RequestCallback(this){

                    @Override
                    public void requestSuccess(String tag, Object obj) {
                        handleResponse(tag, (ResultMap) obj);
                    }

                    public void handleResponse(String tag, ResultMap data) {
                        IndexBottmButtonModel.setModels(data);

                        // A response that yields no models leaves the bar as it was. A non-empty
                        // one is cached and then read back, so the bar shows models rebuilt from
                        // the stored copy.
                        if (null != IndexBottmButtonModel.getModels() && !IndexBottmButtonModel.getModels().isEmpty()) {
                            saveBottomModels(data);
                            loadBottomModels();
                            bottomLayout.setModels(IndexBottmButtonModel.getModels());
                        }
                    }

                    @Override
                    public void requestFail(String tag, String code, String message, RequestHelper.RequestBuilder builder) {
                        super.requestFail(tag, code, message, builder);

                        // On failure the last cached response is used and applied without an empty
                        // check, so the bar gets whatever that cache yields, which may be nothing.
                        loadBottomModels();
                        bottomLayout.setModels(IndexBottmButtonModel.getModels());
                    }
                })
                .execute();
    }

    @Override
    public void onItemChecked(int itemIndex, Object item) {

        // The index is recorded before the null check, so a repeated check of the same index is
        // ignored even if the earlier one had no item.
        if (currentTab == itemIndex) {
            return;
        }
        currentTab = itemIndex;

        // Items with no model are recorded but cause no navigation.
        if (null == item){
            return;
        }

        if (item instanceof IndexBottmButtonModel) {

            IndexBottmButtonModel bottmButtonModel = (IndexBottmButtonModel) item;

            // Tells IconFlagUtil about the click using the item's flag fields before any
            // navigation happens.
            IconFlagUtil.getInstance().clickBottomIcon(bottmButtonModel.getAppId(), bottmButtonModel.isNewFlag(), bottmButtonModel.getRedFlag(), bottmButtonModel.getFlagImg());

            // Indexes 0 and 3 map to fixed fragments; middle items are driven by their model's
            // type.
            if (itemIndex != 0 && itemIndex != 3) {

                // Type 3 items hold JSON data whose "local" value names an internal page: "index"
                // shows home, "userCenter" shows the personal tab after a login check, and any
                // other value does nothing. JSON that does not parse is only logged.
                if (bottmButtonModel.getType() == 3) {
                    try {
                        JSONObject jsonObject = new JSONObject(bottmButtonModel.getData());
                        String local = jsonObject.optString("local");
                        if ("index".equals(local)) {
                            showTab(0);
                        } else if ("userCenter".equals(local)) {
                            if (checkLoggedIn()) {
                                showTab(3);
                            } else {
                                showHomeTab();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Middle items of other types need a login; without one the bar goes back to
                    // home.
                    if (!checkLoggedIn()) {
                        showHomeTab();
                        return;
                    }

                    if (itemIndex == 1) {
                        AnalyticsHelper.trackEvent(this, "index_bar_temai");
                    } else if (itemIndex == 2) {
                        AnalyticsHelper.trackEvent(this, "index_bar_licai");
                    }

                    // Set before the outside page opens, and cleared again in onResume when the
                    // user returns.
                    ListenerHolder.getInstance().enabled = true;
                    appIconUtils.allTypeAdClick(bottmButtonModel);
                    // The bar returns to the home item, since the item's target opens outside this
                    // screen.
                    showHomeTab();
                }

            } else {
                showTab(itemIndex);
            }

        } else if (item instanceof ItemFragmentModel) {
            // Bars built from ItemFragmentModel items use fixed pages instead of server models.
            showPageForIndex(itemIndex);
        }
    }

    public void showPageForIndex(int itemIndex) {
        // Repeated calls with the same index are ignored; indexes outside 0 to 3 only update
        // currentPage.
        if (currentPage == itemIndex) {
            return;
        }
        currentPage = itemIndex;
        switch (itemIndex) {
            case 0:
                AnalyticsHelper.trackEvent(this, "index_bar_homepage");
                MobclickAgent2.onEvent(IndexActivity.this, "index_bar_homepage");
                showTab(0);
                break;
            case 1:
                if (!checkLoggedIn()) {
                    showHomeTab();
                    return;
                }
                ListenerHolder.getInstance().enabled = true;
                AnalyticsHelper.trackEvent(this, "index_bar_actorshop");
                MobclickAgent2.onEvent(IndexActivity.this, "index_bar_actorshop");

                // Index 1 opens a hard-coded page of type 2 with the title bar shown; the model is
                // built fresh on each call and passed to allTypeAdClick.
                BaseAdModel model1 = new BaseAdModel();
                model1.setBarName("小宝特卖");
                model1.setData("{\"subjectId\":\"C03547446729279\"}");
                model1.setType(2);
                model1.setActionAddr("http://buy.mall.example/theme_yuandan_mar.html");
                model1.setInvokeNative(true);
                model1.setShowBar(true);
                appIconUtils.allTypeAdClick(model1);
                break;
            case 2:
                if (!checkLoggedIn()) {
                    showHomeTab();
                    return;
                }
                ListenerHolder.getInstance().enabled = true;
                AnalyticsHelper.trackEvent(this, "index_bar_treasure");
                MobclickAgent2.onEvent(IndexActivity.this, "index_bar_treasure");
                // Index 2 works like index 1, but with empty data, a different page and the title
                // bar hidden.
                BaseAdModel model2 = new BaseAdModel();
                model2.setBarName("小宝理财");
                model2.setData("");
                model2.setType(2);
                model2.setActionAddr("http://203.0.113.10:10616/fund/financial_Channel.html?ver=1.2");
                model2.setInvokeNative(true);
                model2.setShowBar(false);
                appIconUtils.allTypeAdClick(model2);
                break;
            case 3:
                if (!checkLoggedIn()) {
                    showHomeTab();
                    return;
                }
                AnalyticsHelper.trackEvent(this, "index_bar_personage");
                MobclickAgent2.onEvent(IndexActivity.this, "index_bar_personage");
                showTab(3);
                break;
        }
    }

    /**
     * Puts a full-screen layer over the window content, with a close icon that removes the layer.
     */
    private void showTopOverlay() {
        final ViewGroup contentView = (ViewGroup) getWindow().getDecorView()
                .findViewById(android.R.id.content);
        final RelativeLayout root = new RelativeLayout(this);
        root.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentView.addView(root);

        // The alpha byte 0xcc is 204 of 255, which gives about 80% opaque black.
        root.setBackgroundColor(Color.parseColor("#cc000000"));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        float density = getResources().getDisplayMetrics().density;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // 16 dp converted to pixels and truncated; at density 2.0 this is 32 px, from both the
        // right and the top edge.
        params.rightMargin = params.topMargin = (int) (16.f * density);

        ImageView closeIv = new ImageView(this);
        closeIv.setLayoutParams(params);
        closeIv.setImageResource(R.drawable.ic_close);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the layer from the content view closes the overlay, since the close
                // icon is its only control.
                contentView.removeView(root);
            }
        });
        root.addView(closeIv);
    }
}
