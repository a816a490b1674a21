/*
 * Sends WeChat payment requests and relays the result back to a PayCallback. The constructor
 * registers a broadcast receiver for Constants.INTENT_ACTION_WXPAY_RESULT on the given activity.
 * Each broadcast becomes a message on a main-looper handler, which calls the callback with whether
 * the code extra was 0. The owner calls unregisterResultReceiver when done, since the activity
 * holds the receiver until then. Payment parameters come from either a JSONObject or a ResultMap
 * under the same keys.
 */
package com.talvatia.mgr.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.util.Constants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WxPayHelper {
    private static final int MSG_PAY_RESULT = 101;
    private IWXAPI api;
    private PayCallback callback;
    private Activity activity;

    public WxPayHelper(Activity activity) {
        this.activity = activity;

        api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        receiver = new PayResultReceiver();

        registerResultReceiver();
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void sendPayRequest(JSONObject json) {
        PayReq req = new PayReq();

        // The API object is created and registered again on each request rather than reusing the
        // instance built in the constructor.
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        // optString gives an empty string for any absent key, so a missing field is sent empty
        // rather than failing here.
        req.appId = json.optString("appid");
        req.partnerId = json.optString("partnerid");
        req.prepayId = json.optString("prepayid");
        req.nonceStr = json.optString("noncestr");
        req.timeStamp = json.optString("timestamp");
        req.packageValue = json.optString("package");
        req.sign = json.optString("sign");
        // extData is a fixed string and is not taken from the input.
        req.extData = "app data";
        api.sendReq(req);
    }

    public void sendPayRequest(ResultMap json) {
        PayReq req = new PayReq();

        api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.packageValue = json.getString("package");
        req.sign = json.getString("sign");
        req.extData = "app data";
        api.sendReq(req);
    }


    public interface PayCallback {
        void success(boolean isRealPay);
    }

    public boolean isWxInstalled() {
        return api.isWXAppInstalled();
    }

    private PayResultReceiver receiver;

    /**
     * Field initializers run before the constructor body, so the handler exists before the
     * receiver is registered. Posting to the main looper keeps callback calls on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_PAY_RESULT) {
                if (null != callback) {
                    callback.success((Boolean) msg.obj);
                }
            }
        }
    };

    private void registerResultReceiver() {
        activity.registerReceiver(receiver,
                new IntentFilter(Constants.INTENT_ACTION_WXPAY_RESULT));
    }

    public void unregisterResultReceiver() {
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PayResultReceiver extends BroadcastReceiver {
        public static final int RESULT_SUCCESS = 0;
        public static final int RESULT_FAILURE = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = handler.obtainMessage();
            // A missing code extra defaults to -1, so only an explicit 0 counts as a successful
            // payment; for example, code -2 yields false.
            boolean isRealPay = intent.getIntExtra("code", RESULT_FAILURE) == RESULT_SUCCESS;
            msg.obj = isRealPay;
            msg.what = MSG_PAY_RESULT;
            handler.sendMessage(msg);
        }
    }
}
