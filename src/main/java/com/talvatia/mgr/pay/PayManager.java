/*
 * Singleton link between a caller and the pay screens. pay stores the caller's callback and starts
 * PayChooseActivity with the order number, and the pay screens later call notifyResult, which
 * passes the code on to that callback. Only one callback is held, so each pay or setCallback call
 * replaces the previous listener.
 */
package com.talvatia.mgr.pay;

import android.content.Context;
import android.content.Intent;

/**
 * 支付管理
 */
public class PayManager {

    public interface PayCallback {
        /**
         * 支付结果回调。
         *
         * @param isSuccess 成功或失败
         * @param code      成功为0000，其它为失败原因
         * @param message   成功或失败原因描述
         */
        void onPayResult(boolean isSuccess, String code, String message);
    }

    private static PayManager instance;

    private PayCallback callback;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * 支付订单。
     */
    public void pay(String orderNo, Context context, PayCallback callback) {
        // A null order number returns without starting a screen or replacing the stored callback.
        if (orderNo == null) {
            return;
        }
        this.callback = callback;
        Intent intent = new Intent(context, PayChooseActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    public void notifyResult(String code, String message) {
        if (callback != null) {
            // isSuccess is true only for "0000"; the "-1" sent on cancel arrives as a failure.
            callback.onPayResult("0000".equals(code), code, message);
        }
    }

}
