/*
 * Drives the wallet and cashier jobs from login against the test server, whose State.User keeps
 * the cards, pay key, name and orders the app writes, so tests check server state as well as
 * screen text. Steps below the divider compose into flows: cashier logs in, places a phone
 * recharge order and shows PayChooseActivity; addCard fills the add-card screen and goes on to
 * bind, which ends by keying in the SMS code sent to BANK_PHONE; setPassword follows a user's
 * first bind. host and user are set by home or by the test itself before any step runs. Dialog
 * steps set text directly and then run the looper for 300 ms so the app reacts.
 */
package com.talvatia.mgr.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.mgr.AppHost;
import com.talvatia.mgr.R;
import com.talvatia.mgr.TestFyApplication;
import com.talvatia.mgr.activity.LookBankCardListActivity;
import com.talvatia.mgr.activity.TransInfoDetailActivity;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.view.SwipeListView;
import com.tencent.mm.opensdk.openapi.WXStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.State;

/** The cashier and wallet jobs (J20, J21) from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    private static final String PHONE = "13800138000";
    /**
     * SMS codes for card binding and payment are sent to this phone, and sms() reads them from the
     * server by it.
     */
    private static final String BANK_PHONE = "13700137000";
    private AppHost host;
    /**
     * The server's live record for PHONE; tests assert on it after the app has written.
     */
    private State.User user;

    @Test
    public void walletAddsACardSetsThePayPasswordMakesItDefaultAndDeletesIt() {
        home();
        host.tap("我的");
        host.tap("钱包（0）");
        host.await(CardListPayActivity.class);
        host.tap("添加银行卡");
        host.tap("查看支持的银行");
        host.await(LookBankCardListActivity.class);
        // The supported-bank list is a server page loaded in a WebView.
        assertTrue(shadowOf((WebView) host.current().findViewById(R.id.webview)).getLastLoadedUrl()
                .endsWith("newNocardPay/getSupportBankNm.sxf"));
        host.current().finish();
        addCard("6222020000000000001", false);
        // The first bound card leads into setting the pay password.
        setPassword();
        host.await(CardListPayActivity.class);
        // RSA under the app's public key: opaque to the stand-in, but never the plain digits.
        assertTrue(user.payKey.length() > 100);
        host.tap("添加银行卡");
        addCard("4367420000000000002", true);
        host.await(CardListPayActivity.class);
        // The row label is matched exactly, spaces included, so it must follow the list's layout.
        assertTrue(host.runUntil(() -> host.texts().contains("信用卡       尾号0002"), 10000));
        // Ticking row 1 and confirming makes the credit card the pay card: PayCard becomes "1" on
        // it and "0" on the first.
        row(1).findViewById(R.id.check_box_item).performClick();
        host.tap("确定");
        assertTrue(host.runUntil(() -> "1".equals(user.cards.get(1).get("PayCard")), 10000));
        assertEquals("0", user.cards.get(0).get("PayCard"));
        // Deleting needs the pay password; the deleted debit card leaves the credit card as the
        // list's first and only entry.
        row(0).findViewById(R.id.item_right).performClick();
        host.tap("确定");
        password("123456");
        assertTrue(host.runUntil(() -> !host.texts().contains("储蓄卡       尾号0001"), 10000));
        assertEquals(List.of("4367420000000000002"), List.of(user.cards.get(0).get("CardNo")));
        assertEquals(1, user.cards.size());
    }

    @Test
    public void aStarredHolderNameCorrectedOnTheBindScreenBindsTheCard() {
        home();
        host.tap("我的");
        host.tap("钱包（0）");
        host.await(CardListPayActivity.class);
        host.tap("添加银行卡");
        Activity query = host.await(QueryCardPayActivity.class);
        // A starred holder name is accepted on the add-card screen; bind then types the full name,
        // which the server records.
        type(query, R.id.nameEt, "张*");
        type(query, R.id.cardNoEt, "6222020000000000001");
        host.tap(R.id.submit_btn);
        bind(false); // corrects the name to 张三
        assertTrue(host.runUntil(() -> user.cards.size() == 1, 10000));
        assertEquals("张三", user.name);
    }

    @Test
    public void walletCardRowSlidesOpenToItsDeleteButton() {
        user = TestFyApplication.server().state.register(PHONE, EncryptUtils.md5Encrypt("abc123"));
        // The card is put on the server before login, so the wallet label shows a count of one.
        user.cards.add(new ConcurrentHashMap<>(Map.of("CardNo", "6222020000000000001", "BankName", "工商银行",
                "CardType", "01", "BankPhone", BANK_PHONE, "PayCard", "1", "BankIcon", "")));
        host = AppHost.logIn("我的", PHONE, "abc123");
        host.tap("我的");
        host.tap("钱包（1）");
        host.await(CardListPayActivity.class);
        assertTrue(host.runUntil(() -> row(0) != null, 10000));
        SwipeListView list = host.current().findViewById(R.id.quick_pay_mycard_list);
        // The drag starts from the middle of the first row.
        float x = list.getWidth() / 2f, y = row(0).getTop() + row(0).getHeight() / 2f;
        // Eleven events 16 ms apart: DOWN at i = 0, MOVE for 1 to 9, UP at 10, each 15 px further
        // left, 150 px in all.
        for (int i = 0; i <= 10; i++) { // a finger dragging the row to the left from its middle
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 16, action, x - i * 15, y, 0));
        }
        // Opened, the row is scrolled by exactly the width of the list's right-hand view.
        assertEquals(list.getRightViewWidth(), row(0).getScrollX());
    }

    @Test
    public void paysAnUnpaidOrderByCardWithPasswordAndSmsCode() {
        // With a card and pay key already in place the cashier goes straight to password and SMS
        // code.
        Map<String, String> order = cashier(true);
        host.tap("银行卡支付");
        host.await(OrderPayActivity.class);
        host.tap("立即支付");
        password("123456");
        smsCode(sms());
        host.await(TransInfoDetailActivity.class); // the paid order's detail, over the result
        assertTrue(host.runUntil(() -> host.texts().contains("订单已支付，待确认"), 10000));
        // Paying moves the order to TranSt "01" with TxnTp "3" on the server.
        assertEquals(List.of("01", "3"), List.of(order.get("TranSt"), order.get("TxnTp")));
        host.current().onBackPressed();
        host.await(PayResultActivity.class);
        assertTrue(host.runUntil(() -> host.texts().containsAll(List.of("支付成功", "100.00元")), 10000));
        host.tap("完成");
        // 完成 leaves both the result and the cashier screens.
        assertTrue(host.runUntil(() -> !(host.current() instanceof PayResultActivity || host.current() instanceof PayChooseActivity), 10000));
    }

    @Test
    public void wrongSmsCodeIsRefusedAndTheOrderStaysUnpaid() {
        Map<String, String> order = cashier(true);
        host.tap("银行卡支付");
        host.await(OrderPayActivity.class);
        host.tap("立即支付");
        password("123456");
        String code = sms();
        // Picks a code sure to differ from the real one: "1111" when the real code is "0000", else
        // "0000".
        smsCode(code.equals("0000") ? "1111" : "0000");
        shows("短信验证码错误或已失效");
        host.tap("确定");
        shows("验证码错误");
        // The refused code leaves the order at "00"; the right code on the same dialog then pays
        // it.
        assertEquals("00", order.get("TranSt"));
        smsCode(code);
        host.await(TransInfoDetailActivity.class);
        assertEquals("01", order.get("TranSt"));
    }

    @Test
    public void withNoBoundCardThePayScreenBindsOneFirst() {
        cashier(false);
        host.tap("银行卡支付");
        Activity pay = host.await(OrderPayActivity.class);
        // The first card number is refused as unsupported; the second is a credit card, so bind
        // asks for CVN and expiry.
        type(pay, R.id.cardNoEt, "6210980000000000003");
        host.tap("下一步");
        shows("该卡暂不支持，您可以先绑定信用卡");
        host.tap("确定");
        type(pay, R.id.cardNoEt, "5187100000000000004");
        host.tap("下一步");
        bind(true);
        setPassword();
        host.await(OrderPayActivity.class);
        host.tap("立即支付");
        // The pay screen then names the newly bound card by bank and last four digits.
        shows("招商银行(尾号0004)");
    }

    @Test
    public void weChatPayIsReportedUnpaidEvenWhenWeChatAnswersPaid() {
        Map<String, String> order = cashier(false);
        host.tap("微信支付");
        shows("订单未支付");
        host.tap("确定");
        // The cashier asks the server, not WeChat's answer: the order stays unpaid until WeChat's side pays it.
        WXStandIn.setNextPayResult(0);
        host.tap("微信支付");
        shows("订单未支付");
        assertEquals("00", order.get("TranSt"));
        // One WeChat pay screen per tap, so both attempts reached WeChat yet the order stayed
        // unpaid.
        assertEquals(2, host.screens().stream().filter("WXPayEntryActivity"::equals).count());
        assertTrue(host.current() instanceof PayChooseActivity);
    }

    // ------------------------------------------------------------------ steps

    /** Logged in, with a bound card when withCard, an unpaid phone recharge order made and the cashier shown. */
    private Map<String, String> cashier(boolean withCard) {
        home();
        if (withCard) {
            // Added after login but before the cashier opens, so the pay screen sees a bound card.
            user.cards.add(new ConcurrentHashMap<>(Map.of("CardNo", "6222020000000000001", "BankName", "工商银行",
                    "CardType", "01", "BankPhone", BANK_PHONE, "PayCard", "1", "BankIcon", "")));
            // A pay key is present, so paying goes straight to the password dialog without
            // setPassword.
            user.payKey = "set";
        }
        host.tap("手机充值");
        host.tap("下一步");
        host.await(PayChooseActivity.class);
        assertTrue(host.runUntil(() -> host.texts().contains("100.00元"), 10000));
        // The order the recharge just created, as the server's live map, so later asserts see its
        // updates.
        return user.orders.get(0);
    }

    /** A registered user, logged in from 我. */
    private void home() {
        user = TestFyApplication.server().state.register(PHONE, EncryptUtils.md5Encrypt("abc123"));
        // AppHost.logIn starts the app and logs in as PHONE with the plain password, whose MD5 was
        // registered above.
        host = AppHost.logIn("我的", PHONE, "abc123");
    }

    /** On the add-card screen: holder and card number, which names the bank; then the bind screen. */
    private void addCard(String cardNo, boolean credit) {
        Activity query = host.await(QueryCardPayActivity.class);
        type(query, R.id.nameEt, "张三");
        type(query, R.id.cardNoEt, cardNo);
        host.tap(R.id.submit_btn);
        bind(credit);
    }

    /** On the bind screen: holder, ID, bank phone, (credit: CVN, expiry), then the SMS code. */
    private void bind(boolean credit) {
        // A credit card also needs the CVN and an expiry, chosen by confirming the date popup as
        // it opens.
        Activity bind = host.await(BindCardPayActivity.class);
        type(bind, R.id.user_name, "张三");
        type(bind, R.id.id_card, "11010519491231002X");
        type(bind, R.id.phoneNoEt, BANK_PHONE);
        if (credit) {
            type(bind, R.id.cvn2_et, "123");
            host.tap(R.id.vailed_date_et);
            shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.okView).performClick();
        }
        host.tap(R.id.submit);
        // Binding ends with the SMS code sent to BANK_PHONE, read back from the server.
        smsCode(sms());
    }

    /** The first bind asks for a pay password: set it, twice. */
    private void setPassword() {
        host.tap("确定");
        Activity pwd = host.await(InputPwdPayActivity.class);
        // The same field takes the password twice; the prompt asking for the second entry is
        // checked between them.
        type(pwd, R.id.editText, "123456");
        assertTrue(host.texts().contains("请再次输入支付密码"));
        type(pwd, R.id.editText, "123456");
        host.tap("返回");
    }

    /** Keys in the pay password on the password dialog, which sends it at the sixth digit. */
    private void password(String pwd) {
        // The dialog is found by the field's id; appending one digit at a time lets its listener
        // see each and send at the sixth.
        EditText field = host.dialog(R.id.editText).findViewById(R.id.editText);
        for (char c : pwd.toCharArray()) {
            field.append(String.valueOf(c));
        }
        // Gives the sent password 300 ms of looper time before the next step.
        host.runUntil(() -> false, 300);
    }

    /** Keys in the code on the SMS dialog, agrees and submits. */
    private void smsCode(String code) {
        // The SMS dialog is found by its agreement check box, which must be ticked before submit.
        Dialog d = host.dialog(R.id.read_talvatia_xieyi);
        ((EditText) d.findViewById(R.id.editText)).setText(code);
        ((CheckBox) d.findViewById(R.id.read_talvatia_xieyi)).setChecked(true);
        d.findViewById(R.id.submit_btn).performClick();
        host.runUntil(() -> false, 300);
    }

    private View row(int i) {
        // getChildAt counts shown rows, not adapter positions, and gives null when fewer rows are
        // laid out.
        return ((ListView) host.current().findViewById(R.id.quick_pay_mycard_list)).getChildAt(i);
    }

    private String sms() {
        // Waits for the server to hold a code for BANK_PHONE, then reads it again to return it.
        assertTrue(host.runUntil(() -> TestFyApplication.server().smsCode(BANK_PHONE) != null, 10000));
        return TestFyApplication.server().smsCode(BANK_PHONE);
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private void shows(String text) {
        // Unlike a plain wait, fails at once with the missing text as the message.
        assertTrue(text, host.runUntil(() -> host.find(text) != null, 10000));
    }
}
