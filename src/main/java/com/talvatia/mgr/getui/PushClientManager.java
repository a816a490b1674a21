/*
 * Holds the Getui client id and uploads it to the server. The single instance loads the last saved
 * id from preferences. setClientId updates the id in memory and writes it back only when it
 * changed. uploadClientId polls on a new thread until an id exists or 60 seconds pass, then sends
 * it with the login id through PushUserUploader.
 */
package com.talvatia.mgr.getui;

import android.content.Context;
import android.text.TextUtils;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.http.ApiRequest;
import com.talvatia.mgr.util.PreferenceUtils;
import com.igexin.sdk.PushManager;

import java.util.HashMap;

public class PushClientManager {
	private PushClientManager() {
		clientId = PreferenceUtils
				.getData(FyApplication.getInstance(), "_getui_client_id_");
	}

	/**
	 * The holder class creates the instance once, during its class initialization on the first
	 * getInstance call.
	 */
	private static class SingletonHolder {
		public static final PushClientManager INSTANCE = new PushClientManager();
	}

	public static PushClientManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Field initializers run before the constructor body, so the saved id replaces this empty
	 * default.
	 */
	private String clientId = "";
	private long waitStartTime = 0; // 等待开始时间
	/**
	 * 60 * 1000 = 60000 ms.
	 */
	private long waitTimeoutMillis = 60 * 1000; // 等待ClientId的超时时间

	/**
	 * 初始化个推推送
	 * */
	public void initPush(Context context) {
		// Both calls take the application context, so no Activity is held by the push SDK setup.
		PushManager.getInstance().initialize(context.getApplicationContext(), GetuiService.class);
		PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), GetuiIntentService.class);
		StringBuilder messageLog = PushGetuiReceiver.messageLog;
	}

	/**
	 * 清空消息记录
	 * */
	public void clearMessageLog() {
		PushGetuiReceiver.messageLog.delete(0, PushGetuiReceiver.messageLog.length());
	}

	/**
	 * 保存ClientID
	 * */
	public void setClientId(String clientId) {
		this.clientId = clientId;
		String oldClientId = PreferenceUtils.getData(
				FyApplication.getInstance(),
				"_getui_client_id_");
		// A null stored id is always overwritten; an equal one skips the write.
		if (oldClientId == null || !oldClientId.equals(this.clientId)) {
			PreferenceUtils.setData(FyApplication.getInstance(),
					"_getui_client_id_",
					clientId);
		}
	}

	/**
	 * 等待取得ClientId后上传，超时则不上传
	 * */
	public void uploadClientId(final String lid) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				waitStartTime = System.currentTimeMillis();
				// The loop polls without sleeping until the id is non-empty. Example: if the id
				// arrives after 5 s the upload proceeds; if none arrives within 60000 ms the
				// thread returns without uploading.
				while (TextUtils.isEmpty(clientId)) {
					if ((System.currentTimeMillis() - waitStartTime) > waitTimeoutMillis) {
						return;
					}
				}
				HashMap<String, String> params = ApiRequest.defaultParams();
				params.put("Lid", lid);
				params.put("ClientId", clientId);
				// No device token is sent here, and DeviceType is fixed at "0".
				params.put("DeviceToken", "");
				params.put("DeviceType", "0");// 参数必填
				params.put("pushType", "getui");
				PushUserUploader.uploadPushUser(params);
			}
		});
		t.start();
	}
}
