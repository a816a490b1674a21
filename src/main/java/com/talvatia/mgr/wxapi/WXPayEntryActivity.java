package com.talvatia.mgr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.util.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's answer to a pay request: its errCode (0 paid) goes to the app's pay screens as the
 * INTENT_ACTION_WXPAY_RESULT broadcast with the int extra "code".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FyApplication.wxApi.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		FyApplication.wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			sendBroadcast(new Intent(Constants.INTENT_ACTION_WXPAY_RESULT).setPackage(getPackageName())
					.putExtra("code", resp.errCode));
		}
	}
}
