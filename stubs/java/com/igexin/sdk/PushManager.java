// Stand-in for the Getui push SDK. Getui's servers can't be reached here. Once initialize and
// registerPushIntentService have both been called, a new instance of the registered
// GTIntentService subclass is created, attached to the application context and given its pid, a
// generated client id and the online state, on the main thread, as the SDK does after
// registering. A run or test hands in a transmitted message with transmit(payload); it reaches the
// service's onReceiveMessageData. initialize's service class is not started: it would only host
// the SDK's own work.
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private final Set<String> delivered = Collections.synchronizedSet(new HashSet<String>());
    private Context context;
    private boolean initialized;
    private Class<? extends GTIntentService> serviceClass;
    private GTIntentService service;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userService) {
        this.context = context.getApplicationContext();
        initialized = true;
        register();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.context = context.getApplicationContext();
        serviceClass = service;
        register();
    }

    /** True for a message this stand-in delivered; the SDK reports feedback on it. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return messageId != null && delivered.contains(taskId + "/" + messageId);
    }

    /**
     * Hook: a transmitted message with this payload arrives. It is delivered on the main thread;
     * returns false when no service is registered yet.
     */
    public static boolean transmit(byte[] payload) {
        final GTIntentService target = INSTANCE.service;
        if (target == null) {
            return false;
        }
        final GTTransmitMessage msg = new GTTransmitMessage("task-" + UUID.randomUUID(),
                "msg-" + UUID.randomUUID(), payload);
        INSTANCE.delivered.add(msg.getTaskId() + "/" + msg.getMessageId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onReceiveMessageData(INSTANCE.context, msg);
            }
        });
        return true;
    }

    private void register() {
        if (!initialized || serviceClass == null) {
            return;
        }
        try {
            service = serviceClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + serviceClass.getName(), e);
        }
        service.attach(context);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        final GTIntentService target = service;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onReceiveServicePid(context, Process.myPid());
                target.onReceiveClientId(context, clientId);
                target.onReceiveOnlineState(context, true);
            }
        });
    }
}
