/*
 * Adds nothing to BaseCallback; subclasses still implement the typed requestSuccess.
 */
package com.talvatia.mgr.network.callback;

import android.content.Context;

/**
 * 请求结果回调，包含开始，成功，失败
 * 
 */
public abstract class RequestCallback<T> extends BaseCallback<T> {
	public RequestCallback(Context context) {
		super(context);
	}

}
