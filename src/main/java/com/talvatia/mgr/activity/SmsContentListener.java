package com.talvatia.mgr.activity;

import com.talvatia.mgr.util.SmsReadUtil;

/**
 * Puts the code read from the SMS inbox into the code field of the find-password screen.
 */
class SmsContentListener implements SmsReadUtil.OnSmsReadListener {
	private final FindBackPassActivity activity;

	SmsContentListener(FindBackPassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReadSms(String smsCode) {
		activity.verifyCodeEdit.setText(smsCode);
	}
}
