/*
 * Covers push handling, analytics, the app's own stats upload and crash reporting, starting the
 * app once per test through the host field. Push messages are injected through the push SDK
 * classes (transmit, handInClick, handInMessage) and checked by the screen they open, the files
 * they download or the notifications they post. logIn registers PHONE on the test server only
 * after home is reached, then signs in through LoginAct. The server-side results are read from
 * StandInServer state and the lists kept in PushApi, polled with host.runUntil because uploads
 * finish asynchronously.
 */
package com.talvatia.mgr;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.activity.MobileRechargeActivity;
import com.talvatia.mgr.activity.NetWebViewActivity;
import com.talvatia.mgr.download.DownloadFiles;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.push.PushManager2;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.PreferenceUtils;
import com.tencent.mm.opensdk.openapi.WXStandIn;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.PushApi;
import standin.StandInServer;

/** J26 push messages and J36 analytics, own stats and crash reports, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String PHONE = "13800138000";

    /**
     * Built per test instance, so each test starts the app afresh.
     */
    private final AppHost host = AppHost.launch();

    private StandInServer server() {
        return TestFyApplication.server();
    }

    private void toHome() {
        // Allows up to 30 s for the app's start-up to reach the home page.
        assertTrue(host.runUntil(() -> host.current() instanceof IndexActivity, 30000));
    }

    /** From the home page's avatar to LoginAct, where the user logs in. */
    private void logIn() {
        toHome();
        // Registered after start-up, with the MD5 of the password typed below.
        server().state.register(PHONE, EncryptUtils.md5Encrypt("abc123"));
        host.current().findViewById(R.id.avatarImg).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof LoginAct, 10000));
        Activity login = host.current();
        ((EditText) login.findViewById(R.id.phoneEt)).setText(PHONE);
        ((EditText) login.findViewById(R.id.pwdEt)).setText("abc123");
        login.findViewById(R.id.loginBtn).performClick();
        // Waits on the session rather than a screen, since the login result is what later steps
        // need.
        assertTrue(host.runUntil(UserSession::isLogin, 10000));
    }

    /** A Getui message opening a web page. */
    private static void pushPage(String url) {
        // A type 2 ad opens actionAddr as a web page; it is wrapped as the XML data of a pushType
        // 0 JSON payload and passed as bytes to PushManager.transmit, which must report delivery.
        String ad = "<Ad><type>2</type><actionAddr>" + url + "</actionAddr><showBar>1</showBar></Ad>";
        assertTrue(PushManager.transmit(("{\"pushType\":0,\"data\":\"" + ad + "\"}").getBytes(UTF_8)));
    }

    @Test
    public void pushMessageOpensItsPageWhenLoggedIn() {
        logIn();
        String url = server().file("push.html", "<html><body>活动</body></html>".getBytes(UTF_8));
        pushPage(url);
        assertTrue(host.runUntil(() -> host.current() instanceof NetWebViewActivity, 10000));
        // The pushed URL reaches the web screen unchanged in the web_app_index_url extra.
        assertEquals(url, host.current().getIntent().getStringExtra("web_app_index_url"));
    }

    @Test
    public void tappedPushOpensANativeScreenOrAMiniProgram() {
        logIn();
        UMessage msg = new UMessage();
        msg.msg_id = "m2";
        // Type 3 with actionAddr recharge and localAppType 3 opens the native recharge screen.
        msg.extra = Map.of("pushType", "0", "data",
                "<Ad><type>3</type><actionAddr>recharge</actionAddr><data>{\"localAppType\":\"3\"}</data></Ad>");
        assertTrue(PushAgent.handInClick(msg));
        assertTrue(host.runUntil(() -> host.current() instanceof MobileRechargeActivity, 10000));
        msg.extra = Map.of("pushType", "0", "data",
                "<Ad><type>5</type><actionAddr>pages/index</actionAddr><data>{\"userName\":\"gh_push\"}</data></Ad>");
        assertTrue(PushAgent.handInClick(msg));
        assertTrue(WXStandIn.miniPrograms.contains("gh_push:pages/index"));
    }

    @Test
    public void pushMessageWhenLoggedOutOpensLogin() {
        toHome();
        // Logged out, the same page push opens LoginAct instead of the web page.
        pushPage(server().baseUrl() + "push.html");
        assertTrue(host.runUntil(() -> host.current() instanceof LoginAct, 10000));
    }

    @Test
    public void pushTypeOneDownloadsTheApk() throws Exception {
        toHome();
        byte[] apk = "stand-in apk".getBytes(UTF_8);
        UMessage msg = new UMessage();
        msg.msg_id = "m1";
        // pushType 1 treats data as an APK URL, here a file served by the test server.
        msg.extra = Map.of("pushType", "1", "data", server().file("new.apk", apk));
        assertTrue(PushAgent.handInMessage(msg));
        assertTrue(host.runUntil(() -> ShadowToast.showedToast("下载完成"), 10000));
        // The download is saved as fymgr.apk in the app's download folder whatever the served file
        // is called.
        File file = new File(DownloadFiles.getDownloadDir(host.app), "fymgr.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void downloadedApkNotificationOpensTheInstaller() {
        toHome();
        UMessage msg = new UMessage();
        msg.msg_id = "m3";
        msg.extra = Map.of("pushType", "1", "data", server().file("new.apk", "stand-in apk".getBytes(UTF_8)));
        assertTrue(PushAgent.handInMessage(msg));
        assertTrue(host.runUntil(() -> ShadowToast.showedToast("下载完成"), 10000));
        // The finished download posts notification 0, whose tap opens an ACTION_VIEW intent for
        // installing.
        Notification done = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(done.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void clientIdAndDeviceTokenAreUploadedAfterLogin() {
        logIn();
        // The client id saved in preferences and the device token from PushManager2 must both be
        // stored on the server under the logged-in phone.
        String cid = PreferenceUtils.getData(host.app, "_getui_client_id_");
        assertTrue(host.runUntil(() -> Map.of("getui", cid, "umeng", PushManager2.getDeviceToken())
                .equals(server().state.pushTokens.get(PHONE)), 10000));
    }

    @Test
    public void analyticsEventsReachTheRecord() {
        logIn();
        // The sign-in event carries the phone after a colon.
        assertTrue(com.e.a.events.contains("signIn:" + PHONE));
        host.current().findViewById(R.id.avatarImg).performClick();
        assertTrue(MobclickAgent.events.contains("event:index_navigation_avatar"));
    }

    @Test
    public void ownStatsGoToAppStat() {
        toHome();
        // Idling 61 s of looper time triggers a stats flush while logged out, before any
        // notification click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // a flush while logged out
        logIn();
        pushPage(server().baseUrl() + "push.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        List<Map<String, String>> stats = PushApi.of(server()).stats;
        assertTrue(host.runUntil(() -> !stats.isEmpty(), 10000));
        // The first stored batch must carry the logged-in phone, so the logged-out flush must not
        // store one ahead of it.
        assertEquals(PHONE, stats.get(0).get("Lid"));
        assertTrue(stats.get(0).get("StatData").contains("com.talvatia.mgr_notification_click:"));
    }

    @Test
    public void crashIsLoggedAndUploadedAtTheNextStart() throws Exception {
        // Mounted external storage lets the handler write its log file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The app must have installed CrashHandler as the default uncaught-exception handler at
        // start.
        assertEquals(CrashHandler.getInstance(), handler);
        // uncaughtException itself ends the process after this.
        ReflectionHelpers.callInstanceMethod(handler, "handleException",
                ReflectionHelpers.ClassParameter.from(Throwable.class, new IllegalStateException("boom")));
        // CRASH_DIR is read reflectively so the test checks the same folder the handler writes to.
        File dir = new File((String) ReflectionHelpers.getStaticField(CrashHandler.class, "CRASH_DIR"));
        // with the log of a crash before it, still to upload
        Files.write(new File(dir, "sxfcrash-earlier.log").toPath(),
                "java.lang.IllegalStateException: boom".getBytes(UTF_8));
        // The log just written plus the earlier one.
        assertEquals(2, dir.list().length);
        // Calling onCreate again runs the start-up path that uploads pending crash logs.
        host.app.onCreate(); // the next start
        List<Map<String, String>> crashes = PushApi.of(server()).crashes;
        assertTrue(host.runUntil(() -> !crashes.isEmpty(), 10000));
        assertTrue(crashes.get(0).get("fileName").startsWith("sxfcrash-"));
        assertTrue(crashes.get(0).get("log").contains("java.lang.IllegalStateException: boom"));
        // Only one log is uploaded and deleted per start, so one of the two files remains.
        assertTrue(host.runUntil(() -> dir.list().length == 1, 10000)); // the other log stays for the next start
    }
}
