/*
 * Static facade over the stats code. init opens the database, onEvent queues a record named
 * "<channel>_<event>" in StatManager, and flush writes the queued records to the database. The
 * enabled flag and channel name are plain static state set by callers.
 */
package com.talvatia.mgr.stat;

import android.content.Context;

public class MobclickAgent2 {

    private static final String TAG = "FyMobclickAgent";
    private static String channelName;
    private static boolean enabled;


    public static boolean isEnabled() {
        return enabled;
    }

    public static void init(Context context) {
        DbManager.getInstance().openDb(context);
    }

    public static void flush() {
        StatManager.getInstance().flush();
    }

    /**
     * 自定义事件统计
     *
     * @param event_id 事件id, 由开发者自由定义
     */
    public static void onEvent(Context context, String event_id) {
        StatRecord record = new StatRecord();
        // Only the text before the first dot is kept; e.g. channel "web" and event "pay.ok" give
        // the name "web_pay". An unset channel gives "null_pay".
        if (event_id != null && event_id.contains(".")) {
            String[] split = event_id.split("\\.");
            // An id made only of dots, such as ".", splits into an empty array, so the original id
            // is kept.
            if (split != null && split.length != 0) {
                event_id = split[0];
            }
        }
        record.setName(channelName + "_" + event_id);
        // The record only joins the in-memory queue; it reaches the database on flush or after a
        // failed upload.
        StatManager.getInstance().addRecord(record);
        if (enabled) {
        }
    }

    public static void setChannel(String channelName) {
        setChannelName(channelName);
        if (enabled) {
        }
    }

    public static String getChannelName() {
        return channelName;
    }

    public static void setChannelName(String channel) {
        channelName = channel;
    }

    public static void setEnabled(boolean enabled) {
        MobclickAgent2.enabled = enabled;
    }

    public static void onPageStart(String content) {
    }
}
