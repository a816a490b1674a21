package com.talvatia.mgr.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推SDK的推送服务，由SDK启动，本身不做处理
 */
public class GetuiService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
