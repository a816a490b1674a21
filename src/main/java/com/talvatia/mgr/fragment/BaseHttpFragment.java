/*
 * Sends POST requests through ApiRequest and routes their replies for the fragments built on it. A
 * subclass fills the shared params map with putParam, and optionally setFile, then calls
 * sendRequest. The fragment passes itself as the ResponseCallback, so onSuccess or onFailure
 * closes the loading dialog. A "0000" result is handed to onRequestResult, "5144" leads to the
 * login page, and any other code shows an error. The host must be an IndexActivity, and hiding or
 * showing the fragment is mapped onto onPause and onResume, which call releaseData and loadData.
 */
package com.talvatia.mgr.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.http.ApiRequest;
import com.talvatia.mgr.http.HttpResponse2;
import com.talvatia.mgr.http.ResponseCallback;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.DialogUtils;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.ViewUtils;

import java.util.HashMap;

/**
 * 对网络请求做抽象的公共BaseFragment
 */
@SuppressLint("ValidFragment")
public abstract class BaseHttpFragment extends Fragment implements View.OnClickListener, ResponseCallback {
    /**
     * Key of the server's result code in the result map, compared in onSuccess.
     */
    protected static final String RESULT_CODE_KEY = "Rcd";
    /**
     * Key of the description that showErrorDialog displays.
     */
    protected static final String RESULT_DESC_KEY = "RDesc";

    public static int APP_NAME_RES = R.string.app_name;

    protected IndexActivity activity;
    protected String tag = "";

    protected View rootView;

    /**
     * Parameters shared by putParam and sendRequest. onCreate and getParams replace this map with
     * ApiRequest.defaultParams(), so values put before either call are lost.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    /**
     * 上传的文件，key=参数名,value=文件名，目前只支持传一部文件
     */
    protected HashMap<String, String> fileParams = new HashMap<String, String>();

    /**
     * 获得默认的请求参数，重写此方法，添加公共参数
     */
    protected HashMap<String, String> getParams() {
        if (params == null)
            params = new HashMap<String, String>();
        // The cleared map is then replaced by a new default map, and that new map is the one later
        // putParam calls write into.
        params.clear();
        params = ApiRequest.defaultParams();
        return params;
    }

    public BaseHttpFragment() {
    }

    public BaseHttpFragment(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = ApiRequest.defaultParams();
        // A retained instance survives configuration changes, so onCreate runs once while onAttach
        // runs for every new host.
        setRetainInstance(true);
        // The cast throws ClassCastException if the host is not an IndexActivity.
        activity = (IndexActivity) getActivity();
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(true);
        messageToast = new DialogManager(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // A retained instance is attached to each new host, so the host references follow it.
        activity = (IndexActivity) a;
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(true);
        messageToast = new DialogManager(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void startActivityWithFlags(Intent intent) {
        // REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
        // starting another on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        super.startActivity(intent);
    }

    private Toast toast;

    /**
     * A single Toast is reused, so rapid calls replace the shown text instead of queuing toasts;
     * the first call binds it to the activity current at that time.
     */
    public void showToast(String showMessage) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), showMessage, android.widget.Toast.LENGTH_SHORT);
        } else {
            toast.setText(showMessage);
        }
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    protected final void setFile(String file) {
        fileParams.put("file", file);
    }

    protected final void putParam(String key, String value) {
        // A null value is stored as an empty string, so the key is still sent.
        if (value == null) value = "";
        params.put(key, value);
    }

    protected void sendRequestWithDialog(String relativeUrl) {
        sendRequest(relativeUrl, true);
    }

    protected void sendRequest(String relativeUrl, boolean progress) {
        if (progress)
            showLoading(null);
        // The file map is copied for the call and then cleared, so each setFile applies to exactly
        // one request. params is not cleared, so its keys carry over to later requests until the
        // map is replaced.
        ApiRequest.postWithFiles(relativeUrl, params, new HashMap<String, String>(fileParams), this, null);
        fileParams.clear();
    }

    private TextView titleView;

    @Override
    public void onSuccess(HttpResponse2 response) {
        // The dialog is cancelled before the null checks, so even an empty reply ends the loading
        // state.
        loadingDialog.cancel();
        if (response == null) {
            return;
        }
        ResultMap result = response.getMap();
        if (result == null) {
            return;
        }
        // Code 0000 goes to onRequestResult, 5144 to UserSession.redirectToLogin, and any other code to
        // the error dialog.
        if ("0000".equals(result.get(RESULT_CODE_KEY))) {
            onRequestResult(response.getMessage(), response.getMap());
        } else if ("5144".equals(result.get(RESULT_CODE_KEY))) {
            UserSession.redirectToLogin((Context) activity);
        } else {
            showErrorDialog(response.getMap());
        }
    }

    /**
     * 错误结果的弹窗，可重写来自定义显示样式
     */
    protected void showErrorDialog(ResultMap resultMap) {
        // Falls back to a fixed message when the result has no description.
        DialogUtils.showDialog(getActivity(),
                resultMap.get(RESULT_DESC_KEY) == null ? "\u672a\u77e5\u9519\u8bef" : resultMap.get(RESULT_DESC_KEY).toString());
    }

    /**
     * 自定义错误提示
     */
    @Override
    public void onFailure(HttpResponse2 response) {
        loadingDialog.cancel();
        String error = "";
        // Code 0 gets a fixed message, and any other code is appended to the text, so a 500 ends
        // in ":500".
        if (response.getCode() == 0)
            error = "\u8bf7\u6c42\u5931\u8d25\uff0c\u7f51\u7edc\u4e0d\u7ed9\u529b";
        else
            error = "\u8bf7\u6c42\u5931\u8d25\uff0c\u9519\u8bef\u4ee3\u7801:" + response.getCode();
        messageToast.showAlert(error);
    }

    /**
     * Called only for result code "0000"; the url parameter receives response.getMessage().
     */
    protected abstract void onRequestResult(String url, ResultMap result);

    protected LoadingDialog loadingDialog;

    protected void showLoading(String message) {
        // The dialog is created here if showLoading runs before onCreate or onAttach. Either
        // branch only calls show(), so the message text is not passed to the dialog.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(activity);
        if (TextUtils.isEmpty(message))
            loadingDialog.show();
        else
            loadingDialog.show();
    }

    protected DialogManager messageToast;

    protected void setTextSize(TextView textView, int sizeDpValue) {
        ViewUtils.setTextSize(textView, sizeDpValue);
    }

    protected void setViewSize(View view, int widthDpValue, int heightDpValue) {
        ViewUtils.setViewSize(view, widthDpValue, heightDpValue);
    }

    protected void refresh() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e("check", getClass().getSimpleName() + "->onHiddenChanged");
        // The flag is stored before onPause or onResume is called, so onResume sees the new state.
        this.hidden = hidden;
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    /**
     * Also checked by lifecycle onResume calls, so a fragment hidden through onHiddenChanged does
     * not load data when its activity resumes.
     */
    private boolean hidden = false;

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("check", getClass().getSimpleName() + "->onResume");
        if (!hidden) {
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // releaseData runs on every pause, including pauses raised by hiding.
        this.releaseData();
    }

    protected abstract void loadData();

    protected abstract void releaseData();

}
