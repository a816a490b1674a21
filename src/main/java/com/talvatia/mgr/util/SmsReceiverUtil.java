/*
 * Delivers incoming SMS messages to a listener through a receiver registered for the SMS-received
 * broadcast, optionally only those from one sender. initSmsBroadcastReceiver stores the context
 * that registered the receiver, and onReceive decodes each PDU into sender, body and a formatted
 * timestamp. filterSmsContent offers the same four-character code extraction for a message body.
 * destroySmsBroadcastReceiver needs a prior init, since it uses the stored context and receiver.
 */
package com.talvatia.mgr.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Process-wide singleton. Each init unregisters and replaces the previous receiver, and destroy
 * unregisters the current one.
 */
public class SmsReceiverUtil {

	private Context mContext;

	private SMSBroadcastReceiver mSMSBroadcastReceiver;

	private SmsReceiverUtil() {
	}

	private static SmsReceiverUtil instance = new SmsReceiverUtil();

	public static SmsReceiverUtil getInstance() {
		return instance;
	}

	public void initSmsBroadcastReceiver(Context mContext,
			MessageListener listener) {
		// A null expected number turns off sender filtering, so every message reaches the
		// listener.
		initSmsBroadcastReceiver(mContext, null, listener);
	}

	public void initSmsBroadcastReceiver(Context mContext,
			String expectedPhoneNum, MessageListener listener) {
		if (mSMSBroadcastReceiver != null) {
			try {
				// Uses the previous context, the one the old receiver was registered with, before
				// the field is overwritten below.
				this.mContext.unregisterReceiver(mSMSBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				// already unregistered, e.g. with its screen
			}
		}
		mSMSBroadcastReceiver = new SMSBroadcastReceiver(expectedPhoneNum);
		this.mContext = mContext;
		IntentFilter filter = new IntentFilter(
				SMSBroadcastReceiver.SMS_RECEIVED_ACTION);
		// Integer.MAX_VALUE is the highest priority an IntentFilter can carry.
		filter.setPriority(Integer.MAX_VALUE);
		mContext.registerReceiver(mSMSBroadcastReceiver, filter);
		// The listener is set only after registration; a broadcast arriving in between finds it
		// null and is skipped by the null checks in onReceive.
		mSMSBroadcastReceiver.setOnReceivedMessageListener(listener);
	}

	public void destroySmsBroadcastReceiver() {
		mContext.unregisterReceiver(mSMSBroadcastReceiver);
		mSMSBroadcastReceiver = null;
	}

	private static class SMSBroadcastReceiver extends BroadcastReceiver {
		public static final String SMS_RECEIVED_ACTION = android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION;
		private MessageListener mMessageListener;
		private String mobile;

		public SMSBroadcastReceiver(String expectedPhoneNum) {
			this.mobile = expectedPhoneNum;
		}

		public void setOnReceivedMessageListener(MessageListener messageListener) {
			this.mMessageListener = messageListener;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(SMS_RECEIVED_ACTION)) {
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				// A message may arrive as several PDUs; each is decoded and reported separately,
				// so one long message can produce several callbacks.
				for (Object pdu : pdus) {
					byte[] pdusmessage = (byte[]) pdu;
					SmsMessage sms = SmsMessage.createFromPdu(pdusmessage);
					String sender = sms.getDisplayOriginatingAddress();
					String body = sms.getDisplayMessageBody();
					long timestampMillis = sms.getTimestampMillis();
					Date date = new Date(timestampMillis);
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String timestamp = format.format(date);
					try {
						if (TextUtils.isEmpty(mobile)
								&& null != mMessageListener) {
							mMessageListener.onReceived(sender, body,
									timestamp, timestampMillis);
						} else {
							// With a number set, only an exact string match of the displayed
							// sender is forwarded; a sender shown with a country prefix does not
							// match the same number stored without it.
							if (sender.equals(mobile)
									&& null != mMessageListener) {
								mMessageListener.onReceived(sender, body,
										timestamp, timestampMillis);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public interface MessageListener {
		void onReceived(String sender, String body, String timestamp,
				long timestampMillis);
	}

	/**
	 * 过滤验证码
	 */
	public static String filterSmsContent(String content) {
		String result = "";
		try {
			String[] split = content.split("验证码");
			if (split.length >= 2) {
				// Four characters after the first verification-code marker, or empty when there is
				// no marker or fewer than four characters follow it.
				result = split[1].substring(0, 4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
