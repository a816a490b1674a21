/*
 * Watches the SMS content provider and, on each change, reads the newest unread received message
 * from the last minute, extracts a four-character code after the verification-code marker and
 * hands it to a listener on the main thread. start registers a ContentObserver whose onChange
 * starts a worker thread running getSmsFromPhone. A code that passes checkSmsCode is posted to
 * mHandler, which calls the listener. start must run before stop, since stop uses the context and
 * observer that start stores.
 */
package com.talvatia.mgr.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SmsReadUtil {

	private Uri SMS_INBOX = Uri.parse("content://sms/");

	private OnSmsReadListener mSmsReadListener;

	private SmsObserver mSmsObserver;

	private Context mContext;

	/**
	 * Bound to the main looper, so onReadSms runs on the UI thread; it is also the observer's
	 * handler, so onChange is delivered on that looper too.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					try {
						if (null != mSmsReadListener) {
							mSmsReadListener.onReadSms(msg.obj.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});

	private SmsReadUtil() {
	}

	public static SmsReadUtil getInstance() {
		// Returns a new object on every call, so stop must be called on the same instance that
		// start was called on.
		return new SmsReadUtil();
	}

	public void start(Context context, OnSmsReadListener listener) {
		mSmsReadListener = listener;
		mContext = context;
		// activity context, content observer handler
		mSmsObserver = new SmsObserver(context, mHandler);
		// true 路径为content://sms/
		context.getContentResolver().registerContentObserver(SMS_INBOX, true,
				mSmsObserver);
	}

	/**
	 * Unregisters the observer that start registered.
	 */
	public void stop() {
		mContext.getContentResolver().unregisterContentObserver(mSmsObserver);
	}

	/**
	 * 读取短信接口
	 */
	private void getSmsFromPhone() {
		new Thread(new Runnable() {
			public void run() {
				String strPersonFilter;

				ContentResolver cr = mContext.getContentResolver();
				String[] projection = new String[] { "body" };
				// 短信查询条件
				// 1、未阅，2、类型为收到短信，3、时间1分钟内
				java.util.Date date = new java.util.Date(System.currentTimeMillis()
						- 60000);
				strPersonFilter = " read = 0 AND type= " + 1 + " AND date >  "
						+ date.getTime();
				Cursor cur = cr.query(SMS_INBOX, projection, strPersonFilter,
						null, "date desc");
				if (null == cur) {
					return;
				}
				try {
					// Only the first row is examined, the newest match given the descending date
					// order; older matches are ignored.
					if (cur.moveToNext()) {
						String smsContent = cur.getString(cur.getColumnIndex("body"));//获取短信内容 
						String smsCode = filterContent(smsContent);
						if (checkSmsCode(smsCode)) {
							Message message = mHandler.obtainMessage();
							message.obj = smsCode;
							mHandler.sendMessage(message);
						}
					}
				} finally {
					cur.close();
				}
			}
		}).start();
	}

	/**
	 * 过滤无用字符
	 */
	private String filterContent(String content) {
		String result = "";
		try {
			String[] split = content.split("验证码");
			if (split.length >= 2) {
				// Takes the four characters right after the first marker, e.g. "...验证码1234，..."
				// gives "1234"; fewer than four characters after it make substring throw, which
				// leaves the result empty.
				result = split[1].substring(0, 4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 验证短信验证码字符数
	 */
	private boolean checkSmsCode(String smsCode) {
		int length;
		boolean result = false;
		if (null != smsCode) {
			try {
				length = smsCode.length();
				if (length == 4) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private class SmsObserver extends ContentObserver {
		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			try {
				// 每当有新短信到来时，使用我们获取短消息的方法
				getSmsFromPhone();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public interface OnSmsReadListener {
		void onReadSms(String smsCode);
	}
}
