package com.talvatia.mgr.activity;

import com.talvatia.mgr.util.SmsReceiverUtil;

/**
 * Puts the code of a received SMS into the code field of the find-password screen.
 */
class SmsBroadcastListener implements SmsReceiverUtil.MessageListener {
	private final FindBackPassActivity activity;

	SmsBroadcastListener(FindBackPassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceived(String sender, String body, String timestamp, long timestampMillis) {
		activity.verifyCodeEdit.setText(SmsReceiverUtil.filterSmsContent(body));
	}
}
