/*
 * Posts push registration parameters to "pushMessage/pushUser.sxf" through ApiRequest.send. Both
 * callbacks are empty, so a failure is neither retried nor reported.
 */
package com.talvatia.mgr.getui;

import com.talvatia.mgr.http.ApiRequest;
import com.talvatia.mgr.http.HttpResponse2;
import com.talvatia.mgr.http.ResponseCallback;

import java.util.HashMap;

/** 上传个推ClientId
 * */
public class PushUserUploader {
	public static void uploadPushUser(HashMap<String, String> params) {
		ApiRequest.send("pushMessage/pushUser.sxf", 2, params, null,
				new ResponseCallback() {
					@Override
					public void onSuccess(HttpResponse2 response) {

					}

					@Override
					public void onFailure(HttpResponse2 response) {
					}
				}, null);
	}
}
