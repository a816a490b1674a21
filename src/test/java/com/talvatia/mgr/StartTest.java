/*
 * Launches the app from its launcher entry through AppHost and checks the start sequence against
 * the server that TestFyApplication starts for each test. The tests cover five cases: the normal
 * path from LoadActivity to a loaded IndexActivity, no network, no phone-state permission, a
 * broken web bundle download, and a forced update reply. Each test shapes the device or the server
 * before AppHost.launch. It then runs the main looper with runUntil and asserts on whether the
 * condition came true within the given milliseconds.
 */
package com.talvatia.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.activity.LoadActivity;
import com.talvatia.mgr.dialog.UpdateDialog;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsFromLauncherAndShowsServedHomeOnIndex() {
        AppHost host = AppHost.launch();
        // No looper time has been run yet, so the launcher entry is still on LoadActivity.
        assertTrue(host.current() instanceof LoadActivity);
        // The 15 s budget covers LoadActivity's stay and its hand-off to IndexActivity.
        assertTrue(host.runUntil(() -> host.current() instanceof IndexActivity, 15000));
        // This text comes only from the served home page, which can load after IndexActivity has
        // started.
        assertTrue(host.runUntil(() -> AppHost.visibleTexts(host.current()).contains("任务中心"), 10000));
        List<String> texts = AppHost.visibleTexts(host.current());
        // Home icons and bottom tabs as the stand-in serves them (the built-in tabs read 小宝特卖/小宝理财).
        assertTrue(texts.containsAll(List.of("手机充值", "水电费", "取件", "彩票", "任务中心", "特卖", "理财", "我的")));
        // A fresh process has no session, so the home shows the logged-out prompt.
        assertTrue(texts.contains("请登录"));
        // screens() lists each started activity by simple name, so no other screen came between
        // these two.
        assertEquals(List.of("LoadActivity", "IndexActivity"), host.screens());
    }

    @Test
    public void withoutNetworkLoadSkipsTheAdsAndGoesStraightOn() {
        // This has to come before launch so that LoadActivity starts with no active network.
        TestFyApplication.setNetwork(RuntimeEnvironment.getApplication(), null);
        AppHost host = AppHost.launch();
        // started(0) is the first activity of this launch, reachable even after it has finished.
        Activity load = host.started(0);
        assertTrue(load.isFinishing());
        assertEquals(View.GONE, load.findViewById(R.id.load_image_add).getVisibility());
        // With ads LoadActivity stays 5 s; here IndexActivity comes within the first step.
        assertTrue(host.runUntil(() -> host.current() instanceof IndexActivity, 0));
    }

    @Test
    public void withoutPhoneStatePermissionTheServedHomeStillLoads() {
        // This is denied before launch, and the home must still load without it; it gets a longer
        // 20 s budget.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        AppHost host = AppHost.launch();
        assertTrue(host.runUntil(() -> host.current() instanceof IndexActivity
                && AppHost.visibleTexts(host.current()).contains("任务中心"), 20000));
    }

    @Test
    public void newerWwwBundleThatFailsToUnzipIsNotRecordedAsInstalled() {
        // An older bundle is in place; the newer one announced (1.0.0) breaks off in cordova.js.
        Context app = RuntimeEnvironment.getApplication();
        // The www/libs directory plus www_ver 90 make up the older bundle already in place.
        new File(WebAppManager.getAppDataRoot() + "www/libs").mkdirs();
        PreferenceUtils.setIntData(app, "www_ver", 90);
        // This builds a valid one-entry zip, which the next line cuts to its first 60 bytes, so
        // the download succeeds but unzipping fails.
        byte[] zip = StandInServer.zip("www/libs/cordova.js", "var cordova = {seq: 0, calls: {}};\n");
        TestFyApplication.server().file("download/android/www.zip", Arrays.copyOf(zip, 60));
        AppHost host = AppHost.launch();
        File archive = new File(WebAppManager.getAppDataRoot() + "www.zip");
        // Waits until the version check is over and the whole truncated archive is on disk; only
        // then can the preference show whether the failed unzip was recorded.
        assertTrue(host.runUntil(() -> !UserSession.versionCheckPending && archive.length() == 60, 15000));
        assertEquals(90, PreferenceUtils.getIntData(app, "www_ver"));
    }

    @Test
    public void forcedUpdateReplyShowsTheUpdateDialogAndCancelExits() {
        // 99.0.0 is the version offered, and true marks the update as forced.
        TestFyApplication.server().setVersion("99.0.0", true, "修复问题&提升速度", "0");
        AppHost host = AppHost.launch();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing(), 15000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.dialogTexts().containsAll(List.of("更新提示", "立即升级", "取消")));
        // Cancelling a forced update leaves the app, so current() becomes null once its activities
        // have finished.
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertTrue(host.runUntil(() -> host.current() == null, 10000));
    }
}
