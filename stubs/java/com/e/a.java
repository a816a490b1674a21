// Stand-in for an analytics SDK facade (page, session, event and profile calls). Nothing is sent
// anywhere: each call is recorded in memory, in order, in the static list events, which a test can
// read.
package com.e;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class a {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** Page start. */
    public static void a(String page) {
        events.add("pageStart:" + page);
    }

    /** Page end. */
    public static void b(String page) {
        events.add("pageEnd:" + page);
    }

    /** Session resume. */
    public static void b(Context context) {
        events.add("resume:" + context.getClass().getSimpleName());
    }

    /** Session pause. */
    public static void c(Context context) {
        events.add("pause:" + context.getClass().getSimpleName());
    }

    /** Event. */
    public static void a(Context context, String eventId) {
        events.add("event:" + eventId);
    }

    /** Profile sign-in. */
    public static void c(String userId) {
        events.add("signIn:" + userId);
    }

    /** Profile sign-off. */
    public static void a() {
        events.add("signOff");
    }
}
