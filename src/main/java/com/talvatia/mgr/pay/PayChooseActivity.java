/*
 * Cashier screen for one order. It reads the order number from its launch intent, fetches the
 * order's amount and allowed payment methods, and shows only the matching pay rows. The fyPayRl
 * row hands off to OrderPayActivity. The WeChat row asks the server for a WeChat order, passes the
 * returned fields to the WeChat SDK, then waits for a result broadcast; the handler turns that
 * broadcast into a server query that opens PayResultActivity. The outcome, or a cancel when the
 * user backs out, goes to the PayManager callback, and paySucceeded is the shared flag that stops
 * a cancel from following a success.
 */
package com.talvatia.mgr.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.util.SystemUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;

public class PayChooseActivity extends BaseActivity {

    private TextView amountTv;
    /**
     * Formatted amount, kept so queryWxOrder can pass it to PayResultActivity as the "amt" extra.
     */
    private String payAmount;
    private String orderNo;
    private View fyPayView;
    private View wxPayView;
    private View otherPayView;
    private IWXAPI wxApi;
    /**
     * Set only when the WeChat order query returns Rcd "0000"; once true, cancelPay reports
     * nothing.
     */
    private boolean paySucceeded;

    private void readOrderNo() {
        orderNo = getIntent().getStringExtra("orderNo");
        queryOrderDetail();
    }

    private void queryOrderDetail() {
        RequestHelper.post("fly/fly.sxf")
                .setSilent(true)
                .addParam("Ver", SystemUtil.versionName)
                .addParam("Action", "orderDetail")
                .addParam("OrderNo", orderNo)
                .setCallback(new RequestCallback<ResultMap>(this) {
                    @Override
                    public void requestSuccess(String resultMsg, ResultMap map) {
                        payAmount = StringUtil.formatMoney(map.getString("Amt"));
                        amountTv.setText(StringUtil.formatMoney(map.getString("Amt")) + "元");
                        // 需要显示的支付方式
                        String shownPays = map.getString("ShowPayWay");
                        // ShowPayWay is a comma list: for example "1,3" shows fyPayRl and
                        // otherPayRl, while the WeChat row stays hidden and no receiver is
                        // registered.
                        if (!TextUtils.isEmpty(shownPays)) {
                            String[] pays = shownPays.split(",");
                            for (String pay : pays) {
                                if ("1".equals(pay)) {
                                    fyPayView.setVisibility(View.VISIBLE);
                                } else if ("2".equals(pay)) {
                                    // The result receiver is registered only when pay way 2 is
                                    // listed, so onDestroy may try to unregister a receiver that
                                    // was never registered.
                                    registerResultReceiver();
                                    wxPayView.setVisibility(View.VISIBLE);
                                    otherPayView.setVisibility(View.VISIBLE);
                                } else if ("3".equals(pay)) {
                                    otherPayView.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // 未返回支付方式时直接进入订单支付
                            fyPayView.setVisibility(View.VISIBLE);
                            // With no pay list the choice is skipped and OrderPayActivity opens at
                            // once; this screen is not finished and stays behind it.
                            Intent intent = new Intent(currentActivity, OrderPayActivity.class);
                            intent.putExtra("orderNo", orderNo);
                            startActivity(intent);
                        }
                    }
                })
                .execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay_choose;
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.fyPayRl:
                Intent intent = new Intent(this, OrderPayActivity.class);
                intent.putExtra("orderNo", orderNo);
                startActivity(intent);
                break;
            case R.id.wxPayRl:
                if (isWxInstalled()) {
                    // Disabling the row blocks a second order creation while the request runs;
                    // both the success and the failure callback in createWxOrder enable it again.
                    v.setEnabled(false);
                    createWxOrder();
                } else {
                    showToast("您还没有安装微信，请先安装微信");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        titleBar.setTitle("收件宝收银台");
        // The SDK handle must exist before any click, because isWxInstalled reads it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        amountTv = (TextView) findViewById(R.id.moneyTv);
        fyPayView = findViewById(R.id.fyPayRl);
        wxPayView = findViewById(R.id.wxPayRl);
        otherPayView = findViewById(R.id.otherPayRl);
        fyPayView.setOnClickListener(this);
        wxPayView.setOnClickListener(this);
        readOrderNo();
        // Created here but registered only from the order detail callback, when pay way 2 is
        // listed.
        resultReceiver = new WxResultReceiver();
    }

    /**
     * The receiver posts MSG_QUERY_RESULT to this main-looper handler, so the server query starts
     * from the main thread's queue rather than inside onReceive.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_QUERY_RESULT) {
                queryWxOrder();
            }
        }
    };

    /**
     * Copies the server's prepay fields one to one into a PayReq and sends it to the WeChat app;
     * wxApi is created and registered again just before sending. A JSONException while reading the
     * map goes up to createWxOrder's callback, which shows it as a toast.
     */
    private void invokeWxPay(ResultMap map) throws JSONException {
        PayReq request = new PayReq();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        request.appId = map.getString("appid");
        request.partnerId = map.getString("partnerid");
        request.prepayId = map.getString("prepayid");
        request.nonceStr = map.getString("noncestr");
        request.timeStamp = map.getString("timestamp");
        request.packageValue = map.getString("package");
        request.sign = map.getString("sign");
        request.extData = "app data";
        wxApi.sendReq(request);
    }

    private WxResultReceiver resultReceiver;
    /**
     * Message code meaning "query the WeChat order result now".
     */
    private static final int MSG_QUERY_RESULT = 0x65;

    /**
     * Asks the server to create a WeChat order for orderNo; the reply supplies the fields that
     * invokeWxPay puts into the PayReq.
     */
    private void createWxOrder() {
        RequestHelper.post("wxPay/crtWxOrder.sxf")
                .addParam("OrderId", orderNo)
                .setSilent(true)
                .setCallback(new RequestCallback<ResultMap>(this) {
                    @Override
                    public void requestSuccess(String resultMsg, ResultMap map) {
                        wxPayView.setEnabled(true);
                        try {
                            invokeWxPay(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("调用微信支付失败");
                        }
                    }

                    @Override
                    public void requestFail(String code, String desc, String orgCode, RequestHelper.RequestBuilder builder) {
                        // The base failure handling runs first, then the row is enabled again so
                        // the user can retry.
                        super.requestFail(code, desc, orgCode, builder);
                        wxPayView.setEnabled(true);
                    }
                })
                .execute();
    }

    // 判断微信是否安装
    private boolean isWxInstalled() {
        return wxApi.isWXAppInstalled();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which happens whenever pay way 2 was not offered; this catch absorbs it.
        try {
            unregisterResultReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 注册支付结果广播
    private void registerResultReceiver() {
        IntentFilter filter = new IntentFilter(Constants.INTENT_ACTION_WXPAY_RESULT);
        // From Android 13 the exported flag can be passed; RECEIVER_NOT_EXPORTED stops other apps
        // from delivering this broadcast to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(resultReceiver, filter);
        }
    }

    private void unregisterResultReceiver() {
        unregisterReceiver(resultReceiver);
    }

    /**
     * Reports code "-1" with a cancel message to the PayManager callback unless a success was
     * already recorded; exceptions are swallowed so leaving the screen goes on regardless.
     */
    private void cancelPay() {
        try {
            if (paySucceeded) {
                return;
            }
            PayManager.getInstance().notifyResult("-1", "您已取消支付");
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 sends the cancel notice only on the first event of a held back key;
        // the key is still passed to the base class either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                cancelPay();
            } catch (Exception e) {
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void goBack() {
        cancelPay();
        super.goBack();
    }

    /**
     * Runs after a WeChat result broadcast. Any successful reply opens PayResultActivity with the
     * amount, and the Rcd code goes to PayManager, which treats "0000" as success and every other
     * code as failure.
     */
    private void queryWxOrder() {
        RequestHelper.post("wxPay/qryWxOrder.sxf")
                .setSilent(true)
                .addParam("OrderId", orderNo)
                .setCallback(new RequestCallback<ResultMap>(this) {

                    @Override
                    public void requestSuccess(String resultMsg, ResultMap map) {
                        Intent intent = new Intent(currentActivity, PayResultActivity.class);
                        intent.putExtra("amt", payAmount);
                        startActivity(intent);
                        if ("0000".equals(map.get("Rcd").toString())) {
                            // Setting the flag here keeps later back navigation from also
                            // reporting a cancel.
                            paySucceeded = true;
                        }
                        PayManager.getInstance().notifyResult(map.get("Rcd").toString(), "恭喜你，支付成功");
                    }
                })
                .execute();
    }

    /**
     * Reports a cancel unless the payment succeeded, then closes the screen with finish, not
     * goBack.
     */
    public void back(View v) {
        try {
            cancelPay();
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * The broadcast's contents are ignored; only the server query decides the outcome.
     */
    private class WxResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.sendEmptyMessage(MSG_QUERY_RESULT);
        }
    }
}
