/*
 * Encrypts a PIN with EncryptUtils.rsaEncrypt on a new background thread and hands the outcome
 * back through a Handler to one stored listener. Each setOnPinRSAListener call replaces the
 * listener and starts one encryption, which ends in one callback: MSG_RSA_SUCCESS with the
 * encrypted string, or MSG_RSA_FAILED with null.
 */
package com.talvatia.mgr.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class RSAUtil {
	private static RSAUtil rsaUtil;
	private final static String key1 = "data1";

	public static final int MSG_RSA_SUCCESS = 1;
	public static final int MSG_RSA_FAILED = -1;

	private OnPinRSAListener onPinRSAListener;

	@SuppressLint("HandlerLeak")
	private Handler mHanlder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_RSA_SUCCESS:
				String resultPin = msg.getData().getString(key1);
				onPinRSAListener.onPicSAR(MSG_RSA_SUCCESS, resultPin);
				break;
			case MSG_RSA_FAILED:
				onPinRSAListener.onPicSAR(MSG_RSA_FAILED, null);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private RSAUtil() {
		super();
	}

	public static RSAUtil getInstance() {
		if (rsaUtil == null) {
			rsaUtil = new RSAUtil();
		}
		return rsaUtil;
	}

	public void setOnPinRSAListener(
			OnPinRSAListener onPinRSAListener, String pin) {
		this.onPinRSAListener = onPinRSAListener;
		this.pinToRSA(pin);
	}

	private void pinToRSA(final String pin) {
		synchronized (RSAUtil.this) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					Bundle data = new Bundle();
					try {
						data.putString(key1, EncryptUtils.rsaEncrypt(pin));
						msg.what = MSG_RSA_SUCCESS;
					} catch (Exception e) {
						data.putString(key1, null);
						msg.what = MSG_RSA_FAILED;
						e.printStackTrace();
					}
					msg.setData(data);
					mHanlder.sendMessage(msg);
				}
			}).start();
		}
	}

	public interface OnPinRSAListener {
		void onPicSAR(int result, String resultPin);
	}

}
