/*
 * Passes a camera auto-focus result on to a Handler as a message sent 800 ms later. It then clears
 * the handler, so each setHandler call yields at most one message, and a callback with no handler
 * is only logged.
 */
package com.fenletro.app.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AutoFocusHandler implements Camera.AutoFocusCallback {

    private static final String TAG = "a";

    private static final long AUTO_FOCUS_INTERVAL_MS = 800L;

    private Handler handler;

    private int messageId;

    void setHandler(Handler handler, int authFocusMessage) {
        this.handler = handler;
        this.messageId = authFocusMessage;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            Message message = handler.obtainMessage(messageId, success);
            handler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
            // setHandler must be called again before the next auto-focus result can be sent.
            handler = null;
        } else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }
}
