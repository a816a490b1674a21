/*
 * Sends a request built from one static parameter map and reacts to the reply by refreshing the
 * app's web-app models or by showing an error. Callers get the lazily created shared instance, add
 * entries with addParam, then call send or sendRequest. The map is never cleared in this class, so
 * its entries carry over into later requests. sendRequest records the context that the later
 * callbacks use for dialogs, login redirects and caching, and a result code of 0000 starts model
 * parsing and a DownloadQueue for the reported version.
 */
package com.talvatia.mgr.http;

import android.content.Context;
import android.text.TextUtils;

import com.talvatia.mgr.WebAppManager;
import com.talvatia.mgr.activity.AbstractActivity;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.download.DownloadQueue;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.AppModel;
import com.talvatia.mgr.util.DialogUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 默认的http连接管理类
 */
public class DefaultHttpHandler implements ResponseCallback {
    protected static final String resultCodeKey = "Rcd";
    protected static final String descriptionKey = "RDesc";
    private static DefaultHttpHandler instance;
    protected static HashMap<String, String> commonParams = new HashMap<String, String>();
    /**
     * 服务器返回的错误信息的框
     */
    protected DialogManager messageDialog;
    /**
     * 服务器执行数据手转菊花
     */
    protected LoadingDialog loadingDialog;

    public static DefaultHttpHandler getInstance() {
        if (instance == null) {
            instance = new DefaultHttpHandler();
        }
        if (commonParams == null) {
            commonParams = new HashMap<String, String>();
        }
        return instance;
    }

    public void send(String path, Context context) {
        sendRequest(path, true, context);
    }


    private Context context;

    public void sendRequest(String path, boolean showLoadingDialog, Context context) {
        // Overwrites the context kept from any earlier call, so the callbacks of a request still
        // in flight use whichever context was passed last.
        this.context = context;
        if (messageDialog == null) {
            messageDialog = new DialogManager(context);
        }
        if (showLoadingDialog) {
            showLoading(null);
        }
        ApiRequest.send(path, 2, commonParams, null, this, null);
    }

    public final void addParam(String key, String value) {
        commonParams.put(key, value);
    }


    protected void showLoading(String message) {
        // The first dialog is built from the stored context cast to AbstractActivity, so any other
        // context type fails here with a ClassCastException.
        if (null == loadingDialog)
            loadingDialog = new LoadingDialog((AbstractActivity) context);
        if (TextUtils.isEmpty(message)) {
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onSuccess(HttpResponse2 response) {
        hideLoading();
        // Calls toString on the Rcd value, so the map must hold that key. The 5144 branch matches
        // only when the stored value is the String 5144, because equals compares against it
        // directly.
        if ("0000".equals(response.getMap().get(resultCodeKey).toString())) {
            handleSuccess(response.getMap());
        } else if ("5144".equals(response.getMap().get(resultCodeKey))) {
            UserSession.redirectToLogin(context);
        } else {
            showError(response.getMap());
        }

    }

    private void handleSuccess(ResultMap map) {

        List<AppModel> models = WebAppManager.parseAppModels(map);
        List<AppModel> nonNulls = WebAppManager.nonNullModels(context, models);
        WebAppManager.setAppModels(nonNulls);


        if (map != null) {
            WebAppManager.saveCachedModelJson(context, map);


            // wwwVer loses its dots before parsing, so 2.1.3 becomes 213. A missing or empty value
            // is read as 0, while text with other non-digit characters makes parseInt throw.
            String wwwVer = map.getString("wwwVer");
            if (TextUtils.isEmpty(wwwVer)) {
                wwwVer = "0";
            }
            int version = Integer.parseInt(wwwVer.replace(".", ""));
            new DownloadQueue(context, version);

        }
    }

    /**
     * 显示错误信息
     */
    private void showError(ResultMap map) {
        DialogUtils.showDialog(context,
                map.get(descriptionKey) == null ? "未知错误" : map.get(descriptionKey).toString());

    }

    @Override
    public void onFailure(HttpResponse2 response) {
        hideLoading();
        String errorHint;
        // A code of 0 is treated as no HTTP reply at all. Any other code, for example 500, is
        // appended to the message text.
        if (response.getCode() == 0) {
            errorHint = "请求失败，网络不给力";
        } else {
            errorHint = "请求失败，错误代码:" + response.getCode();
        }
        if (this.messageDialog == null)
            this.messageDialog = new DialogManager(context);

        messageDialog.showAlert(errorHint);
    }

}
