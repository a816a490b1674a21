/*
 * Wraps the Umeng analytics SDK behind static calls for startup, activity resume and pause, page
 * start and end, event counting, and account sign-in and sign-off. Sign-in state lives in shared
 * preferences under LOGIN_KEY, read and written through the application singleton, so a sign-in is
 * reported only while that flag is false, and profileSignOff clears it again. Two private helpers
 * check a runtime permission and build a JSON string holding a MAC address and a device id.
 */
package com.talmetec;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class AnalyticsHelper {

	private static final String LOGIN_KEY = "um_statisics_login";

	/**
	 * Initializes the SDK as a phone-type device with a fixed app key, turns on encryption of the
	 * reported data and has the SDK record uncaught exceptions; FyApplication.onCreate calls this
	 * once at startup.
	 */
	public static void initUmeng(Context context) {
		UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE,
				"YOUR_UMENG_SECRET");
		UMConfigure.setEncryptEnabled(true);
		MobclickAgent.setCatchUncaughtExceptions(true);
	}

	public static void onActivityResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onActivityPause(Context context) {
		MobclickAgent.onPause(context);
	}

	/**
	 * Null or empty names are skipped here and in onPageEnd, so a skipped start never gets a
	 * matching end.
	 */
	public static void onPageStart(String pageName) {
		if (!TextUtils.isEmpty(pageName))
			MobclickAgent.onPageStart(pageName);

	}

	public static void onPageEnd(String pageName) {
		if (!TextUtils.isEmpty(pageName))
			MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * The event id is the text before the first dot, e.g. "home.banner.click" splits to three
	 * parts and reports "home". A null tag is passed through unchanged. A tag made only of dots,
	 * such as "..", splits to an empty array, so eventId keeps the whole tag and the replace turns
	 * it into "__".
	 */
	public static void trackEvent(Context context, String tag) {
		String eventId = tag;
		if (tag != null) {
			if (tag.contains(".")) {
				String[] split = tag.split("\\.");
				if (split != null) {
					if (split.length != 0) {
						eventId = split[0];
					}
				}
				eventId = eventId.replace(".", "_");
			}
		}
		MobclickAgent.onEvent(context, eventId);
	}

	public static void onPhoneLogin(String id) {
		profileSignIn("phone", id);
	}

	public static void onWxLogin(String id) {
		profileSignIn("WX", id);
	}

	/**
	 * Reports only when the stored flag is false and the id is non-empty, so later sign-ins with
	 * any other provider or id are ignored until profileSignOff. The flag is saved before the SDK
	 * call, and the SDK receives EncryptUtils.md5Encrypt(id) lower-cased rather than the id
	 * itself.
	 */
	private static void profileSignIn(String provider, String id) {
		if (isLoggedIn() == false && !TextUtils.isEmpty(id)) {
			setLoggedIn(true);
			MobclickAgent.onProfileSignIn(provider,
					EncryptUtils.md5Encrypt(id).toLowerCase());
		}
	}

	/**
	 * Clearing the flag after the sign-off report lets the next phone or WX login be reported
	 * again.
	 */
	public static void profileSignOff() {
		MobclickAgent.onProfileSignOff();
		setLoggedIn(false);
	}

	/**
	 * Uses FyApplication.getInstance() rather than a passed context, so this only works after the
	 * application's onCreate has stored the singleton.
	 */
	private static boolean isLoggedIn() {
		return PreferenceUtils.getBoolean(FyApplication.getInstance(), LOGIN_KEY);
	}

	private static void setLoggedIn(boolean value) {
		PreferenceUtils.saveBoolean(FyApplication.getInstance(), LOGIN_KEY, value);
	}

	/**
	 * On API 23 and above, Context.checkSelfPermission is called through reflection and any
	 * exception leaves the result false; below 23 the PackageManager is asked about this app's own
	 * package.
	 */
	private static boolean hasPermission(Context context, String permission) {
		boolean hasPermission = false;
		int sdkVersion = android.os.Build.VERSION.SDK_INT;

		if (sdkVersion >= Build.VERSION_CODES.M) {
			try {
				Class<?> contextCompat = Class.forName("android.content.Context");
				Method method = contextCompat.getMethod("checkSelfPermission", String.class);
				int result = (int) method.invoke(context, permission);
				hasPermission = (PackageManager.PERMISSION_GRANTED == result);
			} catch (Exception ignored) {
			}
		} else {
			PackageManager packageManager = context.getPackageManager();
			int result = packageManager.checkPermission(permission, context.getPackageName());
			hasPermission = (PackageManager.PERMISSION_GRANTED == result);
		}
		return hasPermission;
	}

	/**
	 * Returns a JSON string with "mac" and "device_id", or null when any exception is thrown.
	 * device_id is chosen in order: the telephony device id when READ_PHONE_STATE is granted, then
	 * the MAC address, then Settings.Secure.ANDROID_ID.
	 */
	private static String buildDeviceInfoJson(Context context) {
		String mac = null;
		JSONObject object;
		String device_id = null;

		try {
			object = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (hasPermission(context, Manifest.permission.READ_PHONE_STATE))
				device_id = tm.getDeviceId();
			FileReader fstrW = null;

			try {
				fstrW = new FileReader("/sys/class/net/wlan0/address");
			} catch (FileNotFoundException noWlan) {
				// When the wlan0 file is missing the eth0 file is tried; if that is missing too,
				// the exception reaches the outer catch and the method returns null.
				fstrW = new FileReader("/sys/class/net/eth0/address");
			}

			BufferedReader in = null;
			if (null != fstrW)
				try {
					in = new BufferedReader(fstrW, 1024);
					// Only the first line of the address file is read; a read error leaves mac
					// null and the id falls through to ANDROID_ID.
					mac = in.readLine();
				} catch (IOException e) {
				} finally {
					if (null != fstrW) {
						try {
							fstrW.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (null != in) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			object.put("mac", mac);
			if (TextUtils.isEmpty(device_id))
				device_id = mac;
			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			object.put("device_id", device_id);
			return object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
