/*
 * Connects the app to the Umeng push service and reacts to push messages. init registers the
 * device, stores the returned token in preferences and sets tokenRegistered. scheduleTokenUpload
 * waits on that flag on a background thread, then posts the stored token with the login ID to the
 * server. Clicked notifications and custom messages both end in handleClickMessage, which reads a
 * push type and data from the message's extra map or, failing that, from its custom JSON.
 * dispatchPushAction then either downloads an APK or opens an ad target, sending users who are not
 * logged in to the login screen.
 */
package com.talvatia.mgr.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.download.ApkDownloader;
import com.talvatia.mgr.http.ApiRequest;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.BaseAdModel;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.AppIconUtils;
import com.talvatia.mgr.util.PreferenceUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;

public class PushManager2 {

    /**
     * Volatile because the registration callback sets it while the upload thread polls it.
     */
    public static volatile boolean tokenRegistered;
    private static final String DEVICE_TOKEN_KEY = "um_push_devicetoken";
    private static boolean uploadScheduled;
    /**
     * Start time of the current wait in scheduleTokenUpload.
     */
    private static long lastRetryTime;
    private static long retryIntervalMs = 60 * 1000l;// 等待注册结果的最长时间为60s

    public static void init(final Application application) {
        PushAgent mPushAgent = PushAgent.getInstance(application);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                // The token is stored before the flag is raised, so a poller that sees the flag
                // can read it through getDeviceToken.
                PreferenceUtils.setData(application, DEVICE_TOKEN_KEY, s);
                tokenRegistered = true;
            }

            @Override
            public void onFailure(String s, String s1) {
                // A failed registration clears the flag, so a waiting upload keeps polling until
                // its 60 s limit.
                tokenRegistered = false;
            }
        });
        mPushAgent.setDebugMode(false);

        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler(){
            /**
             * 自定义行为的回调处理
             */
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                if (uMessage == null) {
                    return;
                }
                MobclickAgent2.onEvent(context, "umeng_" + uMessage.msg_id);
                handleClickMessage(context, uMessage);
            }
        });
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                MobclickAgent2.onEvent(context, "umeng_" + msg.msg_id);
                // Posted to the main looper so that click tracking and dispatch run there,
                // whichever thread delivered the message.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        //自定义消息的点击统计
                        UTrack.getInstance(application).trackMsgClick(msg);
                        handleClickMessage(context, msg);
                    }
                });
            }
        });
    }

    public static String getDeviceToken() {
        return PreferenceUtils.getData(FyApplication.getInstance(), DEVICE_TOKEN_KEY);
    }

    /**
     * The reply is ignored by the callback; ClientId is sent empty and DeviceType is fixed at "0".
     */
    private static void uploadDeviceToken(String loginId, String deviceToken) {
        RequestHelper.post("pushMessage/pushUserType.sxf")
                .setSilent(false).addParam("Lid", loginId)
                .addParam("ClientId", "")
                .addParam("DeviceToken", deviceToken)
                .addParam("DeviceType", "0")
                .addParam("pushType", "umeng")
                .setCallback(new RequestCallback(null) {
                    @Override
                    public void requestSuccess(String requestName, Object result) {
                        handleResult(requestName, (ResultMap) result);
                    }
                    public void handleResult(String requestName, ResultMap resultMap) {
                    }
                })
                .execute();
    }

    /**
     * 等待推送注册成功后上传设备token，最多等待60s
     */
    public static void scheduleTokenUpload(final String loginId) {
        // 避免重复执行
        if (uploadScheduled) return;

        // Set before the thread starts, so a second call returns at once until this upload
        // finishes or gives up.
        uploadScheduled = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean shouldRetry = true;
                lastRetryTime = System.currentTimeMillis();
                // Checks the flag repeatedly with no pause. If registration succeeds after 5 s,
                // the upload runs at about 5 s; if it never succeeds, the loop ends after 60 s
                // with no upload.
                while (!tokenRegistered) {
                    if (System.currentTimeMillis() - lastRetryTime > retryIntervalMs) {
                        shouldRetry = false;
                        break;
                    }
                }
                if (shouldRetry) {
                    uploadDeviceToken(loginId, getDeviceToken());
                }
                // Cleared in both outcomes so that a later call can schedule again.
                uploadScheduled = false;
            }
        }).start();
    }

    private static void handleClickMessage(Context context, UMessage uMessage) {
        boolean isDone = false;
        try {
            // The extra map takes priority: once it is dispatched, custom is ignored. A missing or
            // non-numeric pushType there throws, is printed, and lets the custom JSON be tried
            // instead.
            if (uMessage != null && uMessage.extra != null && !uMessage.extra.isEmpty()) {
                Map<String, String> m = uMessage.extra;
                int extraPushType = Integer.parseInt(m.get("pushType"));
                String extraData = m.get("data");
                dispatchPushAction(context, extraPushType, extraData);
                isDone = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isDone) return;
        try {
            if (uMessage != null && !TextUtils.isEmpty(uMessage.custom)) {
                // custom must be a JSON object with an integer pushType; data is optional and
                // becomes "" when absent.
                JSONObject jo = new JSONObject(uMessage.custom);
                int extraPushType = jo.getInt("pushType");
                String extraData = jo.optString("data");
                dispatchPushAction(context, extraPushType, extraData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dispatchPushAction(Context context, int extraPushType, String extraData) {
        try {
            // Type 1 downloads an APK from the data value; every other type counts as an ad click.
            if (extraPushType != 1) {
                AnalyticsHelper.trackEvent(context, "notification_click");
                MobclickAgent2.onEvent(context, "notification_click");
                if (UserSession.isLogin()) {
                    // data is parsed as XML into the ad model, which AppIconUtils, first
                    // initialized with this context, then handles as a click.
                    ResultMap resultMap = ApiRequest.parseXml(extraData);
                    BaseAdModel adModel = new BaseAdModel(resultMap);
                    AppIconUtils instance = AppIconUtils.getInstance();
                    instance.init(context);
                    instance.allTypeAdClick(adModel);
                } else {
                    Intent intent = new Intent(context, LoginAct.class);
                    // Needed because the context here may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (!TextUtils.isEmpty(extraData)) {
                new ApkDownloader(context, extraData).startDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startPush(Context context) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.onAppStart();
    }
}
