package com.talvatia.mgr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.util.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果页：把微信返回的支付结果以广播 INTENT_ACTION_WXPAY_RESULT（extra "code"，0 为成功）转给等待它的页面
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
		Intent result = new Intent(Constants.INTENT_ACTION_WXPAY_RESULT);
		result.setPackage(getPackageName());
		result.putExtra("code", resp.errCode);
		sendBroadcast(result);
	}
}
