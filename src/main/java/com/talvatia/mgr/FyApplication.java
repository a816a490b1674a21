/*
 * Application subclass that stores itself as a static singleton in onCreate and starts the
 * app-wide services in a fixed order: request clients and hosts, login, the message request, the
 * image loader, location, image cache, WeChat API, statistics, push, analytics, and the crash
 * handler. Static fields hold objects shared across the app (toast, WeChat API, data repository,
 * input method manager, current activity), several filled lazily by static getters that depend on
 * that singleton. For messages, requestMessages stores a callback and sets up MessageListRequest;
 * onMessageResult stores the list, updates preference counts and then notifies that callback.
 */
package com.talvatia.mgr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.talmetec.AnalyticsHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.talvatia.mgr.cityfee.LocalDataDao;
import com.talvatia.mgr.cityfee.RegionCityDao;
import com.talvatia.mgr.getui.PushClientManager;
import com.talvatia.mgr.http.HostManager;
import com.talvatia.mgr.lottery.MessageListRequest;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.MessageParentModel;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.push.PushManager2;
import com.talvatia.mgr.network.okhttp.RequestManager;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.LocationUtil;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.PreferenceUtils;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.util.TaobaoUtils;
import com.talvatia.mgr.util.cache.LruImageCache;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuzuche.lib_zxing.activity.c;

import java.util.List;

@SuppressLint("NewApi")
public class FyApplication extends Application implements
        MessageListRequest.MessageCallback {
    private static InputMethodManager inputMethodManager;

    /**
     * Built lazily, preferring currentActivity and falling back to the application; if neither is
     * set it stays null and the lookup is retried on the next call, and once found it is cached.
     */
    public static InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            if (currentActivity != null) {
                inputMethodManager = (InputMethodManager) currentActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            } else if (instance != null) {
                inputMethodManager = (InputMethodManager) instance
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        }
        return inputMethodManager;
    }

    public static Activity currentActivity;
    /**
     * The application singleton.
     */
    private static FyApplication instance;

    /**
     * Gets the application singleton instance.
     */
    public static final FyApplication getInstance() {
        return instance;
    }

    public static int instanceCount = 0;

    private static final String TAG = "FyApplication";

    public static String appChannel = "";

    /**
     * Only one listener is kept; each requestMessages call replaces the previous one.
     */
    private DoneCallback messageListener;
    private MessageListRequest messageService;
    private List<MessageParentModel.MessageModel> messages; // 消息列表

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();

        // Only the first onCreate sets the singleton that getInstance, getRepository and
        // AnalyticsHelper rely on.
        if (instance == null) {
            instance = this;
        }

        // One Toast is created and reused; showToast only changes its text before showing it.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), "",
                    Toast.LENGTH_SHORT);
        }

        LogUtil.e(TAG, "FyApplication---onCreate");
        LogUtil.e("check", "FyApplication---onCreate");

        // 二维码扫描
        c.a(this);

        RequestHelper.init(this);

        RequestManager.getInstance().setupClient();

        HostManager.checkAllHosts();

        LoginManager.getInstance().setContext(getApplicationContext());

        messageService = new MessageListRequest();
        messageService.setMessageCallback(this);

        SystemUtil.getVersion(getApplicationContext());

        // Image loading runs at thread priority 3, keeps one decoded size per image in memory,
        // names disk cache files with an MD5 generator and serves queued tasks LIFO, so the newest
        // requests load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader.getInstance().init(config);

        LocationUtil.getInstance().init(getApplicationContext());
        LruImageCache.getInstance().init(this, this.getPackageCodePath());

        // The same app id is used to create the API and register the app; wxApi is static so other
        // classes can use it.
        wxApi = WXAPIFactory.createWXAPI(this,
                "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        SystemUtil.getDeviceInfo(this);

        MobclickAgent2.init(this);
        MobclickAgent2.setEnabled(false);
        MobclickAgent2.setChannelName(this.getPackageName());

        PushClientManager.getInstance().initPush(this);
        AnalyticsHelper.initUmeng(this);
        PushManager2.init(this);
        TaobaoUtils.getInstance().init(this);
        // The crash handler is initialized before uploadCrashLogs is called on it.
        CrashHandler.getInstance().init(this);
        CrashHandler.getInstance().uploadCrashLogs();
    }

    /**
     * Returns the name of the current process, or an empty string if it isn't found.
     */
    private String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }

    /**
     * Lazily builds a LocalDataDao on the application singleton, so it must not be called before
     * onCreate.
     */
    public static com.talvatia.mgr.cityfee.RegionCityDao getRepository() {
        if (dataProvider == null) {
            dataProvider = new LocalDataDao(getInstance());
        }

        return dataProvider;
    }

    /**
     * Recreates the request if needed, sets "show_message" to true right away, and sets fixed
     * parameters: unique key "1" and range "1" to "10", with the version name and login id, before
     * clearList.
     */
    public void requestMessages(DoneCallback doneListener) {
        if (messageService == null) {
            messageService = new MessageListRequest();
            messageService.setMessageCallback(this);
        }
        messageListener = doneListener;

        PreferenceUtils
                .saveBoolean(this, "show_message", true);

        messageService.setVersion(SystemUtil.versionName);
        messageService.setLotteryId(UserSession.getLoginId());
        messageService.setUniqueKey("1");
        messageService.setBeginNum("1");
        messageService.setEndNum("10");
        messageService.clearList();
    }

    public void setMessages(List<MessageParentModel.MessageModel> models) {
        messages = models;
    }

    public List<MessageParentModel.MessageModel> getMessages() {
        return messages;
    }

    @Override
    public void onMessageResult(String code, String msg, MessageParentModel model) {
        // Only code "0000" updates state. count is self plus system messages; "show_message" is
        // set only for a non-empty list with count above zero, while the count itself is saved
        // even when it is 0. The listener is notified whatever the code.
        if ("0000".equals(code)) {
            messages = model.getList();
            int count = model.getSelfCount() + model.getSystemCount();

            if (messages != null && messages.size() > 0 && count > 0) {
                PreferenceUtils
                        .saveBoolean(this, "show_message", true);
            }
            PreferenceUtils
                    .saveInteger(this, "all_message_count", count);
        }

        if (messageListener != null)
            messageListener.onDone();
    }

    /**
     * Stops location updates, finishes every activity held by ActivityCollector and flushes the
     * statistics agent.
     */
    public void stopServices() {
        LocationUtil.getInstance().stopLocation();
        ActivityCollector.clearAll();
        MobclickAgent2.flush();
    }

    protected static Toast toast;
    public static IWXAPI wxApi;
    private static RegionCityDao dataProvider;

    public void showToast(String str) {
        if (toast != null) {
            toast.setText(str);
        }

        toast.show();

    }

    public static String getPlatformId() {
        return "2";
    }

}
