/*
 * Receives SMS broadcasts, decodes each PDU in the intent's "pdus" extra and passes each message
 * body to the SmsListener given through setListener. The listener must be set before a broadcast
 * arrives.
 */
package com.talvatia.mgr.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 短信监听广播，获取短信内容
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
	public final String smsAction = "android.provider.Telephony.SMS_RECEIVED";

	private SmsListener listener;
	

	public SMSBroadcastReceiver() {
		super();
	}

	@SuppressLint("SimpleDateFormat")
    @Override
	public void onReceive(Context context, Intent intent) {
		// Only the SMS_RECEIVED action is handled; other actions are ignored.
		if (intent.getAction().equals(smsAction)) {
			Object[] myOBJpadus = (Object[]) intent.getExtras().get("pdus");// 接收短信
			// A long message can arrive as several PDUs. Each part's body is passed separately, so
			// the listener may be called several times per broadcast.
			for (Object p : myOBJpadus) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) p);// 获得短信对象
				String address = sms.getDisplayOriginatingAddress();// 获得短信地址
				String body = sms.getDisplayMessageBody();// 获得短信内容
				long time = sms.getTimestampMillis();// 获得短信发送时间
				Date mydate = new Date(time);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String mytime = format.format(mydate); // 将时间格式转换为日期格式

				// Only the body is passed on; the sender and time are not sent to the listener.
				listener.onSmsReceived(body);
			}
		}
	}

	public void setListener(SmsListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 短信回调监听
	 */

	public static interface SmsListener{
		public void onSmsReceived(String smsString);
	}
}
