/*
 * Sends API requests for screens and routes each reply back to a RequestListener through a
 * CallbackWrapper. sendRequest may show a loading indicator on an HttpRequestActivity context, and
 * the wrapper dismisses it on both success and failure before doing anything else. Replies are
 * split by the Rcd field: 0000 goes to onResponse, 5144 sends the user to login, any other code
 * goes to shouldHandleError, and failures become an alert in an activity's messageBar. The single
 * instance comes from a holder class, so it is built on first use.
 */
package com.talvatia.mgr.http;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.activity.AbstractActivity;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.DialogUtils;

import java.util.HashMap;

/**
 * API请求、HTTP管理类，参考ApiRequest
 *
 * @see ApiRequest
 */
public final class HttpManager {

    protected static final String resultCodeKey = "Rcd";
    protected static final String descriptionKey = "RDesc";

    /**
     * Implemented by callers to receive parsed replies. The wrapper passes each method the
     * response message as body, together with the parsed map.
     */
    public static interface RequestListener {
        public void onResponse(String body, ResultMap map);

        /**
         * 处理发生的错误
         */
        public boolean shouldHandleError(String body, ResultMap map);
    }

    /**
     * 发起请求, 并可显示加载提示框。请确保context是HttpRequestActivity的子类。
     */
    public void sendRequest(Context context, String path, HashMap<String, String> params,
                            boolean showLoadingDialog, RequestListener callback) {

        // Any context that is not an HttpRequestActivity, including null, gets no indicator even
        // when showLoadingDialog is true.
        if (showLoadingDialog && context != null && context instanceof HttpRequestActivity) {
            ((HttpRequestActivity) context).showLoading(null);
        }

        // The wrapper keeps both the listener and the context, because the reply arrives later and
        // needs them to dismiss the indicator and to choose where errors or redirects go.
        ApiRequest.send(path, 2, params, null, new CallbackWrapper(callback, context), null);
    }

    /**
     * 返回api请求通用的基础参数, 可再在此基础上添加其他参数, 然后通过HttpManager.sendRequest发出请求.
     *
     * @return 通用的参数列表
     */
    public static HashMap<String, String> getCommonParams() {
        return ApiRequest.defaultParams();
    }

    private void showErrorDialog(ResultMap map, Context context, RequestListener callback) {
        try {
            if (context != null) {
                DialogUtils.showDialog(context,
                        map.get(descriptionKey) == null ? "未知错误" : map.get(descriptionKey).toString());
            } else {
                FragmentActivity activity = null;
                if (callback instanceof Context) {
                    activity = (AbstractActivity) callback;
                }
                if (callback instanceof Fragment) {
                    activity = ((Fragment) callback).getActivity();
                }
                if (activity != null) {
                    DialogUtils.showDialog(activity, map.get(descriptionKey) == null ? "未知错误" : map.get(descriptionKey)
                            .toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapts ResponseCallback to RequestListener. Each handler body sits in a try block that
     * prints and swallows exceptions, so an exception thrown by the listener never reaches whoever
     * invoked the callback.
     */
    public static final class CallbackWrapper implements ResponseCallback {

        @Override
        public void onFailure(HttpResponse2 response) {
            try {
                // The indicator is dismissed through the context first, and through the listener
                // only when the context is not an HttpRequestActivity. This covers an activity
                // that passes itself as the listener with a null context.
                if (context != null && context instanceof HttpRequestActivity) {
                    ((HttpRequestActivity) context).dismissLoading();
                } else {
                    if (callback instanceof HttpRequestActivity) {
                        ((HttpRequestActivity) callback).dismissLoading();
                    }
                }
                String errorHint;
                // A code of 0 means no HTTP status arrived. Otherwise the code is appended, so 404
                // gives text ending in 错误代码:404.
                if (response.getCode() == 0) {
                    errorHint = "请求失败，网络不给力";
                } else {
                    errorHint = "请求失败，错误代码:" + response.getCode();
                }

                if (context != null && context instanceof AbstractActivity) {
                    // messageBar is created on demand, so the alert can be shown even if the
                    // activity never set one up.
                    if (((AbstractActivity) context).messageBar == null) {
                        ((AbstractActivity) context).messageBar = new DialogManager((AbstractActivity) context);
                    }
                    ((AbstractActivity) context).messageBar.showAlert(errorHint);
                } else {
                    AbstractActivity tempActivity = null;
                    if (callback instanceof AbstractActivity) {
                        tempActivity = (AbstractActivity) callback;
                    }
                    AbstractActivity activity = tempActivity;
                    // When the listener is a Fragment hosted by an AbstractActivity, that host is
                    // used. A detached Fragment, or a listener that is neither an activity nor a
                    // Fragment, leaves activity null, so the alert is not shown.
                    if (callback instanceof Fragment) {
                        if (((Fragment) callback).getActivity() instanceof AbstractActivity) {
                            activity = (AbstractActivity) ((Fragment) callback).getActivity();
                        }
                    }
                    if (activity != null) {
                        if (activity.messageBar == null) {
                            activity.messageBar = new DialogManager(activity);
                        }
                        activity.messageBar.showAlert(errorHint);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Context context;

        public CallbackWrapper(RequestListener callback, Context context) {
            this.context = context;
            this.callback = callback;
        }

        RequestListener callback;

        @Override
        public void onSuccess(HttpResponse2 response) {
            try {
                if (context != null && context instanceof HttpRequestActivity) {
                    ((HttpRequestActivity) context).dismissLoading();
                } else {
                    if (callback != null && callback instanceof HttpRequestActivity) {
                        ((HttpRequestActivity) callback).dismissLoading();
                    }
                }
                // Without an Rcd value, none of the listener methods is called, so the caller
                // learns nothing beyond the indicator being dismissed.
                if (response.getMap().get(resultCodeKey) != null) {
                    if ("0000".equals(response.getMap().get(resultCodeKey).toString())) {
                        if (callback != null) {
                            callback.onResponse(response.getMessage(), response.getMap());
                        }
                    } else if ("5144".equals(response.getMap().get(resultCodeKey))) {
                        // Code 5144 shows the server's RDesc text as a toast and then opens login.
                        // It uses the context, or failing that the listener as a Context or as a
                        // Fragment's host. The listener itself is not told.
                        FyApplication.getInstance().showToast(response.getMap().getString(descriptionKey));
                        if (context != null) {
                            UserSession.redirectToLogin(context);
                        } else {
                            if (callback instanceof Context) {
                                UserSession.redirectToLogin((Context) callback);
                            }
                            if (callback instanceof Fragment) {
                                UserSession.redirectToLogin(((Fragment) callback).getActivity());
                            }
                        }
                    } else if (callback != null) {
                        // The boolean returned by shouldHandleError is ignored, so returning true
                        // or false makes no difference here.
                        callback.shouldHandleError(response.getMessage(), response.getMap());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * ------------------------------------------ 单例 -----------------------------------------
     */
    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which the JVM does once, on the first
         * getInstance call.
         */
        private static HttpManager instance = new HttpManager();

        public static HttpManager getInstance() {
            return instance;
        }
    }

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return InstanceHolder.getInstance();
    }
}
