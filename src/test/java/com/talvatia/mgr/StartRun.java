package com.talvatia.mgr;

import android.app.Activity;

import com.talvatia.mgr.activity.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app from its launcher entry against the stand-in
 * server, runs it until LoadActivity has moved on to IndexActivity and the home page has loaded,
 * and prints each screen reached with its visible texts. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() {
        System.out.println("Stand-in server: " + TestFyApplication.server().baseUrl());
        AppHost host = AppHost.launch();
        print(host.current());
        host.runUntil(() -> host.current() instanceof IndexActivity, 15000);
        host.runUntil(() -> AppHost.visibleTexts(host.current()).contains("任务中心"), 5000);
        print(host.current());
        System.out.println("Screens started: " + host.screens());
    }

    private static void print(Activity activity) {
        System.out.println("== " + (activity == null ? "(none)" : activity.getClass().getSimpleName()));
        if (activity != null) {
            for (String text : AppHost.visibleTexts(activity)) {
                System.out.println("   " + text);
            }
        }
        for (String text : AppHost.dialogTexts()) {
            System.out.println("   [dialog] " + text);
        }
    }
}
