/*
 * Drives phone recharge, water bills and the order list end to end under Robolectric. Each test
 * first calls home(), which registers a user on the in-process server and logs in through AppHost.
 * The test then taps through the screens by their shown text and reads back the orders the server
 * recorded for that user. Amounts are checked twice: as the cashier shows them, and as the
 * server's Amt field, which holds the same sum in hundredths (50.00元 is stored as 5000). host and
 * the user's order list only exist once home() has run.
 */
package com.talvatia.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.talvatia.mgr.act.PhoneRechargeActivity;
import com.talvatia.mgr.act.UtilityCostAct;
import com.talvatia.mgr.act.WaterCostAct;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.activity.MobileRechargeActivity;
import com.talvatia.mgr.activity.TransInfoDetailActivity;
import com.talvatia.mgr.activity.TransactionRecordListActivity;
import com.talvatia.mgr.activity.UtilityCostActivity;
import com.talvatia.mgr.activity.WaterCostActivity;
import com.talvatia.mgr.pay.PayChooseActivity;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.view.FyImageEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Phone recharge, utility bills and my orders (J18, J19, J22), from the home page. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    /**
     * The logged-in user's number; the older recharge page fills it in when nothing is typed, so
     * the order detail shows it.
     */
    private static final String PHONE = "13800138000";
    private AppHost host;

    @Test
    public void phoneRechargeOfFiftyOpensTheCashierAndABadNumberIsRefused() {
        home();
        host.tap("便民服务");
        host.await(UtilityCostAct.class);
        host.tap("手机充值");
        Activity screen = host.await(PhoneRechargeActivity.class);
        // An eleven-digit number the page still refuses, so the refusal seen here is not the
        // length check tested elsewhere.
        type(screen, R.id.mobile_recharge, "23800138000");
        host.tap("50元");
        host.tap("下一步");
        // The refusal comes as a dialog, so the test waits on the dialog's texts, not the
        // screen's.
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("请输入正确的充值的手机号码"), 10000));
        host.tap("确定");
        type(screen, R.id.mobile_recharge, "13900139000");
        host.tap("下一步");
        host.await(PayChooseActivity.class);
        assertTrue(host.runUntil(() -> host.texts().contains("50.00元"), 10000));
        // Only the second, accepted number became an order; the refused attempt sent none.
        assertEquals(1, orders().size());
        // Amt 5000 is the 50元 tapped above, in hundredths; Mno holds the number typed second.
        assertOrder("1", "5000", "Mno", "13900139000");
    }

    @Test
    public void waterBillOfAChosenProvinceAndCompanyBecomesAnOrder() {
        home();
        host.tap("便民服务");
        host.await(UtilityCostAct.class);
        host.tap("水费");
        Activity screen = host.await(WaterCostAct.class);
        host.tap(R.id.payment_city);
        host.tap("广东省");
        host.tap(R.id.payment_unit);
        host.tap("示例广州自来水公司");
        host.tap("下一步");
        // Checked right after the tap's own short run, so the empty account is refused without
        // waiting on the server.
        assertTrue(AppHost.dialogTexts().contains("请输入缴费账号"));
        host.tap("确定");
        type(screen, R.id.payment_account, "5566778899");
        host.tap("下一步");
        host.await(PayChooseActivity.class);
        assertTrue(host.runUntil(() -> host.texts().contains("77.20元"), 10000));
        // 7720 is 77.20元 in hundredths; GdNum holds the account typed.
        assertOrder("4", "7720", "GdNum", "5566778899");
        assertEquals("W4401", orders().get(0).get("MCd"));
    }

    @Test
    public void myOrdersShowsTheNewOrderUnderUnpaidAndOpensItsDetail() {
        home();
        host.tap("手机充值");
        host.await(MobileRechargeActivity.class);
        host.tap("下一步");
        host.await(PayChooseActivity.class);
        // Finishes the screens above the home one at a time; each short run lets AppHost destroy
        // the finished screen and bring back the one below before current() is read again.
        while (!(host.current() instanceof IndexActivity)) {
            host.current().finish();
            host.runUntil(() -> false, 100);
        }
        host.tap("我的");
        assertTrue(host.runUntil(() -> host.texts().contains("我的订单"), 10000));
        host.tap("我的订单");
        host.await(TransactionRecordListActivity.class);
        assertTrue(host.runUntil(() -> host.texts().contains("订单已生成，待支付"), 10000));
        assertTrue(host.texts().containsAll(List.of("手机充值", "100.00", "去支付")));
        host.tap("手机充值");
        host.await(TransInfoDetailActivity.class);
        // The detail names the user's own number and 100元, which the older page used because
        // nothing was typed.
        assertTrue(host.runUntil(() -> host.texts().contains(PHONE + " 充值100元"), 10000));
        assertTrue(host.texts().contains("订单已生成，待支付"));
    }

    @Test
    public void olderMenuPaysAWaterBillOfTheDefaultCompany() {
        home();
        host.tap("水电费");
        host.await(UtilityCostActivity.class);
        host.tap("水费");
        Activity screen = host.await(WaterCostActivity.class);
        assertTrue(host.texts().containsAll(List.of("上海市", "示例自来水公司")));
        host.tap("下一步");
        assertTrue(AppHost.dialogTexts().contains("请输入缴费账号"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_ok).performClick();
        type(screen, R.id.payment_account, "1234567890");
        host.tap("下一步");
        host.await(PayChooseActivity.class);
        assertTrue(host.runUntil(() -> host.texts().contains("123.50元"), 10000));
        // 12350 is 123.50元 in hundredths; with the default company, MCd is W3100.
        assertOrder("4", "12350", "MCd", "W3100");
    }

    @Test
    public void phoneChecksRefuseAShortNumberAndAMissingAgreement() {
        home();
        host.tap("手机充值");
        Activity older = host.await(MobileRechargeActivity.class);
        type(older, R.id.mobile_recharge, "1390013900");
        host.tap("下一步");
        // The dialog's texts are the failure message, so a different refusal shows up in the
        // report.
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains("充值的手机号码长度应为11位"));
        host.tap("确定");
        // The tap that follows runs the looper, which lets AppHost destroy this screen and bring
        // the home back.
        older.finish();
        host.tap("便民服务");
        host.await(UtilityCostAct.class);
        host.tap("手机充值");
        host.await(PhoneRechargeActivity.class);
        // Tapping the agreement box toggles it, so the next step is tried without the agreement.
        host.tap(R.id.fyXieyiCb);
        host.tap("下一步");
        host.runUntil(() -> false, 1000);
        assertTrue(host.current() instanceof PhoneRechargeActivity);
        assertTrue(orders().isEmpty());
    }

    @Test
    public void billNotFoundOrNothingDueIsRefusedWithTheServersWords() {
        home();
        host.tap("便民服务");
        host.await(UtilityCostAct.class);
        host.tap("水费");
        Activity screen = host.await(WaterCostAct.class);
        type(screen, R.id.payment_account, "1234567899");
        host.tap("下一步");
        // The server's refusal text for this account is shown as it is.
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("未查询到该户号的账单，请核对缴费单位和户号"), 10000));
        host.tap("确定");
        // The query can be sent again once refused.
        type(screen, R.id.payment_account, "1234567890");
        host.tap("下一步");
        host.await(PayChooseActivity.class);
        // Marks the order paid, as the cashier would, so the same account then has nothing due.
        orders().get(0).put("TranSt", "01");
        host.current().finish();
        screen.finish();
        // Finishing both the cashier and the water page leaves the menu on top once AppHost has
        // destroyed them.
        assertTrue(host.runUntil(() -> host.current() instanceof UtilityCostAct, 10000));
        host.current().finish();
        host.tap("水电费");
        host.await(UtilityCostActivity.class);
        host.tap("水费");
        Activity older = host.await(WaterCostActivity.class);
        type(older, R.id.payment_account, "1234567890");
        host.tap("下一步");
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("该户号暂无待缴费用"), 10000));
        // The refused second query adds no order, so the count stays at the one made above.
        assertEquals(1, orders().size());
    }

    @Test
    public void myOrdersPageByTenUntilTheLastAndKeepPaidApart() {
        home();
        for (int i = 0; i < 12; i++) {
            // Twelve orders: O0 is paid (TranSt 01) and O1 to O11 are not, so the unpaid list has
            // 11 rows, 10 on the first page and 1 on the next.
            orders().add(new ConcurrentHashMap<>(Map.of("OrderNo", "O" + i, "BusiId", "1", "Amt", "100",
                    "TranSt", i == 0 ? "01" : "00", "TranName", "订单" + i, "Date", "20200101120000",
                    "OrderCrtTs", "2020-01-01 12:00:00")));
        }
        host.tap("我的");
        assertTrue(host.runUntil(() -> host.texts().contains("我的订单"), 10000));
        host.tap("我的订单");
        Activity list = host.await(TransactionRecordListActivity.class);
        assertTrue(host.runUntil(() -> rows(list) == 10, 10000));
        host.tap("下一页");
        // The next page is added to the same list, so the count grows to 11 rather than dropping
        // to 1.
        assertTrue(host.runUntil(() -> rows(list) == 11, 10000));
        host.tap("下一页");
        // A third page is refused because all 11 unpaid orders are already listed.
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("没有下一页记录了"), 10000));
        host.tap("确定");
        host.tap("已付款");
        assertTrue(host.runUntil(() -> rows(list) == 1 && host.texts().contains("订单0"), 10000));
    }

    /** A registered user, logged in through the login page the first home icon leads to. */
    private void home() {
        // The server keeps the MD5 digest of the password, while the login page is given the plain
        // one.
        TestFyApplication.server().state.register(PHONE, EncryptUtils.md5Encrypt("abc123"));
        host = AppHost.logIn("便民服务", PHONE, "abc123");
    }

    private List<Map<String, String>> orders() {
        // The live list the server keeps for the user, so tests can both read and change the
        // orders the app made.
        return TestFyApplication.server().state.users.get(PHONE).orders;
    }

    private void assertOrder(String busiId, String amt, String key, String value) {
        Map<String, String> o = orders().get(0);
        // Compares the four fields as one list so that a failure shows them all; the last must be
        // 00, the state of an order not yet paid.
        assertEquals(List.of(busiId, amt, value, "00"), List.of(o.get("BusiId"), o.get("Amt"), o.get(key), o.get("TranSt")));
    }

    /**
     * Sets the text at once, without key events; the cast fails if the view is not a
     * FyImageEditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((FyImageEditText) screen.findViewById(id)).setText(text);
    }

    private static int rows(Activity list) {
        // ListView wraps its adapter in a HeaderViewListAdapter once it has a header or footer, so
        // the wrapped adapter counts orders only; without one the cast fails.
        return ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.record_list)).getAdapter()).getWrappedAdapter().getCount();
    }
}
