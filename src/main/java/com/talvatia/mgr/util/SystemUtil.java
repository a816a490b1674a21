/*
 * Static helpers and process-wide cached values for screen metrics, app version, device identity
 * and a user-status flag. getScreen fills the screen fields and the version once per process,
 * treating a heightPs other than -1 as already filled. The other methods read system services or
 * Build fields on each call.
 */
package com.talvatia.mgr.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import org.json.JSONObject;

/** 
 * 系统信息工具集合 
 */  
public class SystemUtil {

	public static String versionName;
	public static int versionCode;
	//高
	public static int heightPs = -1;
	//宽
	public static int widthPs = -1;
	//屏幕密度dpi
	public static int densityDpi = -1;
	//宽高密度
	public static float Xdpi = -1.0f;
	public static float Ydpi = -1.0f;

	public static float Status_Height = -1.0f;

	public static boolean firstStartApp = true;
	
	public static boolean fromLogon = false;
	
	public static String logonFlag = "other";
	
	public static void getScreen(Activity activity){
		try {
			// heightPs stays -1 until metrics are read, so later calls return at once; if an
			// exception stops the first attempt before that point, the next call tries again.
			if(heightPs != -1)
				return ;
			DisplayMetrics dm = new DisplayMetrics();  
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
			try{
				Rect frame = new Rect();
				activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				// The top edge of the window's visible display frame, in pixels, serves as the
				// status bar height.
				Status_Height = frame.top ;
			}catch(Exception e ){
				e.printStackTrace();
			}
			heightPs = dm.heightPixels;
			widthPs = dm.widthPixels;
			densityDpi = dm.densityDpi;
			Xdpi = dm.xdpi;
			Ydpi = dm.ydpi;
			getVersion(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LogUtil.i("手机分辨率", "分辨率："+widthPs+"X"+heightPs + "    屏幕密度："+densityDpi+"    宽高密度："+Xdpi+"X"+Ydpi);
	}

	public static int dipToPx( Context context, int dip ) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds half away from zero: 3 dip at density 1.5 gives 4.5 + 0.5 = 5, and -3 dip gives
		// -4.5 - 0.5 = -5, since the int cast truncates toward zero.
		return (int) ( dip * density + 0.5f * ( dip >= 0 ? 1 : -1 ) );
	};
	
	// 当前应用的版本
	public static void getVersion(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("version", "获取版本失败");
			e.printStackTrace();
		}
	}
	
	  public static String getPhoneMode() {
		   return getDeviceName();
	  }
	  
	  public static String getDeviceName() {
		    String manufacturer = Build.MANUFACTURER;
		    String model = Build.MODEL;
		    String verision = Build.VERSION.RELEASE;
		    // The prefix check is case-sensitive; e.g. manufacturer "google" with model "Pixel"
		    // gives "Google Pixel @ " followed by the release string.
		    if (model.startsWith(manufacturer)) {
		      return  capitalize(model)+" @ " + verision;
		    } else {
		      return capitalize(manufacturer) + " " + model+" @ " + verision;
		    }
		  }
	  
	  private static  String capitalize(String s) {
		    if (s == null || s.length() == 0) {
		      return "";
		    }
		    char first = s.charAt(0);
		    if (Character.isUpperCase(first)) {
		      return s;
		    } else {
		      return Character.toUpperCase(first) + s.substring(1);
		    }
		  }
	  
	public static void setUserStatus(String status){
		// Statuses "1" and "2" clear the need-to-input-user-info flag; any other value, or one
		// that StringUtil.checkNotNull rejects, sets it.
		if (StringUtil.checkNotNull(status)) {
			if("1".equals(status)){
				LotteryUtil.setNeedInputUserInfo(false);
			}else if(status.equals("2")){
				LotteryUtil.setNeedInputUserInfo(false);
			}else{
				LotteryUtil.setNeedInputUserInfo(true);
			}
		}else{
			LotteryUtil.setNeedInputUserInfo(true);
		}
	}
	
	public static String getDeviceId(Context context){
		try {
			return StringUtil.nal(
					((TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE)).getDeviceId());
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getDeviceInfo(Context context){
		try{
			JSONObject json = new JSONObject();  
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
			String device_id = tm.getDeviceId(); 
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress(); 
			// The MAC is stored as read, before the fallback below may reuse it as device_id.
			json.put("mac", mac);  

			// Fallback order for device_id is the telephony id, then a real Wi-Fi MAC, then
			// ANDROID_ID. Any exception makes the method return null.
			if(TextUtils.isEmpty(device_id) && !"02:00:00:00:00:00".equals(mac)){ 
				device_id = mac; 
			}  
			if(TextUtils.isEmpty(device_id)){
				device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id); 
			return json.toString();
		}catch(Exception e ){
			e.printStackTrace();
		}
		return null;
	}
	
	  /** 
	   * 检查包是否存在 
	   */ 
	  public static boolean checkApkExist(Context context, String packname) { 
	   if (packname == null || "".equals(packname)) 
	    return false; 
	   try { 
	    // Passing GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but still
	    // have their data kept on the device.
	    context.getPackageManager().getApplicationInfo(packname, 
	             PackageManager.GET_UNINSTALLED_PACKAGES); 
	    return true; 
	   } catch (PackageManager.NameNotFoundException e) { 
	    return false; 
	   } 
	  }
	  
	
}
