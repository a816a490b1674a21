/*
 * Base for fragments that send API requests and react to their responses. Request parameters
 * collect in a shared map that starts from ApiRequest.defaultParams(); putParam and putFileParam
 * fill it, and request hands it to ApiRequest.postWithFiles with this fragment as the callback.
 * Each response comes back through onSuccess or onFailure, which close the loading dialog and then
 * call the subclass hook, redirect to login, or show an error dialog. Lifecycle and hidden-state
 * changes both lead to the abstract onShow and onHide, with flags that stop them running
 * re-entrantly. onDestroy cancels the requests ApiRequest holds for this fragment.
 */
package com.talvatia.mgr.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.http.ApiRequest;
import com.talvatia.mgr.http.HttpResponse2;
import com.talvatia.mgr.http.ResponseCallback;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.DialogUtils;
import com.talvatia.mgr.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseFragment extends Fragment implements ResponseCallback {
    /**
     * Keys read from the response ResultMap: Rcd holds the result code checked in onSuccess, and
     * RDesc holds the text showFailure displays.
     */
    protected static final String RCD_KEY = "Rcd";
    protected static final String RDESC_KEY = "RDesc";
    /**
     * request never clears this map, so keys put for one request are still sent with the next
     * until loadParams or onCreate replaces the map.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Holds at most the single "file" entry; request sends a copy of it and then clears it.
     */
    private HashMap<String, String> fileParams = new HashMap<String, String>();
    /*
	 * 数据加载失败Dialog.
	 */
    protected DialogManager errorDialog;

    /*
	 * 数据加载中Dialog.
	 */
    protected LoadingDialog loadingDialog;
    /**
     * Both flags are true only while onShow or onHide runs, so an onResume or onPause triggered
     * from inside that hook does not call it again.
     */
    private boolean resuming = false;
    private boolean pausing = false;
    /**
     * 需要统计的界面名称
     */
    private List<String> entries;
    /**
     * Set in onAttach and again in onCreate. onAttach runs first, so the dialogs are built twice
     * for the same activity.
     */
    protected Activity activity;

    /**
     * Built once and reused by later onCreateView calls; with setRetainInstance(true) it can
     * outlive a configuration change.
     */
    protected View contentView;

    protected abstract void initViews();

    protected abstract int getLayoutId();

    /**
     * Clears the current map and then replaces it with what ApiRequest.defaultParams() returns, so
     * earlier putParam keys are dropped.
     */
    protected HashMap<String, String> loadParams() {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.clear();
        params = ApiRequest.defaultParams();
        return params;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Inflates only on the first call. Later calls reuse the cached view after detaching it
        // from its old parent.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }

        // Runs on every onCreateView, even when the view is reused, so subclass initViews must
        // tolerate being called more than once.
        initViews();
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = ApiRequest.defaultParams();

        setRetainInstance(true);
        activity = getActivity();
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(true);

        errorDialog = new DialogManager(activity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(true);
        errorDialog = new DialogManager(activity);
    }

    protected void onSuccess(String message, ResultMap datas) {

    }

    public void showToast(String msg) {
        FyApplication.getInstance().showToast(msg);
    }

    protected final void putFileParam(String path) {
        // One file per request: each call overwrites the "file" key, and fileParams is cleared
        // once a request has sent it.
        fileParams.put("file", path);
    }

    /**
     * 加入请求参数
     */
    protected final void putParam(String key, String value) {
        // A null value is stored as "", so params never holds null values.
        if (value == null) {
            value = "";
        }
        params.put(key, value);
    }

    /**
     * 发送网络请求
     */
    protected void requestWithDialog(String action) {
        request(action, true);
    }

    /**
     * @param action
     * @param isShowLoading 是否显示等待框
     */
    protected void request(String action, boolean isShowLoading) {
        if (isShowLoading) {
            showLoading(null);
        }
        // fileParams is passed as a fresh copy, so the clear on the next line does not empty the
        // map handed to ApiRequest; params is passed as it is.
        ApiRequest.postWithFiles(action, params, new HashMap<String, String>(fileParams), this, null);
        fileParams.clear();
    }

    protected abstract void onShow();

    /**
     * Drops what a page holds once it is destroyed; nothing by default.
     */
    protected void releaseData() {
    }

    protected abstract void onHide();

    @Override
    public void onSuccess(HttpResponse2 result) {
        // Cancelled before any checks, so the dialog closes even when the result or its map is
        // null.
        loadingDialog.cancel();
        if (result != null) {
            ResultMap datas = result.getMap();
            if (datas == null) {
                return;
            }
            // For example, Rcd "0000" calls the subclass onSuccess(message, map), "5144" opens the
            // login redirect, and any other value, including null, goes to showFailure.
            if ("0000".equals(datas.get(RCD_KEY))) {
                onSuccess(result.getMessage(), result.getMap());
            } else if ("5144".equals(datas.get(RCD_KEY))){
                UserSession.redirectToLogin((Context) activity);
            }
            else {
                showFailure(result.getMessage(), result.getMap());
            }
        }
    }

    /**
     * 操作失败时会调用此方法
     *
     * @param message
     * @param datas
     */
    protected void showFailure(String message, ResultMap datas) {
        // Shows the RDesc text, or "未知错误" when RDesc is absent.
        DialogUtils.showDialog(getActivity(), datas.get(RDESC_KEY) != null ? datas.get(RDESC_KEY).toString() : "未知错误");
    }

    @Override
    public void onFailure(HttpResponse2 result) {
        loadingDialog.cancel();
        int code = result.getCode();
        // A code of 0 gives the network message; a code such as 500 gives "请求失败，错误代码:500".
        String message = code == 0 ? "请求失败，网络不给力" : "请求失败，错误代码:" + code;
        errorDialog.showAlert(message);
    }

    /**
     * 显示加载等待对话框
     */
    protected void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (TextUtils.isEmpty(msg)) {
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    protected View findView(int resid) {
        return contentView.findViewById(resid);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.e("check", this.getClass().getSimpleName() + "->onHiddenChanged");
        // Hiding calls onPause and showing calls onResume, so subclasses get onShow and onHide
        // both from lifecycle changes and from show/hide transactions.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("check", this.getClass().getSimpleName() + "->onResume");
        if (resuming) {
            return;
        }
        resuming = true;
        onShow();
        resuming = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pausing) {
            return;
        }
        pausing = true;
        onHide();
        pausing = false;
    }

    /**
     * 增加需要统计的界面数据
     *
     * @param eventTap
     */
    public void addEntry(String eventTap) {
        // Created lazily, so getEntries returns null until the first addEntry.
        if (entries == null) {
            entries = new ArrayList<String>();
        }
        entries.add(eventTap);
    }

    /**
     * @return the entries
     */
    public List<String> getEntries() {
        return entries;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks ApiRequest to cancel the requests it holds for this fragment.
        ApiRequest.cancelFragmentRequests(this);
    }
}
