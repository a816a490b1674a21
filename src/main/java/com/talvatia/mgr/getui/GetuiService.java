package com.talvatia.mgr.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the Getui SDK runs its own push connection in; the app adds nothing to it.
 */
public class GetuiService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
