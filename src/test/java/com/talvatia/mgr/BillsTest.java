package com.talvatia.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.mgr.act.LoginAct;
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
    private static final String PHONE = "13800138000";
    private AppHost host;

    @Test
    public void phoneRechargeOfFiftyOpensTheCashierAndABadNumberIsRefused() {
        home();
        tap("便民服务");
        await(UtilityCostAct.class);
        tap("手机充值");
        Activity screen = await(PhoneRechargeActivity.class);
        type(screen, R.id.mobile_recharge, "23800138000");
        tap("50元");
        tap("下一步");
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("请输入正确的充值的手机号码"), 10000));
        tap("确定");
        type(screen, R.id.mobile_recharge, "13900139000");
        tap("下一步");
        await(PayChooseActivity.class);
        assertTrue(host.runUntil(() -> texts().contains("50.00元"), 10000));
        assertEquals(1, orders().size());
        assertOrder("1", "5000", "Mno", "13900139000");
    }

    @Test
    public void waterBillOfAChosenProvinceAndCompanyBecomesAnOrder() {
        home();
        tap("便民服务");
        await(UtilityCostAct.class);
        tap("水费");
        Activity screen = await(WaterCostAct.class);
        tap(R.id.payment_city);
        tap("广东省");
        tap(R.id.payment_unit);
        tap("示例广州自来水公司");
        tap("下一步");
        assertTrue(AppHost.dialogTexts().contains("请输入缴费账号"));
        tap("确定");
        type(screen, R.id.payment_account, "5566778899");
        tap("下一步");
        await(PayChooseActivity.class);
        assertTrue(host.runUntil(() -> texts().contains("77.20元"), 10000));
        assertOrder("4", "7720", "GdNum", "5566778899");
        assertEquals("W4401", orders().get(0).get("MCd"));
    }

    @Test
    public void myOrdersShowsTheNewOrderUnderUnpaidAndOpensItsDetail() {
        home();
        tap("手机充值");
        await(MobileRechargeActivity.class);
        tap("下一步");
        await(PayChooseActivity.class);
        while (!(host.current() instanceof IndexActivity)) {
            host.current().finish();
            host.runUntil(() -> false, 100);
        }
        tap("我的");
        assertTrue(host.runUntil(() -> texts().contains("我的订单"), 10000));
        tap("我的订单");
        await(TransactionRecordListActivity.class);
        assertTrue(host.runUntil(() -> texts().contains("订单已生成，待支付"), 10000));
        assertTrue(texts().containsAll(List.of("手机充值", "100.00", "去支付")));
        tap("手机充值");
        await(TransInfoDetailActivity.class);
        assertTrue(host.runUntil(() -> texts().contains(PHONE + " 充值100元"), 10000));
        assertTrue(texts().contains("订单已生成，待支付"));
    }

    @Test
    public void olderMenuPaysAWaterBillOfTheDefaultCompany() {
        home();
        tap("水电费");
        await(UtilityCostActivity.class);
        tap("水费");
        Activity screen = await(WaterCostActivity.class);
        assertTrue(texts().containsAll(List.of("上海市", "示例自来水公司")));
        tap("下一步");
        assertTrue(AppHost.dialogTexts().contains("请输入缴费账号"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_ok).performClick();
        type(screen, R.id.payment_account, "1234567890");
        tap("下一步");
        await(PayChooseActivity.class);
        assertTrue(host.runUntil(() -> texts().contains("123.50元"), 10000));
        assertOrder("4", "12350", "MCd", "W3100");
    }

    @Test
    public void phoneChecksRefuseAShortNumberAndAMissingAgreement() {
        home();
        tap("手机充值");
        Activity older = await(MobileRechargeActivity.class);
        type(older, R.id.mobile_recharge, "1390013900");
        tap("下一步");
        assertTrue(AppHost.dialogTexts().toString(), AppHost.dialogTexts().contains("充值的手机号码长度应为11位"));
        tap("确定");
        older.finish();
        tap("便民服务");
        await(UtilityCostAct.class);
        tap("手机充值");
        await(PhoneRechargeActivity.class);
        tap(R.id.fyXieyiCb);
        tap("下一步");
        host.runUntil(() -> false, 1000);
        assertTrue(host.current() instanceof PhoneRechargeActivity);
        assertTrue(orders().isEmpty());
    }

    @Test
    public void billNotFoundOrNothingDueIsRefusedWithTheServersWords() {
        home();
        tap("便民服务");
        await(UtilityCostAct.class);
        tap("水费");
        Activity screen = await(WaterCostAct.class);
        type(screen, R.id.payment_account, "1234567899");
        tap("下一步");
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("未查询到该户号的账单，请核对缴费单位和户号"), 10000));
        tap("确定");
        // The query can be sent again once refused.
        type(screen, R.id.payment_account, "1234567890");
        tap("下一步");
        await(PayChooseActivity.class);
        orders().get(0).put("TranSt", "01");
        host.current().finish();
        screen.finish();
        assertTrue(host.runUntil(() -> host.current() instanceof UtilityCostAct, 10000));
        host.current().finish();
        tap("水电费");
        await(UtilityCostActivity.class);
        tap("水费");
        Activity older = await(WaterCostActivity.class);
        type(older, R.id.payment_account, "1234567890");
        tap("下一步");
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("该户号暂无待缴费用"), 10000));
        assertEquals(1, orders().size());
    }

    @Test
    public void myOrdersPageByTenUntilTheLastAndKeepPaidApart() {
        home();
        for (int i = 0; i < 12; i++) {
            orders().add(new ConcurrentHashMap<>(Map.of("OrderNo", "O" + i, "BusiId", "1", "Amt", "100",
                    "TranSt", i == 0 ? "01" : "00", "TranName", "订单" + i, "Date", "20200101120000",
                    "OrderCrtTs", "2020-01-01 12:00:00")));
        }
        tap("我的");
        assertTrue(host.runUntil(() -> texts().contains("我的订单"), 10000));
        tap("我的订单");
        Activity list = await(TransactionRecordListActivity.class);
        assertTrue(host.runUntil(() -> rows(list) == 10, 10000));
        tap("下一页");
        assertTrue(host.runUntil(() -> rows(list) == 11, 10000));
        tap("下一页");
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("没有下一页记录了"), 10000));
        tap("确定");
        tap("已付款");
        assertTrue(host.runUntil(() -> rows(list) == 1 && texts().contains("订单0"), 10000));
    }

    /** A registered user, logged in through the login page the first home icon leads to. */
    private void home() {
        TestFyApplication.server().state.register(PHONE, EncryptUtils.md5Encrypt("abc123"));
        host = AppHost.launch();
        assertTrue(host.runUntil(() -> texts().contains("任务中心"), 20000));
        tap("便民服务");
        Activity login = await(LoginAct.class);
        ((EditText) login.findViewById(R.id.phoneEt)).setText(PHONE);
        ((EditText) login.findViewById(R.id.pwdEt)).setText("abc123");
        login.findViewById(R.id.loginBtn).performClick();
        await(IndexActivity.class);
        tap("取消"); // the home's prompt to set a community, which a new user has not
    }

    private Activity await(Class<? extends Activity> screen) {
        assertTrue(screen.getSimpleName(), host.runUntil(() -> screen.isInstance(host.current()), 10000));
        return host.current();
    }

    private List<String> texts() {
        return AppHost.visibleTexts(host.current());
    }

    private List<Map<String, String>> orders() {
        return TestFyApplication.server().state.users.get(PHONE).orders;
    }

    private void assertOrder(String busiId, String amt, String key, String value) {
        Map<String, String> o = orders().get(0);
        assertEquals(List.of(busiId, amt, value, "00"), List.of(o.get("BusiId"), o.get("Amt"), o.get(key), o.get("TranSt")));
    }

    private static void type(Activity screen, int id, String text) {
        ((FyImageEditText) screen.findViewById(id)).setText(text);
    }

    private static int rows(Activity list) {
        return ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.record_list)).getAdapter()).getWrappedAdapter().getCount();
    }

    private void tap(int id) {
        host.current().findViewById(id).performClick();
        host.runUntil(() -> false, 300);
    }

    /** Taps the shown view with this text (in the dialog on top, if one shows), as a finger would. */
    private void tap(String text) {
        View[] shown = new View[1];
        assertTrue(text, host.runUntil(() -> (shown[0] = find(text)) != null, 10000));
        View v = shown[0];
        for (; !(v.getParent() instanceof AdapterView) && !v.isClickable(); v = (View) v.getParent()) { }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        } else {
            v.performClick();
        }
        host.runUntil(() -> false, 300);
    }

    private View find(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find((dialog != null && dialog.isShowing() ? dialog.getWindow() : host.current().getWindow()).getDecorView(), text);
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
