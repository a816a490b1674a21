/*
 * Builds an order-creation request for a payment and handles its reply, leaving subclasses to set
 * up helpers and record the payment event. createOrder merges fixed keys, the amount and the
 * intent's app_id with requestBundle's parameters and picks the endpoint by app_id. onResponseData
 * branches on app_id the same way: for 3 it fills extras from the reply, otherwise it pays the
 * returned order through PayManager.
 */
package com.talvatia.mgr.activity.pay;

import android.content.Intent;
import android.os.Bundle;

import com.talvatia.mgr.activity.TransInfoDetailActivity;
import com.talvatia.mgr.config.PaymentConfig;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.pay.PayManager;
import com.talvatia.mgr.util.LogUtil;

public abstract class QueryFeeActivity extends HttpRequestActivity {
    protected LoadingDialog helper;

    protected String amount = "";
    protected String transferInfo = "";
    protected String cardNo = "";
    protected String fee = "";
    /**
     * Filled only on the app_id 3 reply path, where the amount, cardNo, fee and requestBundle
     * fields are copied into it.
     */
    protected Bundle extras = new Bundle();
    protected SxfBundle requestBundle = new SxfBundle();
    protected PaymentConfig.RechargeType rechargeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView() runs before createHelper(), so helper is still null inside initView().
        initView();
        createHelper();
    }

    private void createHelper() {
        helper = new LoadingDialog(this);
    }

    protected abstract void ensureHelpers();

    protected abstract void trackPaymentEvent();

    protected void createOrder() {
        ensureHelpers();
        trackPaymentEvent();
        // A missing app_id extra reads as 0, which gives BusiId "0" and the fly/fly.sxf endpoint.
        putParam("TxnTp", "1");
        putParam("Amt", amount);
        putParam("BusiId", getIntent().getIntExtra("app_id", 0) + "");
        putParam("Action", "crtOrder");

        // getParams returns the live map, so this removal changes requestBundle itself, and the
        // merge below cannot add a second Amt beside the one taken from amount.
        if(requestBundle.getParams().containsKey("Amt")) {
            requestBundle.getParams().remove("Amt");
        }

        putAllParams(requestBundle.getParams());
        // For app_id 3 the same id is also sent as TranCd, and the request goes to b12.do.
        if(3 == getIntent().getIntExtra("app_id", 0)) {
            putParam("TranCd", getIntent().getIntExtra("app_id", 0) + "");
            sendRequest("b12.do");
        }else{
            sendRequest("fly/fly.sxf");
        }
    }

    @Override
    protected void onResponseData(ResultMap jsonMap) {
        LogUtil.e("check","getIntent().getIntExtra(Constants.APP_ID,0)" + getIntent().getIntExtra("app_id",0));
        if(3 == getIntent().getIntExtra("app_id",0)) {
            trackPaymentEvent();
            // trackPaymentEvent runs here as well as in createOrder, so this path records it twice
            // per order; each value goes through + "", so a null from get becomes the text "null".
            fee = jsonMap.get("Fee") + "";
            extras.putString("transfer_date", jsonMap.get("RDt") + "");
            extras.putString("transfer_ossn", jsonMap.get("Ssn") + "");
            extras.putString("trans_ast", jsonMap.get("Ast") + "");
            extras.putString("pay_support", jsonMap.get("PayMode") + "");
           extras.putString("transfer_code", this.rechargeType + "");

            extras.putString("chargeSale", fee);
            extras.putString("transfer_money", this.amount);
            extras.putParcelable("request_bundel", this.requestBundle);
            extras.putString("transfer_to_card_no", this.cardNo);
           extras.putString("start_activity", getClass().getName());
            extras.putString("app_id", getIntent().getIntExtra("app_id", 0) + "");
            extras.putString("app_model_type", getIntent().getStringExtra("app_model_type"));
        }else {
            // The callback builds the detail intent from this captured orderId, not from the id it
            // is handed back.
            final String orderId = jsonMap.getString((Object) "OrderId");
            // check the created order before showing its details
            PayManager.getInstance().pay(orderId, this, new PayManager.PayCallback() {
                @Override
                public void onPayResult(boolean succeed, String returnedOrderId, String result) {
                    if (succeed) {
                        Intent data = new Intent();
                        data.putExtra("order_id", orderId);
                        data.setClass(QueryFeeActivity.this, TransInfoDetailActivity.class);
                        startActivity(data);
                        // Calling finish() after startActivity takes this screen off the back
                        // stack.
                        finish();
                    } else {
                        messageBar.showAlert(result);
                    }
                }
            });
        }
    }





}
