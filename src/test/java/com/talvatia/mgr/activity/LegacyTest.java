/*
 * Drives the older screens under Robolectric through the shared AppHost and checks each flow at
 * both ends: in the UI (visible texts, dialog texts, toasts, result codes) and in the server's
 * State (balance, cards, payKey, ledger, orders, smsCodes). Most tests first call login, which
 * waits for IndexActivity and then seeds and signs in the account; some instead register on the
 * server and use the UI login, or skip login. start launches a screen from the application
 * context, and await polls until that screen is current. SMS codes are read back from the server's
 * smsCodes map, keyed by the phone the code was sent to.
 */
package com.talvatia.mgr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvatia.mgr.AppHost;
import com.talvatia.mgr.LoginManager;
import com.talvatia.mgr.R;
import com.talvatia.mgr.TestFyApplication;
import com.talvatia.mgr.act.CheckPhoneAct;
import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.activity.pay.AccountPayActivity;
import com.talvatia.mgr.activity.pay.QuickPayActivity;
import com.talvatia.mgr.activity.pay.SxfBundle;
import com.talvatia.mgr.activity.pay.TransFailedActivity;
import com.talvatia.mgr.activity.pay.TransInfoConfirmActivity;
import com.talvatia.mgr.activity.pay.TransSuccessActivity;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.view.CalendarCell;
import com.talvatia.mgr.view.CalendarView;
import com.talvatia.mgr.view.FyImageEditText;
import com.talvatia.mgr.view.PromptEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.State;

/**
 * The older screens, each started by its intent as the host would start it, against the
 * stand-in: pay confirmation with account and quick pay, quick-pay card binding, the balance
 * screens, and the old login and password screens. Each refuses one bad input on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyTest {
    /**
     * The account most tests register and sign in as; the server keys its users, sessions and SMS
     * codes by this number.
     */
    private static final String PHONE = "13800000001";
    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own launched host.
     */
    private final AppHost host = AppHost.launch();

    @Test
    public void payConfirmPaysFromTheAccountAndReturnsTheResult() {
        // A balance of 5000 covers the 1000 that payIntent charges, and the pay password is marked
        // as set, so the account-pay path skips card binding.
        State.User u = login(5000, true);
        TransInfoConfirmActivity confirm = start(payIntent(), TransInfoConfirmActivity.class);
        assertTrue(AppHost.visibleTexts(confirm).contains("充值号码：13900000000"));
        confirm.findViewById(R.id.payment_fuiouacc).performClick();
        AccountPayActivity pay = await(AccountPayActivity.class);
        // A three-digit pin is refused on the device with the 6-32 length dialog; the balance
        // check that follows shows nothing was charged.
        type(pay, R.id.pin, "123");
        pay.findViewById(R.id.confirm_order).performClick();
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("支付密码长度应为6-32位"), 10000));
        assertEquals(5000, u.balance);
        // Lowering the balance to 500, below the 1000 transfer, makes the server refuse with the
        // insufficient-balance result.
        u.balance = 500;
        type(pay, R.id.pin, "123456");
        pay.findViewById(R.id.confirm_order).performClick();
        TransFailedActivity failed = await(TransFailedActivity.class);
        assertTrue(AppHost.visibleTexts(failed).contains("账户余额不足"));
        failed.findViewById(R.id.back_btn).performClick();
        // Backing out of the failure screen also finishes the confirm screen, which reports result
        // code 1 rather than RESULT_OK (-1).
        assertTrue(host.runUntil(() -> confirm.isDestroyed(), 10000));
        assertEquals(1, shadowOf(confirm).getResultCode());

        // Balance restored so the second run succeeds: 5000 minus the 1000 transfer leaves the
        // 4000 checked below.
        u.balance = 5000;
        TransInfoConfirmActivity again = start(payIntent(), TransInfoConfirmActivity.class);
        again.findViewById(R.id.payment_fuiouacc).performClick();
        pay = await(AccountPayActivity.class);
        type(pay, R.id.pin, "123456");
        pay.findViewById(R.id.confirm_order).performClick();
        TransSuccessActivity done = await(TransSuccessActivity.class);
        assertTrue(AppHost.visibleTexts(done).contains("充值号码：13900000000"));
        assertEquals(4000, u.balance);
        done.findViewById(R.id.success_confirm).performClick();
        assertTrue(host.runUntil(() -> again.isDestroyed(), 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void payConfirmIsTitledByItsTransaction() {
        login(5000, true);
        TransInfoConfirmActivity confirm = start(payIntent(), TransInfoConfirmActivity.class);
        // The message argument prints every visible text if the title is missing.
        assertTrue(AppHost.visibleTexts(confirm).toString(), AppHost.visibleTexts(confirm).contains("手机充值"));
    }

    @Test
    public void quickPayBindsACardSetsThePayPasswordAndPaysWithTheCard() {
        // No balance and no pay password, so quick pay must first bind a card and set the password
        // before it can charge.
        State.User u = login(0, false);
        // transfer_code b06 with a qq parameter makes this a QQ top-up; the order names checked
        // later come from it.
        SxfBundle qq = new SxfBundle();
        qq.putParam("qq", "12345678");
        TransInfoConfirmActivity confirm = start(payIntent().putExtra("transfer_code", "b06")
                .putExtra("request_bundel", qq), TransInfoConfirmActivity.class);
        confirm.findViewById(R.id.payment_quickpay).performClick();
        QuickPayInputCardNoActivity cardNo = await(QuickPayInputCardNoActivity.class);
        // Typed key by key so the card field's text watchers see each insertion; four digits is
        // below the 13-19 range and draws the toast.
        keys(cardNo, R.id.quick_pay_input_card, "6222");
        cardNo.verifyCardAttr(null);
        assertEquals("银行卡号长度应为13-19位", ShadowToast.getTextOfLatestToast());
        // Appended at the cursor after "6222", giving the 16-digit number 6222020000000001 that
        // later appears as the ledger's card.
        keys(cardNo, R.id.quick_pay_input_card, "020000000001");
        cardNo.verifyCardAttr(null);
        QuickPayBindCardActivity bind = await(QuickPayBindCardActivity.class);
        assertTrue(AppHost.visibleTexts(bind).contains("借记卡"));
        type(bind, R.id.identity_card, "110101199003071233");
        type(bind, R.id.user_name, "张三");
        type(bind, R.id.mobile_no, "13900000000");
        ((CheckBox) bind.findViewById(R.id.read_talvatia_xieyi)).setChecked(true);
        // bindCard and verifyCardAttr are called directly with a null view, as the click handlers
        // would be.
        bind.bindCard(null);
        QuickPaySetPwdActivity pwd = await(QuickPaySetPwdActivity.class);
        // The SMS notice masks the middle four digits of the card's phone, 13900000000.
        assertTrue(host.runUntil(() -> AppHost.visibleTexts(pwd).contains("短信验证码已发送至139****0000的手机"), 10000));
        // The code is read from the server under the card's phone, not the account phone.
        type(pwd, R.id.verification_code, server().smsCodes.get("13900000000"));
        type(pwd, R.id.new_account_pass, "123456");
        // A mismatched repeat is refused with a toast here, while the other password screens use a
        // dialog.
        type(pwd, R.id.repeat_new_account_pass, "654321");
        pwd.findViewById(R.id.bt_sumbit).performClick();
        assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.repeat_new_account_pass, "123456");
        pwd.findViewById(R.id.bt_sumbit).performClick();
        // Setting the password returns to the confirm screen; the server then holds one card and a
        // non-empty pay key.
        assertTrue(host.runUntil(() -> host.current() == confirm, 10000));
        assertEquals(1, u.cards.size());
        assertFalse(u.payKey.isEmpty());

        confirm.findViewById(R.id.payment_quickpay).performClick();
        QuickPayActivity quick = await(QuickPayActivity.class);
        // A predicate that is never true just runs the looper for 300 ms so the quick pay screen
        // settles before the click.
        host.runUntil(() -> false, 300);
        quick.findViewById(R.id.repeat_get_sms).performClick();
        assertTrue(AppHost.dialogTexts().toString(), host.runUntil(() -> server().smsCodes.containsKey("13900000000"), 10000));
        type(quick, R.id.sms_edittext, server().smsCodes.get("13900000000"));
        type(quick, R.id.pin, "123456");
        quick.quickPayConfirm(null);
        await(TransSuccessActivity.class);
        // named by what was bought, not by the card's phone the SMS went to
        assertEquals(List.of("QQ充值", "QQ 12345678"), List.of(u.orders.get(0).get("TranName"), u.orders.get(0).get("GoodsNm")));
        // The card was charged the transfer amount: 1000 taken off shows as -1000 against the
        // bound card number.
        assertEquals("-1000", u.ledger.get(0).get("Amt"));
        assertEquals("6222020000000001", u.ledger.get(0).get("Card"));

        QuickPayMyCardActivity mine = start(new Intent(host.app, QuickPayMyCardActivity.class), QuickPayMyCardActivity.class);
        // Waits for the card list to load from the server and show the bound card's bank.
        assertTrue(host.runUntil(() -> AppHost.visibleTexts(mine).contains("工商银行"), 10000));
        mine.setDefaultPayCard(null);
        assertTrue(host.runUntil(() -> "设定默认支付卡成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Pressing the right-hand control on the first row removes the card; the server's card
        // list then becomes empty.
        android.widget.ListView cards = mine.findViewById(R.id.quick_pay_mycard_list);
        cards.getChildAt(0).findViewById(R.id.item_right).performClick();
        assertTrue(host.runUntil(u.cards::isEmpty, 10000));
    }

    @Test
    public void balanceWithdrawsListsTheLedgerAndChangesThePayPassword() {
        State.User u = login(5000, true);
        // The screen is given the balance as an extra; the withdrawal of 1500 then leaves 5000 -
        // 1500 = 3500 on the server.
        TalvatiaAccReflectActivity reflect = start(new Intent(host.app, TalvatiaAccReflectActivity.class)
                .putExtra("balance", "5000"), TalvatiaAccReflectActivity.class);
        type(reflect, R.id.credit_card_no, "6222020000000001");
        // Card numbers that differ in the last digit trigger the mismatch dialog before any
        // request is sent.
        type(reflect, R.id.again_credit_card_no, "6222020000000002");
        type(reflect, R.id.input_back_credit_money, "1500");
        type(reflect, R.id.pin, "123456");
        reflect.findViewById(R.id.confirm_order).performClick();
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("两次输入的提现卡卡号不一致，请重新输入"), 10000));
        type(reflect, R.id.credit_card_no, "6222020000000001");
        type(reflect, R.id.again_credit_card_no, "6222020000000001");
        reflect.findViewById(R.id.confirm_order).performClick();
        TransSuccessActivity done = await(TransSuccessActivity.class);
        assertTrue(AppHost.visibleTexts(done).toString(), AppHost.visibleTexts(done).contains("提现成功"));
        assertEquals(3500, u.balance);

        TalvatiaAccTransactionActivity dates = start(new Intent(host.app, TalvatiaAccTransactionActivity.class),
                TalvatiaAccTransactionActivity.class);
        ((com.talvatia.mgr.view.PromptEditText) dates.findViewById(R.id.begin_date)).getEditText().performClick();
        // onActivityResult is called directly to fill in an old date that has no records, so the
        // next step is refused.
        dates.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("currentDay", "2012-11-01"));
        dates.findViewById(R.id.credit_card_next).performClick();
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("没有交易记录，请重新选择"), 10000));
        // Formatted in the same yyyy-MM-dd pattern that the begin date field shows.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // In the calendar screen's content root, the CalendarView is the child at index 1.
        CalendarView month = (CalendarView) await(CalendarActivity.class).<ViewGroup>findViewById(android.R.id.content)
                .getChildAt(1); // the picker the begin date field opened
        // The private selectedCell field is read by reflection; it becomes non-null once the month
        // is drawn with today selected.
        assertTrue(host.runUntil(() -> ReflectionHelpers.getField(month, "selectedCell") != null, 10000));
        Rect todayCell = ReflectionHelpers.<CalendarCell>getField(month, "selectedCell").getBounds();
        // A single ACTION_DOWN at the centre of today's cell is enough to pick it and return the
        // date to the begin field.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, todayCell.centerX(), todayCell.centerY(), 0));
        PromptEditText begin = dates.findViewById(R.id.begin_date);
        assertTrue(host.runUntil(() -> today.equals(begin.getText().toString()), 10000));
        dates.findViewById(R.id.credit_card_next).performClick();
        // With today as the begin date, the record list includes the withdrawal made above.
        TalvatiaAccTransactionRecordListActivity list = await(TalvatiaAccTransactionRecordListActivity.class);
        assertTrue(host.runUntil(() -> AppHost.visibleTexts(list).contains("提现"), 10000));

        TalvatiaAccModifyPwdActivity modify = start(new Intent(host.app, TalvatiaAccModifyPwdActivity.class),
                TalvatiaAccModifyPwdActivity.class);
        // Kept so the last assertion can show that the password change replaced the server's pay
        // key.
        String oldKey = u.payKey;
        // This code goes to the account phone, so it is looked up under PHONE.
        modify.findViewById(R.id.repeat_get_sms).performClick();
        assertTrue(host.runUntil(() -> server().smsCodes.containsKey(PHONE), 10000));
        type(modify, R.id.sms_edittext, server().smsCodes.get(PHONE));
        type(modify, R.id.old_account_pass, "123456");
        type(modify, R.id.new_account_pass, "654321");
        // The repeat differs in its last digit, so the screen refuses before submitting.
        type(modify, R.id.repeat_new_account_pass, "654322");
        modify.findViewById(R.id.bt_sumbit).performClick();
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("两次输入的密码不一致，请重新输入"), 10000));
        type(modify, R.id.new_account_pass, "654321");
        type(modify, R.id.repeat_new_account_pass, "654321");
        modify.findViewById(R.id.bt_sumbit).performClick();
        TransSuccessActivity changed = await(TransSuccessActivity.class);
        assertTrue(AppHost.visibleTexts(changed).containsAll(List.of("支付密码修改成功", "成功")));
        assertFalse(oldKey.equals(u.payKey));
    }

    @Test
    public void anAlertShowsItsTextAsTheMessageAndTheNextRefusalOnlyItsOwn() {
        // The SMS code is never requested here; the password mismatch is refused on the device
        // before any code is checked.
        login(0, true);
        TalvatiaAccModifyPwdActivity modify = start(new Intent(host.app, TalvatiaAccModifyPwdActivity.class),
                TalvatiaAccModifyPwdActivity.class);
        type(modify, R.id.sms_edittext, "1234");
        type(modify, R.id.old_account_pass, "123456");
        type(modify, R.id.new_account_pass, "654321");
        type(modify, R.id.repeat_new_account_pass, "654322");
        modify.findViewById(R.id.bt_sumbit).performClick();
        // host.dialog finds the shown dialog that contains the message view.
        Dialog alert = host.dialog(R.id.dialog_msg);
        assertEquals("两次输入的密码不一致，请重新输入", ((TextView) alert.findViewById(R.id.dialog_msg)).getText().toString());
        // This alert shows only a message, with its title view hidden.
        assertFalse(alert.findViewById(R.id.dialog_title).isShown());
        alert.findViewById(R.id.dialog_bt_ok).performClick();
        modify.findViewById(R.id.bt_sumbit).performClick(); // the new passwords were cleared
        // The empty new password is the next refusal, and the earlier mismatch text is no longer
        // among the dialog texts.
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("请输入新密码"), 10000));
        assertFalse(AppHost.dialogTexts().contains("两次输入的密码不一致，请重新输入"));
    }

    @Test
    public void oldLoginFindsBackAndChangesTheLoginPassword() {
        // Registers the login key as the MD5 of "abc123" without signing in, so the UI login below
        // starts from no session.
        server().register(PHONE, EncryptUtils.md5Encrypt("abc123"));
        await(IndexActivity.class);
        UserLogonActivity logon = start(new Intent(host.app, UserLogonActivity.class), UserLogonActivity.class);
        type(logon, R.id.user_login_account, PHONE);
        // Three characters is below the 6-20 login password length, so the login is refused by the
        // dialog.
        type(logon, R.id.account_pass, "abc");
        logon.findViewById(R.id.user_logon).performClick();
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("登录密码长度应为6-20位"), 10000));
        logon.findViewById(R.id.find_back_pass).performClick();
        FindPassConfirmActivity account = await(FindPassConfirmActivity.class);
        type(account, R.id.phone_number, PHONE);
        account.findViewById(R.id.receive_phone_commit).performClick();
        FindBackPassActivity find = await(FindBackPassActivity.class);
        find.findViewById(R.id.repeat_get_sms).performClick();
        assertTrue(host.runUntil(() -> server().smsCodes.containsKey(PHONE), 10000));
        type(find, R.id.verification_code, server().smsCodes.get(PHONE));
        type(find, R.id.new_account_pass, "xyz789");
        // Mismatched passwords are refused before the new password is submitted.
        type(find, R.id.repeat_new_account_pass, "xyz788");
        find.findViewById(R.id.bt_sumbit).performClick();
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("两次输入的密码不一致，请重新输入"), 10000));
        type(find, R.id.new_account_pass, "xyz789");
        type(find, R.id.repeat_new_account_pass, "xyz789");
        find.findViewById(R.id.bt_sumbit).performClick();
        TransSuccessActivity done = await(TransSuccessActivity.class);
        assertTrue(AppHost.visibleTexts(done).containsAll(List.of("找回密码成功", "成功")));
        // Confirming success returns to the login screen, where the new password now signs in.
        done.findViewById(R.id.success_confirm).performClick();
        UserLogonActivity again = await(UserLogonActivity.class);
        type(again, R.id.user_login_account, PHONE);
        type(again, R.id.account_pass, "xyz789");
        again.findViewById(R.id.user_logon).performClick();
        assertTrue(host.runUntil(UserSession::isLogin, 10000));

        changePassword("xyz789", "def456");
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("修改登录密码成功"), 10000));
        // The server stores the MD5 hex of the password; equalsIgnoreCase lets the check pass
        // whatever letter case either side's hex uses.
        assertTrue(EncryptUtils.md5Encrypt("def456").equalsIgnoreCase(server().users.get(PHONE).loginKey));
    }

    @Test
    public void oldLoginLeadsToRegistration() {
        await(IndexActivity.class);
        UserLogonActivity logon = start(new Intent(host.app, UserLogonActivity.class), UserLogonActivity.class);
        logon.findViewById(R.id.user_register).performClick();
        assertTrue(AppHost.visibleTexts(await(CheckPhoneAct.class)).contains("注册"));
    }

    @Test
    public void anEndedSessionLogsOut() {
        login(0, false);
        // Clearing the server's sessions ends the session while the app still believes it is
        // logged in; the next request gets the expired-session toast and the app logs out.
        server().sessions.clear();
        changePassword("abc123", "def456");
        assertTrue(host.runUntil(() -> "会话已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(UserSession.isLogin());
    }

    /**
     * Fills the old password and both new fields with the same value, so the screen's own checks
     * pass and the request is sent.
     */
    private void changePassword(String oldPass, String newPass) {
        ChangeLogonPassActivity change = start(new Intent(host.app, ChangeLogonPassActivity.class),
                ChangeLogonPassActivity.class);
        type(change, R.id.old_account_pass, oldPass);
        type(change, R.id.new_account_pass, newPass);
        type(change, R.id.repeat_new_account_pass, newPass);
        change.findViewById(R.id.bt_sumbit).performClick();
    }

    /**
     * A phone top-up of 1000 for the number in the Mno parameter; the order info string is shown
     * on both the confirm and success screens.
     */
    private Intent payIntent() {
        SxfBundle bundle = new SxfBundle();
        bundle.putParam("Mno", "13900000000");
        return new Intent(host.app, TransInfoConfirmActivity.class).putExtra("transfer_code", "b05")
                .putExtra("transfer_money", "1000").putExtra("pay_support", "11").putExtra("trans_ast", "1")
                .putExtra("transfer_date", "20240101").putExtra("transfer_ossn", "000001")
                .putExtra("trans_order_info_str", "充值号码：13900000000").putExtra("request_bundel", bundle);
    }

    /**
     * Waits for IndexActivity so startup has finished, seeds the user on the server, then signs in
     * through LoginManager rather than the UI and waits for the session.
     */
    private State.User login(long balance, boolean payPassword) {
        await(IndexActivity.class);
        State.User u = server().register(PHONE, EncryptUtils.md5Encrypt("abc123"));
        u.balance = balance;
        // "set" marks a pay password as present; an empty key is what sends quick pay through card
        // binding.
        u.payKey = payPassword ? "set" : "";
        LoginManager.getInstance().login(PHONE, EncryptUtils.md5Encrypt("abc123"), true);
        assertTrue(host.runUntil(UserSession::isLogin, 10000));
        return u;
    }

    /**
     * The server's state that the tests seed and inspect.
     */
    private static State server() {
        return TestFyApplication.server().state;
    }

    /**
     * setText replaces the field's whole text at once, unlike keys.
     */
    private static void type(Activity a, int id, String text) {
        ((FyImageEditText) a.findViewById(id)).getEditText().setText(text);
    }

    /** Types one key at a time at the cursor, as a keyboard does. */
    private static void keys(Activity a, int id, String text) {
        // Inserting at the selection start lets repeated calls keep appending after what is
        // already there.
        android.widget.EditText edit = ((FyImageEditText) a.findViewById(id)).getEditText();
        for (char c : text.toCharArray()) {
            edit.getText().insert(edit.getSelectionStart(), String.valueOf(c));
        }
    }

    private <T extends Activity> T start(Intent intent, Class<T> type) {
        // NEW_TASK is added because the screen is started from the application context.
        host.app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return await(type);
    }

    /**
     * Polls for up to 15 s; on failure the message names the expected class and the screens
     * started so far.
     */
    private <T extends Activity> T await(Class<T> type) {
        assertTrue(type.getSimpleName() + " after " + host.screens(),
                host.runUntil(() -> type.isInstance(host.current()), 15000));
        return type.cast(host.current());
    }
}
