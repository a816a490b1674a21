/*
 * Adapts ResponseListener for screens: it shows a loading indicator when a request starts in
 * hold-on mode, dismisses it when the request ends, and passes the data unwrapped from
 * ResponseData to the typed requestSuccess hook. Failures are reported by toast, by warning
 * dialog, or by a jump to login. After either outcome the context and dialog helper are cleared,
 * so one instance serves one request.
 */
package com.talvatia.mgr.network.callback;

import android.content.Context;
import android.text.TextUtils;

import com.talvatia.mgr.ContextScopedManager;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.dialog.WarningDialogHolder;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.net.ResponseData;
import com.talvatia.mgr.net.RequestHelper.RequestBuilder;

/**
 * 请求结果回调，包含开始，成功，失败
 * 
 */
public abstract class BaseCallback<T> implements ResponseListener<T> {
	public BaseCallback(Context context) {
		this.mContext = context;
		if (mContext != null) {
			// The dialog helper is looked up once per context; with a null context no loading or
			// warning dialog is ever shown.
			dialogUtil = ContextScopedManager.getInstance().getHelper(mContext);
		}
	}

	private WarningDialogHolder dialogUtil;
	public Context mContext;

	@Override
	public void requestStart(String tag, boolean isHoldon, String cancelMsg) {
		if (isHoldon && null != dialogUtil) {
			dialogUtil.showLoading();
		}
	}

	@Override
	public void requestSuccess(String tag, ResponseData<T> responseData) {
		cancelLoadingDialog();
		requestSuccess(tag, responseData.data);
		destoryDialog();
	}

	public abstract void requestSuccess(String tag, T data);

	@Override
	public void requestFail(String tag, String errorMsg, String errorCode,
			RequestBuilder responseOption) {
		cancelLoadingDialog();
		// Code 5144 bypasses errorMode: it toasts the message and redirects to login using
		// mContext, which is still set because it is cleared only at the end.
		if (errorCode.equals("5144")) {
			FyApplication.getInstance().showToast(errorMsg);
			UserSession.redirectToLogin(mContext);
		} else {
			String _errorMsg = TextUtils.isEmpty(errorMsg) ? responseOption.failMessage
					: errorMsg;
			switch (responseOption.errorMode) {
			case TOAST:
				FyApplication.getInstance().showToast(_errorMsg);
				break;
			case DIALOG:
				if (null != dialogUtil)
					dialogUtil.showWarning(_errorMsg);
				break;
			default:
				break;
			}
		}
		destoryDialog();
	}

	public void cancelLoadingDialog() {
		if (null != dialogUtil) {
			dialogUtil.dismissLoading();
		}
	}

	private void destoryDialog() {
		mContext = null;
		dialogUtil = null;
	}
}
