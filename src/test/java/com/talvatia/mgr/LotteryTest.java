/*
 * Drives the lottery centre under Robolectric. Each test registers a user with one bank card and a
 * payKey on the in-process server, logs in and opens the centre. It then picks balls by clicking
 * their shown numbers, orders, pays through the cashier, and checks the bets, draws and balances
 * the server keeps. The static caches of LotteryUtil are reset before each test because the pages
 * read them. centre() must run before any helper that uses host. Draws are made on the server with
 * LotteryApi.draw, which returns the issue drawn, and the pages' texts are matched against that
 * issue; server amounts are in hundredths of the shown yuan.
 */
package com.talvatia.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.mgr.activity.LotteryActivity;
import com.talvatia.mgr.activity.LotteryDoubleBallActivity;
import com.talvatia.mgr.activity.LotteryDoubleBallOrderActivity;
import com.talvatia.mgr.activity.LotteryDrawActivity;
import com.talvatia.mgr.activity.LotteryDrawListActivity;
import com.talvatia.mgr.activity.LotteryExplainActivity;
import com.talvatia.mgr.activity.LotteryFuCai3DOrderActivity;
import com.talvatia.mgr.activity.LotteryFuCai3dActivity;
import com.talvatia.mgr.activity.LotteryMeActivity;
import com.talvatia.mgr.activity.LotteryMoreActivity;
import com.talvatia.mgr.activity.LotteryOrderDetailActivity;
import com.talvatia.mgr.activity.LotterySuperLotto;
import com.talvatia.mgr.activity.LotterySuperLottoOrderActivity;
import com.talvatia.mgr.activity.TalvatiaAccRechargeActivity;
import com.talvatia.mgr.activity.TransInfoDetailActivity;
import com.talvatia.mgr.model.LotterySuperLottoListsModel;
import com.talvatia.mgr.pay.OrderPayActivity;
import com.talvatia.mgr.pay.PayChooseActivity;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.LotteryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.LotteryApi;
import standin.State;

/** Lottery (J31) from the home page: pick, order, pay through the cashier, my bets, draws. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
    private static final String PHONE = "13800138000";
    /**
     * The card's phone set in centre(); the server records the SMS code sent to it, which
     * payByCard reads.
     */
    private static final String BANK_PHONE = "13700137000";
    private AppHost host;

    @Before
    public void freshProcess() {
        // The lottery caches of a former process (today's issues and draws, the picked bets) don't carry over.
        ReflectionHelpers.setStaticField(LotteryUtil.class, "lastQueryIssueDate", "");
        ReflectionHelpers.setStaticField(LotteryUtil.class, "lastQueryOpenDrawDate", "");
        // Also clears the bets picked by an earlier test, so each test starts with an empty
        // selection.
        LotteryUtil.clearAllLottery();
    }

    @Test
    public void doubleBallTicketIsOrderedPaidAndListedInMyBets() {
        centre();
        host.tap(R.id.double_ball);
        Activity pick = host.await(LotteryDoubleBallActivity.class);
        // Five reds and one blue are one red short of a double ball note, so submitting is refused
        // with a toast and the page stays.
        pick(pick, R.id.red_balls_layout, "03", "08", "15", "21", "27");
        pick(pick, R.id.blue_balls_layout, "09");
        host.tap(R.id.double_ball_submit);
        assertEquals(pick.getString(R.string.min_six_redball_one_blueball), ShadowToast.getTextOfLatestToast());
        // A sixth red completes one note: C(6,6) × 1 = 1.
        pick(pick, R.id.red_balls_layout, "33");
        host.tap(R.id.double_ball_submit);
        Map<String, String> o = orderTwoTimesThree(LotteryDoubleBallOrderActivity.class);
        assertEquals("ssq", o.get("LotteryNo"));
        // The content begins with the picked reds, then the blue after the bar.
        assertTrue(o.get("BetNumContent").startsWith("03,08,15,21,27,33|09-3-1-101-600-0@"));
        payByCard();
        assertTrue(host.runUntil(() -> host.texts().containsAll(List.of("订单已支付，待确认", "12.00")), 10000));
        // 01 is the state the server gives an order once it is paid.
        assertEquals("01", o.get("TranSt"));
        myBetsList(o);
        // myBetsList left 我的彩票 on top, where the bet shows as issued.
        assertTrue(host.texts().contains("出票成功"));
    }

    @Test
    public void superLottoTicketPickedByAShakeIsOrderedAndListed() {
        centre();
        host.tap(R.id.daletou);
        Activity pick = host.await(LotterySuperLotto.class);
        pick(pick, R.id.red_balls_layout, "01", "02", "03", "04");
        pick(pick, R.id.blue_balls_layout, "05", "06");
        host.tap(R.id.double_ball_submit);
        // Four reds and two blues are one red short, so the first submit is refused.
        assertEquals("至少选择5个红球，2个蓝球", ShadowToast.getTextOfLatestToast());
        // An accelerometer event sent to the picker's sensor manager; with these values the page
        // takes it as a shake and fills in a random pick that submits.
        SensorManager sensors = (SensorManager) pick.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {3, 18, 9}).build());
        host.tap(R.id.double_ball_submit);
        Map<String, String> o = orderTwoTimesThree(LotterySuperLottoOrderActivity.class);
        assertEquals("dlt", o.get("LotteryNo"));
        // The random pick is not known, so only the shape is checked: five two-digit reds, a bar,
        // two blues.
        assertTrue(o.get("BetNumContent").matches("(\\d\\d,){4}\\d\\d\\|\\d\\d,\\d\\d-3-1-101-600-0@.*"));
        myBetsList(o);
    }

    @Test
    public void doubleBallBetBeingEditedKeepsItsChangesOverTheHelpPage() {
        centre();
        host.tap(R.id.double_ball);
        Activity pick = host.await(LotteryDoubleBallActivity.class);
        pick(pick, R.id.red_balls_layout, "01", "02", "03", "04", "05", "06");
        pick(pick, R.id.blue_balls_layout, "07");
        host.tap(R.id.double_ball_submit);
        host.await(LotteryDoubleBallOrderActivity.class);
        // Tapping the single-note row reopens the picker to edit that bet.
        host.tap("单式 1 注");
        Activity edit = host.await(LotteryDoubleBallActivity.class);
        // 06 was picked, so clicking it clears it, while 08 is added.
        pick(edit, R.id.red_balls_layout, "06", "08");
        host.tap(R.id.help_view);
        host.await(LotteryExplainActivity.class).finish();
        host.await(LotteryDoubleBallActivity.class);
        // Leaving the help page must not undo the edits made before it.
        assertEquals(List.of(false, true), List.of(checked(edit, "06"), checked(edit, "08")));
    }

    @Test
    public void superLottoBetBeingEditedKeepsItsChangesOverTheHelpPage() {
        Activity edit = editedSuperLottoBet();
        pick(edit, R.id.red_balls_layout, "05", "08");
        host.tap(R.id.help_view);
        host.await(LotteryExplainActivity.class).finish();
        host.await(LotterySuperLotto.class);
        assertEquals(List.of(false, true), List.of(checked(edit, "05"), checked(edit, "08")));
    }

    @Test
    public void superLottoBetEditedBelowTheMinimumIsRefusedAndKept() {
        Activity edit = editedSuperLottoBet();
        // Clearing 05 leaves four reds, under the minimum of five.
        pick(edit, R.id.red_balls_layout, "05");
        host.tap(R.id.double_ball_submit);
        assertEquals("至少选择5个红球，2个蓝球", ShadowToast.getTextOfLatestToast());
        // The edited bet stays in the list as one entry, neither removed nor doubled.
        assertEquals(1, LotterySuperLottoListsModel.getInstance().getSuperLottoOrderLists().size());
    }

    @Test
    public void fuCai3dStraightTicketIsOrderedAndListed() {
        centre();
        host.tap(R.id.san_d);
        Activity pick = host.await(LotteryFuCai3dActivity.class);
        pick(pick, R.id.fucai_3d_hundred_layout, "1");
        pick(pick, R.id.fucai_3d_ten_layout, "2");
        host.tap(R.id.double_ball_submit);
        // A straight 3D note needs a number in each of hundreds, tens and units; with units empty,
        // submit is refused.
        assertEquals("每位至少选择一个号码", ShadowToast.getTextOfLatestToast());
        pick(pick, R.id.fucai_3d_unit_layout, "3");
        host.tap(R.id.double_ball_submit);
        Map<String, String> o = orderTwoTimesThree(LotteryFuCai3DOrderActivity.class);
        assertEquals("3d", o.get("LotteryNo"));
        // The three positions appear in order, joined by commas.
        assertTrue(o.get("BetNumContent").startsWith("1,2,3-3-1-101-600-0@"));
        myBetsList(o);
    }

    @Test
    public void drawsShowTheServersNumbersAndSettleAPaidWinningBet() {
        centre();
        host.tap(R.id.double_ball);
        Activity pick = host.await(LotteryDoubleBallActivity.class);
        pick(pick, R.id.red_balls_layout, "01", "02", "03", "04", "05", "06");
        pick(pick, R.id.blue_balls_layout, "07");
        host.tap(R.id.double_ball_submit);
        host.await(LotteryDoubleBallOrderActivity.class);
        host.tap(R.id.pay_double_ball_order);
        host.await(PayChooseActivity.class);
        orders().get(0).put("TranSt", "01"); // paid at the cashier
        // Draws ssq on the server and returns the issue; five reds and the blue 07 match the bet
        // of 01 to 06 plus 07.
        String batch = LotteryApi.draw(TestFyApplication.server(), "ssq", "01,02,03,04,05,08|07");
        backToCentre();
        host.tap("开奖公告");
        host.await(LotteryDrawActivity.class);
        // The texts are joined with commas so that the issue and its seven numbers can be matched
        // in their shown order.
        assertTrue(host.runUntil(() -> String.join(",", host.texts()).contains(batch + "期,01,02,03,04,05,08,07"), 10000));
        host.tap(R.id.double_ball);
        host.await(LotteryDrawListActivity.class);
        // Newest first: the issue just drawn, then the draws the server kept before it.
        assertTrue(host.runUntil(() -> String.join(",", host.texts()).matches(".*刷新,第" + batch + "期,[^,]*,01 02 03 04 05 08 07 ,第\\d{7}期.*"), 10000));
        backToCentre();
        host.tap("我的彩票");
        host.await(LotteryMeActivity.class);
        // My bets show the ticket as issued and as winning once the server has settled the draw.
        assertTrue(host.runUntil(() -> host.texts().containsAll(List.of("出票成功", "已中奖")), 10000));
        host.tap("第" + batch + "期");
        host.await(LotteryOrderDetailActivity.class);
        assertTrue(host.runUntil(() -> host.texts().contains("中奖金额: 3000.00"), 10000));
        // The 3000.00 prize is credited to the balance, kept in hundredths: 300000.
        assertEquals(300000, TestFyApplication.server().state.users.get(PHONE).balance);
    }

    @Test
    public void moreLeadsToAccountRechargeWhichNeedsTheAgreementAndOrdersTheAmount() {
        centre();
        host.tap("更多");
        host.await(LotteryMoreActivity.class);
        host.tap("账户充值");
        Activity recharge = host.await(TalvatiaAccRechargeActivity.class);
        TextView amount = recharge.findViewById(R.id.prompt_edit_text);
        // Appends one digit at a time, so the field's text watchers see each one, as typing would.
        for (char c : "5000".toCharArray()) {
            amount.append(String.valueOf(c));
        }
        host.tap(R.id.credit_card_next);
        // With the agreement unticked, the next step only shows this dialog.
        assertTrue(AppHost.dialogTexts().contains("请确认已阅读充值提示并勾选"));
        host.dialog().findViewById(R.id.dialog_bt_ok).performClick();
        host.tap(R.id.read_talvatia_xieyi);
        host.tap(R.id.credit_card_next);
        host.await(PayChooseActivity.class);
        // The order holds the 5000 typed and the unpaid state 00.
        assertEquals(List.of("5000", "00"), List.of(orders().get(0).get("Amt"), orders().get(0).get("TranSt")));
        payByCard();
        // After the card payment, the server's balance equals the recharged amount.
        assertEquals(5000, TestFyApplication.server().state.users.get(PHONE).balance);
    }

    @Test
    public void noteCountsFollowEachGamesRules() {
        // The expected values fit C(reds, 6) × blues: C(7,6) × 2 = 14, and five reds give 0.
        assertEquals(List.of(1, 14, 0), List.of(LotteryUtil.getZhuShu(6, 1), LotteryUtil.getZhuShu(7, 2), LotteryUtil.getZhuShu(5, 1)));
        // The expected values fit C(reds, 5) × C(blues, 2): C(6,5) × C(3,2) = 6 × 3 = 18, and one
        // blue gives 0.
        assertEquals(List.of("1", "18", "0"), List.of(LotteryUtil.getSuperLottoNum(5, 2),
                LotteryUtil.getSuperLottoNum(6, 3), LotteryUtil.getSuperLottoNum(5, 1)));
        // The expected values fit a product per position for straight (2 × 3 × 1 = 6), n × (n − 1)
        // for group 3 (3 × 2 = 6) and C(n, 3) for group 6 (C(4,3) = 4, and 0 for 2).
        assertEquals(List.of("6", "6", "4", "0"), List.of(LotteryUtil.get3DZhiXuanNum(2, 3, 1),
                LotteryUtil.get3DZu3Num(3), LotteryUtil.get3DZu6Num(4), LotteryUtil.get3DZu6Num(2)));
    }

    @Test
    public void pickerAndOrderPageRefuseWhatIsOverTheLimits() {
        centre();
        host.tap(R.id.double_ball);
        Activity pick = host.await(LotteryDoubleBallActivity.class);
        pick(pick, R.id.red_balls_layout, "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13");
        // The thirteenth red is refused with a toast, leaving twelve.
        assertEquals(pick.getString(R.string.max_red_ball_checked_12), ShadowToast.getTextOfLatestToast());
        pick(pick, R.id.blue_balls_layout, "01", "02");
        // Twelve reds give C(12,6) = 924 notes; one blue costs 924 × 2元 = 1848, under 2000, but a
        // second blue would double that to 3696, so it is refused.
        assertEquals(pick.getString(R.string.total_price_2000), ShadowToast.getTextOfLatestToast());
        host.tap(R.id.double_ball_submit);
        Activity order = host.await(LotteryDoubleBallOrderActivity.class);
        // 924 notes confirm that the second blue was not kept.
        assertTrue(host.texts().contains("复式 924 注"));
        EditText multiple = order.findViewById(R.id.multiple_number);
        multiple.setText("2");
        host.tap(R.id.pay_double_ball_order);
        // Multiple 2 makes 1848 × 2 = 3696元, over the 2000 limit.
        assertEquals("支付金额不能高于2000，请删除部分彩票", ShadowToast.getTextOfLatestToast());
        multiple.setText("1");
        multiple.setText("");
        host.tap(R.id.pay_double_ball_order);
        // The field was emptied after holding a value, so the page has no multiple when paying.
        assertEquals("请选择投注的倍数", ShadowToast.getTextOfLatestToast());
        multiple.setText("1");
        // Sales of the issue the page shows close before it is paid: the server refuses the bet.
        String batch = LotteryApi.draw(TestFyApplication.server(), "ssq", "01,02,03,04,05,06|07");
        host.tap(R.id.pay_double_ball_order);
        assertTrue(host.runUntil(() -> AppHost.dialogTexts().contains("第" + batch + "期不在销售中"), 10000));
        host.dialog().dismiss();
        host.tap(R.id.cleanOrder);
        host.tap("确定");
        // Confirming the clear closes the order page; the refused payment left no order on the
        // server.
        assertTrue(order.isFinishing());
        assertTrue(orders().isEmpty());
    }

    /** On the order page: one random note added, multiple 3, 立即支付 opens the cashier; the server's order. */
    private Map<String, String> orderTwoTimesThree(Class<? extends Activity> page) {
        Activity order = host.await(page);
        host.tap(R.id.addNewAutoDoubleBall);
        ((EditText) order.findViewById(R.id.multiple_number)).setText("3");
        // The picked note plus the random one: 2元 × 2 notes × 3 = 12元, stored as Amt 1200.
        assertTrue(host.texts().contains("2元 * 2注 * 3倍 = ￥12 元"));
        host.tap(R.id.pay_double_ball_order);
        host.await(PayChooseActivity.class);
        Map<String, String> o = orders().get(0);
        assertEquals(List.of("2", "3", "1200", "00"), List.of(o.get("BetNum"), o.get("BetMultiples"), o.get("Amt"), o.get("TranSt")));
        return o;
    }

    /** At the cashier: 银行卡支付 with the pay password and the SMS code sent to the card's phone. */
    private void payByCard() {
        host.tap("银行卡支付");
        host.await(OrderPayActivity.class);
        host.tap("立即支付");
        keyIn(R.id.editText, "123456");
        // Waits for the SMS dialog, recognised by the agreement box it holds.
        Dialog sms = host.dialog(R.id.read_talvatia_xieyi);
        // The server sends the code on a request thread, so the test waits until it has been
        // recorded for the card's phone.
        assertTrue(host.runUntil(() -> TestFyApplication.server().smsCode(BANK_PHONE) != null, 10000));
        ((EditText) sms.findViewById(R.id.editText)).setText(TestFyApplication.server().smsCode(BANK_PHONE));
        ((CheckBox) sms.findViewById(R.id.read_talvatia_xieyi)).setChecked(true);
        sms.findViewById(R.id.submit_btn).performClick();
        host.await(TransInfoDetailActivity.class); // the paid order's detail, over the result
    }

    /** Back in the centre, 我的彩票 lists the bet under its issue. */
    private void myBetsList(Map<String, String> o) {
        backToCentre();
        host.tap("我的彩票");
        host.await(LotteryMeActivity.class);
        // The bet is listed under its issue, the BatchCode of the server's order, with the 12.00
        // paid.
        assertTrue(host.runUntil(() -> host.texts().containsAll(List.of("第" + o.get("BatchCode") + "期", "12.00")), 10000));
    }

    private void backToCentre() {
        // Finishes screens from the top until the centre shows; each short run lets AppHost
        // destroy the finished screen and resume the one below.
        while (!(host.current() instanceof LotteryActivity)) {
            host.current().finish();
            host.runUntil(() -> false, 100);
        }
    }

    /** A registered user logged in from the home page, then the home icon 彩票. */
    private void centre() {
        // Registered with the MD5 digest of the password; the card added next gives payByCard a
        // BankPhone to receive the SMS code.
        State.User user = TestFyApplication.server().state.register(PHONE, EncryptUtils.md5Encrypt("abc123"));
        user.cards.add(new ConcurrentHashMap<>(Map.of("CardNo", "6222020000000000001", "BankName", "工商银行",
                "CardType", "01", "BankPhone", BANK_PHONE, "PayCard", "1", "BankIcon", "")));
        user.payKey = "set";
        // Logs in from the 我的 tab, so 首页 is tapped to get back to the home icons.
        host = AppHost.logIn("我的", PHONE, "abc123");
        host.tap("首页");
        // Adds an accelerometer so the pickers find one, and the shake test has a sensor to send
        // events from.
        shadowOf((SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        host.tap("彩票");
        host.await(LotteryActivity.class);
        // Waits until exactly three issue labels (第, seven digits, 期) show, so the centre's issues
        // have loaded before any game is opened.
        assertTrue(host.runUntil(() -> host.texts().stream().filter(t -> t.matches(".*第\\d{7}期")).count() == 3, 10000));
    }

    private static void pick(Activity screen, int layout, String... balls) {
        for (String b : balls) {
            // Finds each ball by its exact shown text inside the layout and clicks it, which
            // toggles it; a missing ball makes find return null and the click throw.
            AppHost.find(screen.findViewById(layout), b).performClick();
        }
    }

    /** A single super lotto bet is picked and submitted, then opened again from the order list. */
    private Activity editedSuperLottoBet() {
        centre();
        host.tap(R.id.daletou);
        Activity pick = host.await(LotterySuperLotto.class);
        pick(pick, R.id.red_balls_layout, "01", "02", "03", "04", "05");
        pick(pick, R.id.blue_balls_layout, "06", "07");
        host.tap(R.id.double_ball_submit);
        host.await(LotterySuperLottoOrderActivity.class);
        host.tap("直选单式 1 注");
        return host.await(LotterySuperLotto.class);
    }

    private static boolean checked(Activity screen, String redBall) {
        // The balls are check boxes, so a ball is picked when its box is checked.
        return ((CheckBox) AppHost.find(screen.findViewById(R.id.red_balls_layout), redBall)).isChecked();
    }

    private List<Map<String, String>> orders() {
        return TestFyApplication.server().state.users.get(PHONE).orders;
    }

    /** Keys the text into the field of the dialog on top, one digit at a time. */
    private void keyIn(int id, String text) {
        // Waits up to 10 s for a dialog that holds the field.
        TextView field = host.dialog(id).findViewById(id);
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
        // Lets the app act on the complete entry before the caller goes on.
        host.runUntil(() -> false, 300);
    }
}
