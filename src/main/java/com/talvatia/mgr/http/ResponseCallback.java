/*
 * HttpSender calls these on the main thread with each request's result.
 */
package com.talvatia.mgr.http;

public interface ResponseCallback {
	void onSuccess(HttpResponse2 result);
	void onFailure(HttpResponse2 result);
}
