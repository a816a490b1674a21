// Stand-in for Umeng analytics. Nothing is sent: each call is recorded in memory, in order, in the
// static list events, which a test can read.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void onResume(Context context) {
        events.add("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        events.add("pause:" + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        events.add("pageStart:" + page);
    }

    public static void onPageEnd(String page) {
        events.add("pageEnd:" + page);
    }

    public static void onEvent(Context context, String eventId) {
        events.add("event:" + eventId);
    }

    public static void onProfileSignIn(String provider, String id) {
        events.add("signIn:" + provider + ":" + id);
    }

    public static void onProfileSignOff() {
        events.add("signOff");
    }
}
