/*
 * Abstract base Activity that collects request parameters in a map seeded with
 * ApiRequest.defaultParams and sends requests with itself as the callback. Responses are routed by
 * their Rcd value. "0000" calls onResponseData and then onResponseSuccess, "5144" shows RDesc and
 * logs the user out, and any other code goes to onOtherResponse, which by default shows an error
 * dialog. Transport failures show an alert with the code. It also runs a loading dialog that
 * closes itself after 60 s, and a 60-second countdown on the SMS resend button; both are driven by
 * Timer threads.
 */
package com.talvatia.mgr.http;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;

import com.talvatia.mgr.activity.AbstractActivity;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.DialogUtils;
import com.talvatia.mgr.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 提供基类服务，支持发送请求
 *
 */
public abstract class HttpRequestActivity extends AbstractActivity implements ResponseCallback, ApiPaths {
    protected static final String RESPONSE_CODE_KEY = "Rcd";
    protected static final String RESPONSE_DESC_KEY = "RDesc";

    protected String requestUrl;

    /**
     * Values accumulate between requests: each putParam stays in the map until resetParams or
     * another put with the same key.
     */
    protected HashMap<String,String> params = new HashMap<String,String>();
    protected String requestParam = "";
    protected RequestTag requestTag;
    /**
     * Static, so every instance of every subclass shares one value.
     */
    protected static String errorMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults are added on top of whatever a subclass may already have put before
        // super.onCreate.
        if(params == null) {
            params = new HashMap<String,String>();
        }
        params.putAll(ApiRequest.defaultParams());
    }

    /**
     * Clears earlier keys, such as Lid or Mno from an SMS request, and puts the defaults back, so
     * the next request starts from the default set.
     */
    protected void resetParams() {
        if(params == null) {
            params = new HashMap<String,String>();
        } else {
            params.clear();
        }
        params.putAll(ApiRequest.defaultParams());
    }

    @Override
    public void onSuccess(HttpResponse2 response) {
        try {
            // The loading dialog is closed before any branch, whatever the code.
            dismissLoading();
            // If Rcd is missing, no callback runs. Exceptions thrown by subclass overrides called
            // here are caught and only printed.
            if (response.getMap().get(RESPONSE_CODE_KEY) != null) {
                if("0000".equals(response.getMap().get(RESPONSE_CODE_KEY).toString())) {
                    onResponseData(response.getMap());
                    onResponseSuccess(response.getMessage(), response.getMap());
                } else if("5144".equals(response.getMap().get(RESPONSE_CODE_KEY))){
                    showMessage(response.getMap().getString(RESPONSE_DESC_KEY));
                    UserSession.logout();
                } else {
                    onOtherResponse(response.getMessage(), response.getMap());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认业务错误处理
     *
     * @param resultMap response map
     */
    protected void showErrorDialog(ResultMap resultMap) {
        try {
            String message;
            // A missing RDesc gives the fixed message; any exception while building or showing the
            // dialog is swallowed silently.
            if (resultMap.get(RESPONSE_DESC_KEY) == null) {//不存在RDesc字段 提示“未知错误
                message = "未知错误";
            } else {
                message = resultMap.get(RESPONSE_DESC_KEY).toString();
            }
            DialogUtils.showDialog(this, message);
        } catch (Exception e){
        }
    }

    protected void onOtherResponse(String message, ResultMap resultMap) {
        showErrorDialog(resultMap);
    }

    protected void onResponseData(ResultMap resultMap) {

    }

    @Override
    public void onFailure(HttpResponse2 response) {
        dismissLoading();
        String errorMsg;
        // Code 0 is shown as a network failure; any other code is shown with its number, e.g. 500
        // gives "请求失败，错误代码:500".
        if (response.getCode() == 0) {
            errorMsg = "请求失败，网络不给力";
        } else {
            errorMsg = "请求失败，错误代码:" + response.getCode();
        }
        // The message bar is created on the first failure and reused afterwards.
        if (messageBar == null){
            messageBar = new DialogManager(this);
        }
        messageBar.showAlert(errorMsg);
    }

    protected void onResponseSuccess(String message, ResultMap resultMap) {

    }

    protected enum RequestTag {
        TAG_SMS, TAG_NORMAL
    }

    protected void setRequestInfo(String url, String param) {
        requestUrl = url;
        this.requestParam = param;
    }

    protected void setRequestParam(String param) {
        this.requestParam = param;
    }

    protected final void putParam(String key, String value) {
        params.put(key, value);
    }

    protected final void putAllParams(Map<String, String> maps) {
        params.putAll(maps);
    }

    protected void sendRequest(String url) {
        sendRequestWithDialog(url, true);
    }

    protected void sendRequestWithDialog(String url, boolean showDialog) {
        if (showDialog) {
            showLoading(null);
        }
        // The shared params map is passed as is, so everything put since the last reset is sent.
        // requestTag is set after the send call, which sendSmsRequest relies on when it overwrites
        // the tag.
        ApiRequest.send(url, 2, params, null, this, null);
        requestTag = RequestTag.TAG_NORMAL;
    }

    /**
     * 版本号
     */
    public String getVersionName() {
        return SystemUtil.versionName;
    }



    // #########################发送验证码####################################

    protected void requestSmsCode() {
        // Uses the login id as the mobile number, so this overload suits logged-in users.
        sendSmsRequest(UserSession.getLoginId(), false);
    }

    protected void requestSmsCode(String mobile) {
        sendSmsRequest(mobile, false);
    }

    protected void sendSmsRequest(String mobile, boolean isVoice) {
        //已登录则无需传手机号码 未登录需要传手机号码
        if (!UserSession.isLogin()) {
            // Logged out, the number is sent as both Lid and Mno; logged in, only Mno is sent.
            // Status is "1" for a voice code and "0" for a text message.
            putParam("Lid", mobile);//未登录
        }
        putParam("Mno", mobile);
        putParam("Status", isVoice ? "1" : "0");
        sendRequest("m12.do");
        // sendRequest has just set TAG_NORMAL, so assigning here makes TAG_SMS the final value
        // that isSmsRequest reads.
        requestTag = RequestTag.TAG_SMS;
    }

    protected boolean isSmsRequest() {
        return RequestTag.TAG_SMS == requestTag;
    }

    private Timer smsTimer = null;
    private int smsCountdown = 60;// 短信验证码操作倒计时

    /**
     * Returns while a countdown is running, so repeated taps do not start a second timer; the
     * first tick fires immediately, then one every 1000 ms.
     */
    protected void startSmsCountdown(final Button btn) {
        if (smsTimer != null) {
            return;
        }
        smsTimer = new Timer();

        smsTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                synchronized (HttpRequestActivity.this) {
                    // what carries the remaining seconds and obj the button; the counter is
                    // decremented after posting, under the same lock the handler uses to reset it.
                    smsHandler.sendMessage(Message.obtain(handler, smsCountdown, btn));
                    smsCountdown--;
                }
            }
        }, 0, 1000);
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that creates the activity, so the
     * button is changed on the UI thread while the ticks come from the Timer thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler smsHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Ticks go 60, 59, … 1 and disable the button with "N秒后重新获取"; the 61st tick, about 60
            // s in, carries 0 and re-enables it.
            if (msg.what <= 0) {
                ((Button) msg.obj).setEnabled(true);
                ((Button) msg.obj).setText("获取验证码");
                // Cancelling and clearing the timer and restoring 60 lets the next
                // startSmsCountdown call begin a fresh countdown.
                synchronized (HttpRequestActivity.this) {
                    if (smsTimer != null) {
                        smsTimer.cancel();
                    }
                    smsTimer = null;
                    smsCountdown = 60;
                }
            } else {
                ((Button) msg.obj).setEnabled(false);
                ((Button) msg.obj).setText(msg.what + "秒后重新获取");
            }

            super.handleMessage(msg);
        }
    };


    //##################################LoadingDialog #####################
    public void showLoading(String msg) {
        // Loading dialogs close themselves after 60 s unless dismissLoading is called first.
        showLoading(msg, 60);
    }

    public void dismissLoading() {
        // loadingHelper is cleared so the next showLoading builds a new dialog; this method is
        // also called from the loading Timer thread when the timeout expires.
        if (loadingTimer != null)
            loadingTimer.cancel();
        if (loadingHelper != null) {
            loadingHelper.cancel();
            loadingHelper = null;
        }

    }

    Timer loadingTimer;
    private int loadingCountdown;//加载框超时

    private void showLoading(String msg, int timeout) {
        if (loadingHelper == null) {
            loadingHelper = new LoadingDialog(this);
        }
        // Both branches call show() with no text, so msg does not change what is displayed.
        if(TextUtils.isEmpty(msg)) {
            loadingHelper.show();
        } else {
            loadingHelper.show();
        }
        // Cancelling the old timer means only one timeout runs, and a second showLoading restarts
        // the full countdown.
        loadingCountdown = timeout;
        if(loadingTimer!=null)
            loadingTimer.cancel();

        loadingTimer = new Timer();
        // First tick after 1 s, then every second, so with a timeout of 60 the dialog is dismissed
        // after about 60 s.
        loadingTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                loadingCountdown--;
                // Runs on the Timer thread; dismissLoading cancels this same timer, so the ticks
                // stop.
                if (loadingCountdown <= 0) {
                    dismissLoading();
                }
            }
        }, 1000, 1000);

    }

}
