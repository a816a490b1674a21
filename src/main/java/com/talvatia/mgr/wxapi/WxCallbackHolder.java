/*
 * Process-wide singleton holding one result callback that other code sets and WXEntryActivity
 * invokes. getCallback substitutes a no-op callback when none is set, so callers can invoke it
 * without a null check, and setting a new callback replaces the old one.
 */
package com.talvatia.mgr.wxapi;

public class WxCallbackHolder {
    private static WxCallbackHolder instance;
    private ResultCallback callback;

    public static WxCallbackHolder getInstance() {
        if (instance == null) {
            instance = new WxCallbackHolder();
        }
        return instance;
    }

    public ResultCallback getCallback() {
        if (callback == null) {
            callback = new ResultCallback() {
                @Override
                public void onResult(boolean success, String msg) {
                    // dummy
                }
            };
        }
        return callback;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public interface ResultCallback {
        void onResult(boolean success, String msg);
    }
}
