/*
 * Classifies the current connection into the int codes below, reading Wi-Fi and connectivity state
 * from system services through the application instance. getNetworkType checks Wi-Fi association
 * first and then the mobile network, while getNetTp looks only at the active network's type name.
 * Both return NO_NET_CONNECT when the application instance is null.
 */
package com.talvatia.mgr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talvatia.mgr.FyApplication;

public class NetworkUtil {

	public static final int NO_NET_CONNECT = -1; // 没有网络连接

	public static final int WAP_CONNECTED = 0; // 已经连接到WAP

	public static final int NET_CONNECTED = 1; // 已经连接到NET

	public static final int WIFI_CONNECT = 2; // WIFI网络连接

	public static final int NO_WAP_NET = 3; // WAP网络不可用

	public static final int OTHER_CONNECT = 4;

	public static final int NETWORKTYPE_MOBILE = 1;
	public static final int NETWORKTYPE_WIFI = 2;
	private static ConnectivityManager mConnMgr;
	private static WifiManager wifiManager;

	public static int getNetworkType() {
		Context mContext = FyApplication.getInstance();
		if (mContext == null) {
			return NO_NET_CONNECT;
		}

		// Services are fetched again on every call, overwriting the static fields.
		mConnMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) mContext.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		final int wifiState = wifiManager.getWifiState();
		final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		LogUtil.d("network", "网络状态=" + wifiInfo.getNetworkId());

		// Network id -1 means no Wi-Fi network is joined, so Wi-Fi counts only when it is
		// associated and also enabled or enabling.
		if (wifiInfo.getNetworkId() != -1
				&& (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING)) {
			return WIFI_CONNECT;
		}

		// Type 0 is the mobile network type.
		final NetworkInfo info = mConnMgr.getNetworkInfo(0);
		if (info == null || !info.isConnected() || !info.isAvailable()) {
			return NO_NET_CONNECT;
		}

		if (info.getType() == 0) {
			// Extra info equal to "cmwap" in any case gives WAP_CONNECTED; any other extra info,
			// or none, gives NET_CONNECTED.
			if (info.getExtraInfo() != null
					&& info.getExtraInfo().toLowerCase().equals("cmwap")) {
				return WAP_CONNECTED;
			} else {
				return NET_CONNECTED;
			}
		} else {
			return NET_CONNECTED;
		}
	}

	private static ConnectivityManager manager;

	public static int getNetTp() {
		Context mContext = FyApplication.getInstance();
		if (mContext == null) {
			return NO_NET_CONNECT;
		}
		// The manager is looked up once and then reused.
		if (manager == null)
			manager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			int nTp = OTHER_CONNECT;
			String sTp = info.getTypeName();
			// For example "WIFI" gives 2, "MOBILE" gives 1, and any other type name gives 4.
			if (sTp.equalsIgnoreCase("WIFI")) {
				nTp = WIFI_CONNECT;
			} else if (sTp.equalsIgnoreCase("MOBILE")) {
				nTp = NET_CONNECTED;
			}
			return nTp;
		}
		return NO_NET_CONNECT;
	}

}
