/*
 * Drives the app's account screens through AppHost: registering, logging in and out, finding back
 * and resetting the login password, and resetting the pay password. It then covers the input
 * checks and server refusals those jobs depend on. Each test launches the app, reaches the login
 * screen through the fourth bottom tab, and types and taps with the helpers at the end. Those
 * helpers run the main looper after each tap so the app's requests reach the server. Users,
 * sessions and SMS codes are seeded and read directly in the server's state.
 */
package com.talvatia.mgr.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talvatia.mgr.AppHost;
import com.talvatia.mgr.R;
import com.talvatia.mgr.TestFyApplication;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.activity.PwdManagerActivity;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.EncryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ParcelApi;
import standin.State;

/** The account jobs from the app's start against the stand-in, then the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * This is the phone of the user that user() seeds; the registration tests use 13800138000
     * instead, so that number starts unregistered.
     */
    private static final String PHONE = "13900139000";
    /**
     * This number passes the app's own card check. user() puts it on file for the seeded account,
     * where the server compares it during the pay password reset.
     */
    private static final String ID_NO = "11010519491231002X";
    /**
     * toLogin sets this, so every test goes through toLogin, logIn or toRegisterSmsCode before
     * touching it.
     */
    private AppHost host;

    // ------------------------------------------------------------------ jobs

    @Test
    public void registersWithTheSmsCodeAndIsLoggedInOnHome() {
        toLogin();
        click(R.id.regTv);
        host.await(CheckPhoneAct.class);
        // The service number shown is the one a tap dials.
        String service = text(R.id.callSjbServiceTv);
        click(R.id.callSjbServiceTv);
        // The tap sends an intent outside the app, and its data is tel: followed by the shown
        // number.
        assertEquals("tel:" + service, host.outsideIntents().get(0).getDataString());
        type(R.id.phoneEt, "13800138000");
        click(R.id.nextBtn);
        host.await(CheckSmsCodeAct.class);
        // The SMS code step shows the same service number as the phone step.
        assertEquals(service, text(R.id.callSjbServiceTv));
        click(R.id.smsBtn);
        // smsCode blocks until the server has issued a code for this phone after the tap on
        // smsBtn.
        type(R.id.smsCodeEt, smsCode("13800138000"));
        click(R.id.nextBtn);
        host.await(SetPwdAct.class);
        type(R.id.pwdEt, "abc123");
        click(R.id.nextBtn);
        host.await(IndexActivity.class);
        assertTrue(UserSession.isLogin());
        // The server keeps the MD5 of the password as the login key; the comparison ignores case
        // because hex digits may differ in case.
        assertTrue(EncryptUtils.md5Encrypt("abc123").equalsIgnoreCase(server().state.users.get("13800138000").loginKey));
        tabMe();
        // Once logged in, the Me tab shows the phone number.
        assertTrue(host.runUntil(() -> AppHost.visibleTexts(host.current()).contains("13800138000"), 10000));
    }

    @Test
    public void logsOutFromMeAndLogsInAgain() {
        // A parcel waiting for PHONE makes the logged-in home show the notice and pick-up code
        // rows, which logout must then clear.
        ParcelApi.of(server()).putParcel(PHONE, "顺丰", false);
        logIn("old123");
        assertTrue(host.runUntil(() -> AppHost.visibleTexts(host.current()).containsAll(List.of("公告", "取件码：")), 10000));
        tabMe();
        click(R.id.logout_myself_btn);
        assertFalse(UserSession.isLogin());
        // The server's session ends a little after the local logout, hence the wait.
        assertTrue(host.runUntil(() -> server().state.sessions.isEmpty(), 10000));
        // The home is back as a logged-out start shows it.
        List<String> home = AppHost.visibleTexts(host.current());
        assertTrue(home.toString(), home.contains("请登录") && !home.contains("公告") && !home.contains("取件码："));
        tabMe();
        host.await(LoginAct.class);
        // The login screen keeps the last phone, so only the password is typed.
        assertEquals(PHONE, text(R.id.phoneEt));
        type(R.id.pwdEt, "old123");
        click(R.id.loginBtn);
        host.await(IndexActivity.class);
        assertTrue(UserSession.isLogin());
        assertNotNull(server().state.sessions.get(PHONE));
    }

    @Test
    public void backOnHomeAsksThenExitsAndEndsTheSession() {
        logIn("old123");
        // Back on the home goes through onKeyDown, which asks before leaving.
        host.current().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shows("确定要退出收件宝吗？");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_ok).performClick();
        // Confirming both finishes every activity and ends the session on the server.
        assertTrue(host.runUntil(() -> server().state.sessions.isEmpty() && host.current() == null, 10000));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // The user is seeded before launch, so the app finds PHONE registered.
        user();
        toLogin();
        type(R.id.phoneEt, PHONE);
        type(R.id.pwdEt, "bad123");
        click(R.id.loginBtn);
        shows("登录密码错误");
        assertTrue(host.current() instanceof LoginAct);
        assertFalse(UserSession.isLogin());
    }

    @Test
    public void findsBackThePasswordBySmsAndLogsInWithTheNewOne() {
        user();
        toLogin();
        click(R.id.findPwdTv);
        host.await(CheckPhoneAct.class);
        type(R.id.phoneEt, PHONE);
        click(R.id.nextBtn);
        host.await(CheckSmsCodeAct.class);
        click(R.id.smsBtn);
        type(R.id.smsCodeEt, smsCode(PHONE));
        // In find mode the new password goes in on the SMS code screen itself, not on SetPwdAct as
        // when registering.
        type(R.id.pwdEt, "new123");
        click(R.id.nextBtn);
        host.await(ResultAct.class);
        assertTrue(AppHost.visibleTexts(host.current()).contains("密码找回成功，请重新登陆"));
        // The result screen's button leads back to login, where the new password has to work.
        click(R.id.nextBtn);
        host.await(LoginAct.class);
        type(R.id.phoneEt, PHONE);
        type(R.id.pwdEt, "new123");
        click(R.id.loginBtn);
        host.await(IndexActivity.class);
        assertTrue(UserSession.isLogin());
    }

    @Test
    public void resetsTheLoginPasswordFromPasswordManager() {
        logIn("old123");
        toPwdManager();
        // This reset skips the phone step and starts at the SMS code for the logged-in phone.
        click(R.id.update_login_pwd_click);
        host.await(CheckSmsCodeAct.class);
        click(R.id.smsBtn);
        type(R.id.smsCodeEt, smsCode(PHONE));
        type(R.id.pwdEt, "abc789");
        click(R.id.nextBtn);
        host.await(ResultAct.class);
        click(R.id.nextBtn);
        host.await(LoginAct.class);
        // The phone field is already filled, so only the new password is typed.
        type(R.id.pwdEt, "abc789");
        click(R.id.loginBtn);
        host.await(IndexActivity.class);
        assertTrue(UserSession.isLogin());
    }

    @Test
    public void resetsThePayPasswordAfterTheIdCardCheck() {
        // The user is kept so its stored pay key can be read after the reset.
        State.User u = logIn("old123");
        toPwdManager();
        click(R.id.update_pay_pwd_click);
        host.await(CheckIDcardAct.class);
        type(R.id.noEt, ID_NO);
        click(R.id.nextBtn);
        host.await(CheckSmsCodeAct.class);
        click(R.id.smsBtn);
        type(R.id.smsCodeEt, smsCode(PHONE));
        type(R.id.pwdEt, "123456");
        click(R.id.nextBtn);
        host.await(ResultAct.class);
        // RSA under the app's public key: opaque to the stand-in, but never the plain digits.
        assertTrue(u.payKey.length() > 100);
        click(R.id.nextBtn);
        // Here the session survives the reset, so the result screen leads back to home rather than
        // to login.
        host.await(IndexActivity.class);
        assertTrue(UserSession.isLogin());
    }

    // ------------------------------------------------------------------ checks

    @Test
    public void phoneFormatIsCheckedBeforeAnyRequest() {
        toLogin();
        // Seven digits are refused on the login screen by length before anything is sent.
        type(R.id.phoneEt, "1390013");
        type(R.id.pwdEt, "old123");
        click(R.id.loginBtn);
        shows("登录手机帐号长度应为11位");
        click(R.id.regTv);
        host.await(CheckPhoneAct.class);
        // Eleven digits that start with 2 pass the length check but fail the format check.
        type(R.id.phoneEt, "23800138000");
        click(R.id.nextBtn);
        shows("请输入正确的手机号码");
        // Ten digits keep the next button disabled, so no request can start.
        type(R.id.phoneEt, "1380013800");
        assertFalse(host.current().findViewById(R.id.nextBtn).isEnabled());
        // None of these inputs reached the server's SMS channel.
        assertTrue(server().state.smsCodes.isEmpty());
    }

    @Test
    public void passwordRules() {
        user();
        toLogin();
        type(R.id.phoneEt, PHONE);
        // Five characters fall below the six-character minimum.
        type(R.id.pwdEt, "12345");
        click(R.id.loginBtn);
        shows("登录密码长度应为6-20位");
        // Login and new passwords take ASCII only; the pay password six digits only.
        click(R.id.findPwdTv);
        host.await(CheckPhoneAct.class);
        type(R.id.phoneEt, PHONE);
        click(R.id.nextBtn);
        host.await(CheckSmsCodeAct.class);
        // The non-ASCII characters are dropped as they are keyed in, leaving ab12.
        type(R.id.pwdEt, "ab密码12");
        assertEquals("ab12", text(R.id.pwdEt));
        click(R.id.smsBtn);
        type(R.id.smsCodeEt, smsCode(PHONE));
        // Four characters are too short, so next stays disabled even with a valid code.
        assertFalse(host.current().findViewById(R.id.nextBtn).isEnabled());
        type(R.id.pwdEt, "ab1234");
        // Six ASCII characters plus the code enable the button.
        assertTrue(host.current().findViewById(R.id.nextBtn).isEnabled());
    }

    @Test
    public void idCardIsCheckedThenPayPasswordTakesSixDigits() {
        logIn("old123");
        toPwdManager();
        click(R.id.update_pay_pwd_click);
        host.await(CheckIDcardAct.class);
        // This number differs from ID_NO only in its last character and fails the app's own check
        // before any request.
        type(R.id.noEt, "110105194912310021");
        click(R.id.nextBtn);
        shows("身份证不正确！");
        // This number is well formed but is not the one on file, so the server refuses it.
        type(R.id.noEt, "110101199003070011");
        click(R.id.nextBtn);
        shows("身份证号码与账户不符");
        type(R.id.noEt, ID_NO);
        click(R.id.nextBtn);
        host.await(CheckSmsCodeAct.class);
        type(R.id.pwdEt, "12a34567");
        // The field drops non-digits and stops at six digits, so 12a34567 ends up as 123456.
        assertEquals("123456", text(R.id.pwdEt));
    }

    @Test
    public void wrongSmsCodeShowsTheServersMessageAndStays() {
        toRegisterSmsCode();
        click(R.id.smsBtn);
        String code = smsCode("13800138000");
        // Types any code but the issued one: 1111 if the issued code is 0000, otherwise 0000.
        type(R.id.smsCodeEt, code.equals("0000") ? "1111" : "0000");
        click(R.id.nextBtn);
        shows("短信验证码错误或已失效");
        assertTrue(host.current() instanceof CheckSmsCodeAct);
        // A refused code creates no account.
        assertFalse(server().state.users.containsKey("13800138000"));
    }

    @Test
    public void newPasswordInFindModeIsSentAndAFailureIsNoSuccess() {
        State.User u = user();
        toLogin();
        // Opens SetPwdAct in find mode (type 1) directly, without an SMS code step, so the server
        // has no valid code to accept.
        host.app.startActivity(new Intent(host.app, SetPwdAct.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("type", 1).putExtra("phone", PHONE));
        host.await(SetPwdAct.class);
        type(R.id.pwdEt, "new123");
        click(R.id.nextBtn);
        shows("短信验证码错误或已失效");
        assertTrue(host.current() instanceof SetPwdAct);
        // The stored login key still matches the old password.
        assertTrue(EncryptUtils.md5Encrypt("old123").equalsIgnoreCase(u.loginKey));
    }

    @Test
    public void smsCodeScreenStopsWatchingTheInboxWhenLeft() {
        toRegisterSmsCode();
        Uri inbox = Uri.parse("content://sms/");
        // The SMS code screen registers exactly one observer on the SMS content URI, and leaving
        // it must remove that observer.
        assertEquals(1, shadowOf(host.app.getContentResolver()).getContentObservers(inbox).size());
        host.current().onBackPressed();
        host.await(CheckPhoneAct.class);
        assertEquals(0, shadowOf(host.app.getContentResolver()).getContentObservers(inbox).size());
    }

    @Test
    public void unregisteredPhoneCannotFindBackAndRegisteredCannotRegister() {
        user();
        toLogin();
        click(R.id.findPwdTv);
        host.await(CheckPhoneAct.class);
        type(R.id.phoneEt, "13800138000");
        click(R.id.nextBtn);
        shows("该手机号码尚未注册");
        assertTrue(host.current() instanceof CheckPhoneAct);
        // Back returns to the login screen so that registering can be tried with the registered
        // phone.
        host.current().onBackPressed();
        host.await(LoginAct.class);
        click(R.id.regTv);
        host.await(CheckPhoneAct.class);
        type(R.id.phoneEt, PHONE);
        click(R.id.nextBtn);
        shows("该手机号码已经被注册过.");
        assertTrue(host.current() instanceof CheckPhoneAct);
    }

    @Test
    public void expiredSessionLeadsToLoginAgain() {
        logIn("old123");
        // Clearing the server's sessions makes the app's token invalid without the app being told.
        server().state.sessions.clear();
        tabMe();
        host.await(LoginAct.class);
        // The app drops its own login once the server rejects the token.
        assertFalse(UserSession.isLogin());
    }

    // ------------------------------------------------------------------ steps

    private static standin.StandInServer server() {
        return TestFyApplication.server();
    }

    /** The code the stand-in's SMS channel delivered to that phone. */
    private String smsCode(String phone) {
        // Polls for up to 10 s, because the code is issued only after the app's request has
        // reached the server.
        assertTrue(host.runUntil(() -> server().smsCode(phone) != null, 10000));
        return server().smsCode(phone);
    }

    /** The text comes up in a dialog or a toast. */
    private void shows(String text) {
        // Only the latest toast is compared, so the text must be the last toast shown or any text
        // in a dialog.
        assertTrue(text, host.runUntil(() -> AppHost.dialogTexts().contains(text)
                || text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    private State.User user() {
        // Registers PHONE straight in the server state with the MD5 of old123, the same form the
        // app sends.
        State.User u = server().state.register(PHONE, EncryptUtils.md5Encrypt("old123"));
        u.idNo = ID_NO; // on file as card binding leaves it
        return u;
    }

    /** From the launcher to home, then a logged-out tap on 我. */
    private void toLogin() {
        host = AppHost.launch();
        // The home must have fully loaded before tabMe, since the tab grid and its requests come
        // with it.
        assertTrue(host.runUntil(() -> host.current() instanceof IndexActivity
                && AppHost.visibleTexts(host.current()).contains("任务中心"), 20000));
        tabMe();
        host.await(LoginAct.class);
    }

    private State.User logIn(String pwd) {
        State.User u = user();
        toLogin();
        type(R.id.phoneEt, PHONE);
        type(R.id.pwdEt, pwd);
        click(R.id.loginBtn);
        host.await(IndexActivity.class);
        return u;
    }

    /** From the login screen to the SMS code step of registering 13800138000. */
    private void toRegisterSmsCode() {
        toLogin();
        click(R.id.regTv);
        host.await(CheckPhoneAct.class);
        type(R.id.phoneEt, "13800138000");
        click(R.id.nextBtn);
        host.await(CheckSmsCodeAct.class);
    }

    private void toPwdManager() {
        tabMe();
        click(R.id.pwd_manager_myself_click);
        host.await(PwdManagerActivity.class);
    }

    private void tabMe() {
        // The bottom tabs are an AdapterView, and position 3 is the Me tab.
        AdapterView<?> grid = host.current().findViewById(R.id.gv);
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        // The condition never holds, so this just runs the looper for the full 500 ms and lets the
        // tab's work finish.
        host.runUntil(() -> false, 500);
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /** Keys in the text one character at a time, as a keyboard does. */
    private void type(int id, String text) {
        TextView field = host.current().findViewById(id);
        // The field is cleared first so that retyping replaces the earlier text.
        field.setText("");
        for (char c : text.toCharArray()) {
            // Appending one character at a time runs the field's filters and listeners on each
            // keystroke, which the checks on dropped characters and the enabled button depend on.
            field.append(String.valueOf(c));
        }
    }

    /** A tap: only an enabled view takes it; then the app runs its requests. */
    private void click(int id) {
        View v = host.current().findViewById(id);
        // A disabled view fails the test here instead of taking a tap it would ignore.
        assertTrue(v.isEnabled());
        v.performClick();
        // Runs the looper for 300 ms so the request started by the tap can complete.
        host.runUntil(() -> false, 300);
    }
}
