package com.talvatia.mgr.network.callback;

import android.content.Context;

import com.talvatia.mgr.http.ResultMap;

/**
 * 请求结果回调，包含开始，成功，失败
 * 
 */
public abstract class RequestCallback extends BaseCallback<ResultMap> {
	public RequestCallback(Context context) {
		super(context);
	}

}
