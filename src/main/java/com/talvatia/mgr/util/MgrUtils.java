/*
 * Opens the phone dialer with a number filled in, taken either from MyPersonInfo or from the
 * caller. A toast is shown if starting the dialer throws.
 */
package com.talvatia.mgr.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.activity.AbstractActivity;
import com.talvatia.mgr.model.MyPersonInfo;

public class MgrUtils {


	public static void callMgrService(Context context) {
		String phone = MyPersonInfo.getPhoneNo();
		callPhone(context,phone);
	}

	public static void callPhone(Context context, String phone) {
		try {
			// ACTION_DIAL only fills in the dialer; the user still has to place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phone));
			if (context instanceof AbstractActivity) {
				((AbstractActivity) context).startActivityDirect(intent);
			} else {
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			FyApplication.getInstance().showToast("拨打电话失败,请检查号码是否有错或者权限有没有开启");
		}
	}



}
