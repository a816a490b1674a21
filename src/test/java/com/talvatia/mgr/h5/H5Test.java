/*
 * Drives the app under Robolectric against the local HTTP server from TestFyApplication.server()
 * to check its web content: the home icon that fetches and opens a packaged web app in
 * WebViewActivity, icons and bottom tabs that open served pages in NetWebViewActivity, the
 * JavaScript bridge such a page calls, and the agreement link. Most tests start from home(), which
 * registers a user on the server, launches the app, logs in and waits for the home page; tap then
 * clicks a visible label the way a finger would. Bridge calls go through exec, which invokes the
 * registered "_cordovaNative" object by reflection, and answer reads back the callback script the
 * app evaluates in the page. post writes data straight to the server so bridge answers have
 * something to return.
 */
package com.talvatia.mgr.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvatia.mgr.AppHost;
import com.talvatia.mgr.LoginManager;
import com.talvatia.mgr.R;
import com.talvatia.mgr.TestFyApplication;
import com.talvatia.mgr.WebAppManager;
import com.talvatia.mgr.activity.ExplainActivity;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.activity.NetWebViewActivity;
import com.talvatia.mgr.activity.WebViewActivity;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.pay.PayChooseActivity;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** H5 web apps and pages (J3, J24): home icons, bottom tabs, the page bridge, agreements. */
@RunWith(RobolectricTestRunner.class)
public class H5Test {
    /**
     * The phone registered on the server and logged in with; the getUserInfo answer must carry it
     * as loginId.
     */
    private static final String PHONE = "13800000001";

    /** From the launcher to the served home, logged in. */
    private AppHost home() {
        // The server stores the MD5 digest, and the login below sends the digest of the same plain
        // password, so the two must be changed together.
        TestFyApplication.server().state.register(PHONE, EncryptUtils.md5Encrypt("abc123"));
        AppHost host = AppHost.launch();
        // The login is issued only once the launcher has reached IndexActivity, waiting up to 15
        // s.
        assertTrue(host.runUntil(() -> host.current() instanceof IndexActivity, 15000));
        LoginManager.getInstance().login(PHONE, EncryptUtils.md5Encrypt("abc123"), true);
        // Both the session flag and the home label must hold within 10 s; the label is also what
        // openWebApp taps next.
        assertTrue(host.runUntil(() -> UserSession.isLogin()
                && AppHost.visibleTexts(host.current()).contains("任务中心"), 10000));
        return host;
    }

    /** Taps the view showing text, as a finger would: its nearest clickable ancestor. */
    private static void tap(Activity a, String text) {
        // The text must be on screen: find returns null otherwise and the loop's first call fails.
        View v = find(a.getWindow().getDecorView(), text);
        // Climbs to the first ancestor with a click listener, or stops at a list row, whose clicks
        // the list itself dispatches.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // Position and item id are taken from the list so its OnItemClickListener gets the
            // same arguments a real tap would give.
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
    }

    private static View find(View v, String text) {
        // Depth-first in child order, so the first shown TextView whose text equals the label
        // exactly wins; hidden views and partial matches are skipped.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations and
        // falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static String loaded(Activity a) {
        // Robolectric's WebView shadow records the last URL passed to loadUrl; no page actually
        // runs, so this is what the screen asked for.
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Returns the same host so a test can write openWebApp(home()) and keep going.
     */
    private AppHost openWebApp(AppHost host) {
        tap(host.current(), "任务中心");
        assertTrue(host.runUntil(() -> host.current() instanceof WebViewActivity, 10000));
        return host;
    }

    /** What the page calls: _cordovaNative.exec(service, action, callbackId, argsJson). */
    private static void exec(WebView page, String action, String args) throws Exception {
        // The object the app registered with addJavascriptInterface under that name; null here
        // means the page screen never set up the bridge.
        Object bridge = shadowOf(page).getJavascriptInterface("_cordovaNative");
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        // Lets reflection call the method even when the bridge's class is not public.
        exec.setAccessible(true);
        // The action name doubles as the callback id, which is how answer finds the reply for this
        // call.
        exec.invoke(bridge, "FyJsBridge", action, action, args);
    }

    /** The answer sent back into the page for that call. */
    private static String answer(AppHost host, WebView page, String action) {
        // The app answers with cordova.callbackFromNative("<id>", success, payload), and the id
        // here is the action name.
        String head = "cordova.callbackFromNative(\"" + action + "\", ";
        // Only the last evaluated script is kept, so an answer must be read before the next call
        // replaces it.
        host.runUntil(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains(head), 10000);
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // Returns what follows the head, e.g. true, "{...}"); so callers match a leading true, or
        // false, for success or failure.
        return js.substring(js.indexOf(head) + head.length());
    }

    @Test
    public void webAppIconDownloadsUnzipsAndOpensItsIndexInTheCordovaPage() throws Exception {
        AppHost host = openWebApp(home());
        // The web app named tasks unpacks under the web-apps directory with its own index.html.
        File index = new File(WebAppManager.getWebAppsDir() + "tasks/index.html");
        assertEquals("file://" + index.getPath(), loaded(host.current()));
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("任务中心"));
        // The installed version is kept in preferences under the app's name plus _version; the
        // served package is version 100.
        assertEquals(100, PreferenceUtils.getIntData(host.app, "tasks_version"));
        // The shared runtime the page loads (../../libs/cordova.js) came with www.zip at start.
        assertTrue(new File(WebAppManager.getAppDataRoot() + "www/libs/cordova.js").exists());
    }

    @Test
    public void leavingTheWebAppReportsItsPageEndAndPause() {
        AppHost host = openWebApp(home());
        // Only events logged after this point count, so earlier screens' events cannot satisfy the
        // check.
        int from = MobclickAgent.events.size();
        host.current().finish();
        assertTrue(host.runUntil(() -> host.current() instanceof IndexActivity, 10000));
        List<String> after = MobclickAgent.events.subList(from, MobclickAgent.events.size());
        // containsAll ignores order and any other events logged on the way out; the list text is
        // the failure message.
        assertTrue(after.toString(), after.containsAll(List.of("pageEnd:WebViewActivity", "pause:WebViewActivity")));
    }

    @Test
    public void webPageIconOpensItsUrl() {
        AppHost host = home();
        tap(host.current(), "商城");
        assertTrue(host.runUntil(() -> host.current() instanceof NetWebViewActivity, 10000));
        // A web page icon opens the served URL directly, with no download step.
        assertEquals(TestFyApplication.server().baseUrl() + "h5/mall.html", loaded(host.current()));
    }

    @Test
    public void bottomTabsOneAndTwoOpenTheServedPages() {
        AppHost host = home();
        // Kept so each round can wait for this same home screen to come back before tapping the
        // next tab.
        Activity index = host.current();
        // Pairs of tab label and page path relative to the server's base URL.
        String[][] tabs = {{"特卖", "h5/mall.html"}, {"理财", "h5/fund.html"}};
        for (String[] tab : tabs) {
            tap(index, tab[0]);
            assertTrue(host.runUntil(() -> host.current() instanceof NetWebViewActivity, 10000));
            assertEquals(TestFyApplication.server().baseUrl() + tab[1], loaded(host.current()));
            host.current().finish();
            assertTrue(host.runUntil(() -> host.current() == index, 10000));
        }
    }

    @Test
    public void pageBridgeCallsReachTheAppAndAnswer() throws Exception {
        AppHost host = openWebApp(home());
        // Puts an address for PHONE on the server, the one the later getDefaultAddress answer must
        // contain.
        post("addrMng/addAddr.sxf", "Lid", PHONE, "ReceiverName", "张三", "ReceiverMobile", PHONE,
                "ProvCd", "310000", "CityCd", "310100", "CountyCd", "310104", "DetailAddr", "漪汾路88弄", "State", "1");
        // Amt is in hundredths: 1990 shows on the cashier as 19.90元, which the pay step below
        // checks.
        Map<String, String> order = new HashMap<>(Map.of("OrderNo", "H5001", "Amt", "1990", "TranSt", "00",
                "TranName", "商城订单", "Payee", "收件宝", "Date", "20250101120000"));
        TestFyApplication.server().state.users.get(PHONE).orders.add(order);
        WebViewActivity web = (WebViewActivity) host.current();
        WebView page = web.findViewById(R.id.webview);

        exec(page, "getUserInfo", "[]");
        // The payload is a JSON string inside a JavaScript string, so its quotes arrive
        // backslash-escaped; loginId is the first key.
        assertTrue(answer(host, page, "getUserInfo").matches("true, \"\\{\\\\\"loginId\\\\\":\\\\\"" + PHONE + ".*"));
        exec(page, "getDeviceInfo", "[]");
        assertTrue(answer(host, page, "getDeviceInfo").contains("\\\"os\\\":\\\"android\\\",\\\"appVer\\\":\\\"3.2.0\\\""));
        exec(page, "getDefaultAddress", "[]");
        assertTrue(answer(host, page, "getDefaultAddress").matches("true, .*张三.*漪汾路88弄.*"));
        // showToast needs no answer check: the toast appears at once from the given msg.
        exec(page, "showToast", "[{\"msg\":\"来自页面\"}]");
        assertEquals("来自页面", ShadowToast.getTextOfLatestToast());

        // pay opens the cashier for the order placed above, found by its OrderNo.
        exec(page, "pay", "[{\"orderId\":\"H5001\"}]");
        assertTrue(host.runUntil(() -> host.current() instanceof PayChooseActivity
                && AppHost.visibleTexts(host.current()).contains("19.90元"), 10000));
        // A back key on the cashier cancels the payment, which the page learns as a failed answer
        // naming the order and code 0001.
        host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(answer(host, page, "pay").matches("false, .*H5001.*0001.*您已取消支付.*"));

        // With isNative false the URL opens in a NetWebViewActivity.
        exec(page, "openNewPage", "[{\"url\":\"" + TestFyApplication.server().baseUrl()
                + "h5/event.html\",\"isNative\":false,\"showBar\":1,\"barName\":\"活动\"}]");
        assertTrue(host.runUntil(() -> host.current() instanceof NetWebViewActivity, 10000));
        assertEquals(TestFyApplication.server().baseUrl() + "h5/event.html", loaded(host.current()));
        // Opening the new page finishes the web app screen it came from.
        assertTrue(web.isFinishing());
    }

    @Test
    public void getUserInfoWithoutPhoneStatePermissionAnswersWithEmptyIds() throws Exception {
        AppHost host = openWebApp(home());
        // Read-phone-state permission is withdrawn only after the page is open, so getUserInfo
        // still succeeds but sends an empty imei.
        shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        WebView page = host.current().findViewById(R.id.webview);
        exec(page, "getUserInfo", "[]");
        String answer = answer(host, page, "getUserInfo");
        assertTrue(answer, answer.startsWith("true, ") && answer.contains("\\\"imei\\\":\\\"\\\""));
    }

    @Test
    public void agreementLinkOpensTheExplainPage() {
        AppHost host = home();
        tap(host.current(), "手机充值");
        // host.current() can be null while screens change, hence the null check before looking up
        // the agreement link.
        assertTrue(host.runUntil(() -> host.current() != null && host.current().findViewById(R.id.yishua_explain) != null, 10000));
        host.current().findViewById(R.id.yishua_explain).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof ExplainActivity, 10000));
        WebView page = host.current().findViewById(R.id.wv);
        // The explain page is served from the server with the business code of the recharge screen
        // in the query.
        assertEquals(TestFyApplication.server().baseUrl() + "apk/explain.jsp?busiCd=b05", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void staleWebAppIsDownloadedAgainAndACurrentOneOpensAtOnce() throws Exception {
        AppHost host = home();
        File index = new File(WebAppManager.getWebAppsDir() + "tasks/index.html");
        index.getParentFile().mkdirs();
        // An index from an older install, with status "0" and version 99, below the served 100, so
        // opening must fetch the app again.
        Files.write(index.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        PreferenceUtils.setData(host.app, "tasks_status", "0");
        PreferenceUtils.setIntData(host.app, "tasks_version", 99);
        Activity indexActivity = host.current();
        openWebApp(host);
        // The toast shown when the download starts is the sign the stale copy was replaced.
        assertEquals("开始加载", ShadowToast.getTextOfLatestToast());
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("任务中心"));
        host.current().finish();
        assertTrue(host.runUntil(() -> host.current() == indexActivity, 10000));
        // Clears recorded toasts so the null check below sees only what the second opening shows.
        ShadowToast.reset();
        openWebApp(host);
        // No toast on the second opening: a current version opens without downloading.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownActionAnswersWithAnError() throws Exception {
        // Built directly with an index URL in the intent, so this test needs no server, login or
        // home screen.
        Intent intent = new Intent().putExtra("web_app_index_url", "file:///android_asset/none.html");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = web.findViewById(R.id.webview);
        exec(page, "noSuchAction", "[]");
        // The answer is guarded by window.cordova, so a page without the Cordova runtime ignores
        // it instead of failing.
        assertEquals("window.cordova && cordova.callbackFromNative(\"noSuchAction\", false, \"Invalid action noSuchAction\");",
                shadowOf(page).getLastEvaluatedJavascript());
    }

    /** A request as the logged-in app sends it (form field FM). */
    private static void post(String path, String... fields) throws Exception {
        StringBuilder fm = new StringBuilder("<FM>");
        for (int i = 0; i < fields.length; i += 2) {
            // e.g. ("Lid", "138…") adds <Lid>138…</Lid>; the whole body becomes FM=<FM>…</FM>,
            // URL-encoded as UTF-8.
            fm.append('<').append(fields[i]).append('>').append(fields[i + 1]).append("</").append(fields[i]).append('>');
        }
        HttpURLConnection c = (HttpURLConnection) new URL(TestFyApplication.server().baseUrl() + path).openConnection();
        // setDoOutput makes the connection send a POST with the form as its body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("FM=" + URLEncoder.encode(fm + "</FM>", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Only the status is checked; the reply body is never read.
        assertEquals(200, c.getResponseCode());
    }
}
