/*
 * Runs the app's WeChat flows end to end under Robolectric: toLogin launches the app and walks to
 * LoginAct, and wxLogin taps the WeChat icon, catches the intent it starts, tells the server which
 * union id and optional phone that intent's code stands for, then delivers it. The host field is
 * set only by toLogin, so each test must call it first. The helpers act on host.current(), so a
 * test awaits the expected screen before typing or clicking. Server state comes from
 * TestFyApplication and is read back to check codes and stored keys.
 */
package com.talvatia.mgr.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvatia.mgr.AppHost;
import com.talvatia.mgr.R;
import com.talvatia.mgr.TestFyApplication;
import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.act.SjbWxGhzAct;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.activity.PerfectUserInfoActivity;
import com.talvatia.mgr.activity.WxLoginInfoActivity;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.view.FyImageEditText;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.WeChatApi;

/** The WeChat jobs from the app's start against the stand-ins, then the branches they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    /**
     * Serves both as the phone typed on screen and as the login id that loggedInAs expects.
     */
    private static final String PHONE = "13900139000";
    private AppHost host;

    // ------------------------------------------------------------------ jobs

    @Test
    public void newIdentityBindsToAnExistingPhoneAccount() {
        // The account is stored with the MD5 of its password, which is the form the binding step
        // checks the typed password against.
        server().state.register(PHONE, EncryptUtils.md5Encrypt("old123"));
        toLogin();
        // A null knownPhone gives an identity with no phone, so the info screen asks for one.
        wxLogin("union1", null);
        host.await(WxLoginInfoActivity.class);
        type(R.id.perfect_phone, PHONE);
        // Typing the phone alone makes the screen look it up; the prompt appears only once the
        // server reports it as registered, so this polls for up to 10000 ms.
        assertTrue(host.runUntil(() -> host.texts().contains("该账号已注册过收件宝，输入登录密码完成绑定"), 10000));
        type(R.id.perfect_pass, "old123");
        click(R.id.bt_sumbit);
        loggedInAs(PHONE);
    }

    @Test
    public void newIdentityRegistersANewPhoneAccount() {
        toLogin();
        wxLogin("union1", null);
        host.await(WxLoginInfoActivity.class);
        type(R.id.perfect_phone, PHONE);
        click(R.id.repeat_get_sms);
        // The code only exists after repeat_get_sms asks the server for it, so the click must come
        // first.
        type(R.id.verification_code, smsCode(PHONE));
        type(R.id.perfect_pass, "new123");
        click(R.id.bt_sumbit);
        loggedInAs(PHONE);
        // The comparison ignores case, so an upper- or lower-case hex hash on either side still
        // matches.
        assertTrue(EncryptUtils.md5Encrypt("new123").equalsIgnoreCase(server().state.users.get(PHONE).loginKey));
    }

    @Test
    public void secondLoginOfTheSameIdentityLogsStraightIn() {
        server().state.register(PHONE, EncryptUtils.md5Encrypt("old123"));
        toLogin();
        wxLogin("union1", null);
        host.await(WxLoginInfoActivity.class);
        type(R.id.perfect_phone, PHONE);
        assertTrue(host.runUntil(() -> host.texts().contains("该账号已注册过收件宝，输入登录密码完成绑定"), 10000));
        type(R.id.perfect_pass, "old123");
        click(R.id.bt_sumbit);
        loggedInAs(PHONE);
        tabMe();
        click(R.id.logout_myself_btn);
        assertFalse(UserSession.isLogin());
        tabMe();
        host.await(LoginAct.class);
        // Records how many screens exist so that only the screens opened by the second login are
        // compared; one WXEntryActivity and nothing else means no info screen was shown.
        int screens = host.screens().size();
        wxLogin("union1", null);
        loggedInAs(PHONE);
        assertEquals("[WXEntryActivity]", host.screens().subList(screens, host.screens().size()).toString());
    }

    @Test
    public void completeInfoBindsAnExistingAccountAndLeavesForTheHomePage() {
        server().state.register(PHONE, EncryptUtils.md5Encrypt("old123"));
        toLogin();
        WeChatApi.of(server()).identity("code3", "union3", null);
        // Opens the completion screen directly instead of through wxLogin, so the identity for
        // code3 must be registered beforehand by hand.
        host.app.startActivity(new Intent(host.app, PerfectUserInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(PerfectUserInfoActivity.INTENT_WEIXIN_TAG, "3").putExtra("weixin_union_id", "union3")
                .putExtra("weixin_open_id", "o_union3"));
        host.await(PerfectUserInfoActivity.class);
        type(R.id.perfect_phone, PHONE);
        assertTrue(host.runUntil(() -> host.texts().contains("该账号已注册过收件宝，输入登录密码完成绑定"), 10000));
        type(R.id.perfect_pass, "old123");
        click(R.id.bt_sumbit);
        loggedInAs(PHONE);
    }

    @Test
    public void sharesTheOfficialAccountPageToAChat() {
        server().state.register(PHONE, EncryptUtils.md5Encrypt("old123"));
        toLogin();
        type(R.id.phoneEt, PHONE);
        type(R.id.pwdEt, "old123");
        click(R.id.loginBtn);
        host.await(IndexActivity.class);
        tabMe();
        click(R.id.wxGzhRl);
        host.await(SjbWxGhzAct.class);
        click(R.id.shareBtn);
        RecyclerView targets = host.current().findViewById(R.id.rv);
        // Waits until the target list is visible with exactly two entries, then taps the first.
        assertTrue(host.runUntil(() -> targets.isShown() && targets.getChildCount() == 2, 10000));
        targets.getChildAt(0).performClick();
        assertTrue(host.runUntil(() -> host.screens().contains("WXEntryActivity")
                && host.current() instanceof SjbWxGhzAct, 10000));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(targets.isShown());
    }

    // ------------------------------------------------------------------ branches

    @Test
    public void knownPhoneIsFilledInAndTakesTheSmsCode() {
        toLogin();
        // Passing a phone makes the identity carry it, so the screen fills the phone field itself.
        wxLogin("union2", PHONE);
        host.await(WxLoginInfoActivity.class);
        assertTrue(host.texts().contains(PHONE));
        type(R.id.perfect_pass, "new123");
        click(R.id.bt_sumbit);
        // Submitting before a code was requested must be refused with this message.
        shows("请先请求验证码");
        click(R.id.repeat_get_sms);
        type(R.id.verification_code, smsCode(PHONE));
        click(R.id.bt_sumbit);
        loggedInAs(PHONE);
    }

    @Test
    public void bindingAnExistingAccountNeedsItsPassword() {
        server().state.register(PHONE, EncryptUtils.md5Encrypt("old123"));
        toLogin();
        wxLogin("union1", null);
        host.await(WxLoginInfoActivity.class);
        type(R.id.perfect_phone, PHONE);
        // For a registered phone the SMS field is hidden and only the password is asked for.
        assertTrue(host.runUntil(() -> !host.current().findViewById(R.id.editText_sms).isShown(), 10000));
        type(R.id.perfect_pass, "bad123");
        click(R.id.bt_sumbit);
        shows("登录密码错误");
        assertTrue(host.current() instanceof WxLoginInfoActivity);
        assertFalse(UserSession.isLogin());
    }

    @Test
    public void cancelledAuthorisationStaysLoggedOutOnLogin() {
        toLogin();
        // Set before the tap, so the answer WXEntryActivity receives is a user cancel and control
        // returns to LoginAct.
        WXStandIn.setNextAuthResult(BaseResp.ErrCode.ERR_USER_CANCEL);
        click(R.id.wxLoginImg);
        assertTrue(host.runUntil(() -> host.screens().contains("WXEntryActivity")
                && host.current() instanceof LoginAct, 10000));
        assertEquals(host.app.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.isLogin());
    }

    // ------------------------------------------------------------------ steps

    private static StandInServer server() {
        return TestFyApplication.server();
    }

    /** A tap on the WeChat icon; WeChat's answer is let through once the code stands for unionId. */
    private void wxLogin(String unionId, String knownPhone) {
        host.current().findViewById(R.id.wxLoginImg).performClick();
        // Robolectric records a started activity instead of running it, which lets the code in its
        // extras be bound before the answer is delivered.
        Intent answer = shadowOf(host.app).getNextStartedActivity();
        WeChatApi.of(server()).identity(answer.getStringExtra("wx_standin_code"), unionId, knownPhone);
        host.app.startActivity(answer);
        // A condition that is never true makes runUntil simply run the app for 300 ms.
        host.runUntil(() -> false, 300);
    }

    private void loggedInAs(String phone) {
        host.await(IndexActivity.class);
        assertTrue(UserSession.isLogin());
        assertEquals(phone, UserSession.getLoginId());
    }

    private String smsCode(String phone) {
        // Polls because the server receives the code request asynchronously.
        assertTrue(host.runUntil(() -> server().smsCode(phone) != null, 10000));
        return server().smsCode(phone);
    }

    private void shows(String text) {
        // Either a dialog or the latest toast counts; the text is the assert's message, so a
        // failure names what was missing.
        assertTrue(text, host.runUntil(() -> AppHost.dialogTexts().contains(text)
                || text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    private void toLogin() {
        // Waits up to 20000 ms for the home page and its loaded text before switching tabs.
        host = AppHost.launch();
        assertTrue(host.runUntil(() -> host.current() instanceof IndexActivity
                && host.texts().contains("任务中心"), 20000));
        tabMe();
        host.await(LoginAct.class);
    }

    private void tabMe() {
        AdapterView<?> grid = host.current().findViewById(R.id.gv);
        // Taps the grid item at position 3, the fourth tab, passing its child view as a real tap
        // would.
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        host.runUntil(() -> false, 500);
    }

    private void type(int id, String text) {
        View v = host.current().findViewById(id);
        // FyImageEditText wraps its EditText, so text goes to the inner field; any other view must
        // be a TextView.
        TextView field = v instanceof FyImageEditText ? ((FyImageEditText) v).getEditText() : (TextView) v;
        field.setText("");
        // Appending one character at a time fires the field's text watchers once per character, as
        // typing does.
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private void click(int id) {
        View v = host.current().findViewById(id);
        // A disabled control can't be tapped by a user, so the test stops here rather than relying
        // on performClick.
        assertTrue(v.isEnabled());
        v.performClick();
        host.runUntil(() -> false, 300);
    }
}
