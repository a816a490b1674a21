/*
 * BroadcastReceiver whose onReceive does nothing, so any broadcast delivered to it has no effect.
 */
package com.talvatia.mgr.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 此Reciver监听网络变化
 */
public class MonitorNetwordStateBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
