// Stand-in for Umeng push. Umeng's push servers can't be reached here. register hands a generated
// device token to the callback's onSuccess on the main thread, as the SDK does once the device is
// registered. A run or test hands a pushed message in with handInMessage (it reaches the message
// handler) or handInClick (a tapped notification; it reaches the notification click handler).
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private Context context;
    private String deviceToken;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void setDebugMode(boolean debug) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void onAppStart() {
    }

    /** Hook: a message arrives. Returns false when no agent or message handler is set. */
    public static boolean handInMessage(UMessage msg) {
        PushAgent agent = instance;
        if (agent == null || agent.messageHandler == null) {
            return false;
        }
        agent.messageHandler.dealWithCustomMessage(agent.context, msg);
        return true;
    }

    /** Hook: the user taps a message's notification. Returns false when no click handler is set. */
    public static boolean handInClick(UMessage msg) {
        PushAgent agent = instance;
        if (agent == null || agent.clickHandler == null) {
            return false;
        }
        agent.clickHandler.dealWithCustomAction(agent.context, msg);
        return true;
    }
}
