/*
 * Shows the order text from the launching intent's extras and lets the user pay from the account
 * balance or by quick (card) payment, hiding whichever option the pay_support value does not
 * allow. The extras bundle is read once in onCreate and shared by every handler, which also writes
 * intent_pay_type into it before forwarding it. The account path checks the transfer code and
 * balance, then opens either the password-setup screen or AccountPayActivity. The quick path sends
 * a bound-card query, and onResponseData picks card entry or QuickPayActivity. Results with
 * request code 100 are passed back to the caller, and back always reports a cancel.
 */
package com.talvatia.mgr.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.QuickPayInputCardNoActivity;
import com.talvatia.mgr.activity.QuickPaySetPwdActivity;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.DialogUtils;
import com.talvatia.mgr.util.PayType;
import com.talvatia.mgr.util.QuickPayUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyItemView;

import java.util.ArrayList;

/**
 * Confirmation screen offering Talvatia-account and quick payment for one transfer. All transfer data
 * comes from the extras bundle of the launching intent.
 */
public class TransInfoConfirmActivity extends HttpRequestActivity {

    /**
     * Mutable extras of the launching intent; the intent_pay_type values "2" and "3" are written
     * into this same bundle and forwarded to the next screen.
     */
    private Bundle intentExtras;

    private TextView orderInfoView;

    private FyItemView talvatiaAccItem;

    private FyItemView quickPayItem;

    private String recordType = "";

    private String transferCode = "";

    private String transferMoney = "";

    private int payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intentExtras = getIntent().getExtras();
        // Without extras no content layout is set and no views are bound.
        if (intentExtras != null) {

            initTitleBar();

            initViews();
        }

    }

    /**
     * Must run before initViews because setContentLayout supplies the layout that findViewById
     * searches; the title is the record type derived from transfer_code, or the default confirm
     * string when none is derived.
     */
    private void initTitleBar() {
        // 获取交易类型--根据当前交易代码
        recordType = StringUtil.checkRecordType(intentExtras.getString("transfer_code", ""));
        // 初始化标题栏
        if (StringUtil.checkNotNull(recordType)) {
            setContentLayout(
                    R.layout.trans_info_confirm, R.layout.opr_title_bar,
                    recordType);
        } else {
            setContentLayout(
                    R.layout.trans_info_confirm, R.layout.opr_title_bar,
                    getString(R.string.trans_info_confirm));
        }

    }

    private void initViews() {
        orderInfoView = (TextView) findViewById(R.id.order_info);
        orderInfoView.setText(intentExtras.getString("trans_order_info_str")); // 订单信息

        talvatiaAccItem = (FyItemView) findViewById(R.id.payment_fuiouacc);
        quickPayItem = (FyItemView) findViewById(R.id.payment_quickpay);

        initPayOptions();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time this screen comes back to the front, ActivityCollector is asked to finish the
        // password-setup and result screens opened from here.
        ActivityCollector.finishActivities(QuickPaySetPwdActivity.class);
        ActivityCollector.finishActivities(TransFailedActivity.class);
        ActivityCollector.finishActivities(TransSuccessActivity.class);
    }

    /**
     * A missing, empty or literal "null" pay_support becomes "0", so payType is 0; any other
     * non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    private void initPayOptions() {

        // 交易代码
        transferCode = intentExtras.getString("transfer_code");
        // 交易金额

        transferMoney = intentExtras.getString("transfer_money");

        // 交易支持
        payType =
                Integer.parseInt((TextUtils.isEmpty(intentExtras
                        .getString("pay_support")) || "null".equals(intentExtras
                        .getString("pay_support")))
                        ? "0"
                        : intentExtras.getString("pay_support"));
        // Four cases: both supported shows both items; account only hides quick pay; quick only
        // hides the account item and its divider; neither hides both items.
        if (PayType.isSupportTalvatiaAccPay(payType)
                && !PayType.isSupportQuickPay(payType)) {
            quickPayItem.setVisibility(View.GONE);
        } else if (!PayType.isSupportTalvatiaAccPay(payType)
                && PayType.isSupportQuickPay(payType)) {
            findViewById(R.id.line_payment).setVisibility(View.GONE);
            talvatiaAccItem.setVisibility(View.GONE);
        } else if (!PayType.isSupportTalvatiaAccPay(payType)
                && !PayType.isSupportQuickPay(payType)) {
            quickPayItem.setVisibility(View.GONE);
            talvatiaAccItem.setVisibility(View.GONE);
        }

    }

    // 核对余额
    private boolean checkBalance() {
        // Both values are compared as whole integers, so an amount such as "5.00" makes parseInt
        // throw. An empty balance fails the check and an empty amount counts as 0. Example: money
        // "500" and balance "300" gives 500 > 300, so a dialog appears and false is returned.
        boolean result = true;
        String balanceTotal = UserSession.getBalance();
        if (TextUtils.isEmpty(balanceTotal)
                || Integer
                        .parseInt(TextUtils.isEmpty(transferMoney)
                                ? "0"
                                : transferMoney) > Integer
                                .parseInt(TextUtils.isEmpty(balanceTotal)
                                        ? "0"
                                        : balanceTotal)) {
            result = false;
            DialogUtils.showDialog(this, "余额不足！");
        }
        return result;
    }

    public void deliveryPay(View v) {
    }

    public void talvatiaAccPay(View v) {
        Intent intent = new Intent();
        // An empty transfer code only shows a message and nothing else happens.
        if (TextUtils.isEmpty(transferCode)) {
            showMessage("暂不支持富友账户支付，请选择快捷支付");
        } else if (checkBalance()) {
            // A user whose payment password is not yet updated goes to password setup, with the
            // login id passed as the reserved phone and this class as the origin.
            if (!UserSession.isPayPwdUpdated()) {
                intent.setClass(this, QuickPaySetPwdActivity.class);
                intent.putExtra("reserved_phone_no", UserSession
                        .getLoginId());
                intent.putExtra("from_activity", TransInfoConfirmActivity.class
                        .getName());
                startActivity(intent);
            } else {
                intent.setClass(this, AccountPayActivity.class);
                // Written into the shared bundle, so this value stays until a later quick pay
                // overwrites it with "3".
                intentExtras.putString("intent_pay_type", "2");
                intent.putExtras(intentExtras);
                startActivityByModel(intent);
            }
        }

    }

    public void quickPay(View v) {

        // An open QuickPayActivity is finished before the query, so the response starts a fresh
        // one.
        ActivityCollector.finishActivities(QuickPayActivity.class);
        // Ctp carries payType as a decimal string; the reply arrives in onResponseData on success
        // or in onOtherResponse otherwise.
        putParam("Ctp", payType + "");
        sendRequest("nocardPay/queryBindCard.sxf");
    }

    @Override
    protected void onResponseData(ResultMap response) {
        // String.valueOf turns a missing key into the text "null"; the count is parsed only when
        // StringUtil.nal gives non-empty text and is 0 otherwise.
        String cardNumStr = String.valueOf(response.get("CardNum"));
        int cardNum =
                TextUtils.isEmpty(StringUtil.nal(cardNumStr))
                        ? 0
                        : Integer.parseInt(String.valueOf(response
                                .get("CardNum")));
        String cardCountStr = String.valueOf(response.get("CardCount"));
        int cardCount =
                TextUtils.isEmpty(StringUtil.nal(cardCountStr))
                        ? 0
                        : Integer.parseInt(String.valueOf(response
                                .get("CardCount")));
        // No bound card leads to the card-number entry screen; has_open_quick_pay is true only
        // when CardCount is exactly 1.
        if (cardNum == 0) {
            // 没有卡， 绑定新行
            Intent intent =
                    new Intent(this, QuickPayInputCardNoActivity.class);
            intent.putExtra("has_open_quick_pay",
                    cardCount == 1 ? true : false);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, QuickPayActivity.class);
            // The list holds a single element, the whole result of getQuickBankList for this
            // response and payType.
            ArrayList cardList = new ArrayList<>();
            cardList.add(QuickPayUtil.getQuickBankList(response, payType));
            intent.putParcelableArrayListExtra("quick_pay_bank_list", cardList);
            intentExtras.putString("intent_pay_type", "3");
            intent.putExtras(intentExtras);
            intent
                    .putExtra("has_open_quick_pay",
                            cardCount == 1 ? true : false);
            startActivityByModel(intent);
        }

    }

    @Override
    protected void onOtherResponse(String message, ResultMap response) {
        DialogUtils.showDialog(this, "查询绑定卡失败");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 is handled: a cancelled child leaves this screen open so another
        // method can be chosen, and any other result is handed back to the caller before this
        // screen finishes.
        if (requestCode == 100) {
            if (resultCode != Activity.RESULT_CANCELED) {// 不为返回时
                setResult(resultCode, data);
                finish();
            }
        }

    }

    @Override
    public void back(View v) {
        // Reports a cancel to the caller before the superclass handles the back button.
        setResult(Activity.RESULT_CANCELED, null);
        super.back(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, finishing with a cancel; repeated key events fall
        // through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(Activity.RESULT_CANCELED, null);
            TransInfoConfirmActivity.this.finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

}
