package com.talvatia.mgr.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.talvatia.mgr.FyApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a WeChat mini program: its original id comes as "userName" in the ad's data, the page as
 * "path" there or else the ad's action address.
 */
public class WxMiniProgramLauncher {

	public static void launch(Context context, String data, String actionAddr) {
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		try {
			JSONObject json = new JSONObject(TextUtils.isEmpty(data) ? "{}" : data);
			req.userName = json.optString("userName");
			req.path = json.optString("path", actionAddr);
		} catch (JSONException e) {
			req.path = actionAddr;
		}
		if (FyApplication.wxApi == null || !FyApplication.wxApi.isWXAppInstalled()
				|| TextUtils.isEmpty(req.userName) || !FyApplication.wxApi.sendReq(req)) {
			FyApplication.getInstance().showToast("无法打开微信小程序");
		}
	}
}
