/*
 * Shows the details of one order. onResume reads the order id from the intent extras and sends a
 * "fly/fly.sxf" request, and onResponseData stores the returned fields and fills the text views.
 * The activity finishes itself in onStop, so it is not kept once hidden.
 */
package com.talvatia.mgr.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.LotteryUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.util.SystemUtil;

public class TransInfoDetailActivity extends HttpRequestActivity {
	public static final String KEY_FLAG_SSN = "flag_ssn";
	public static final String KEY_FLAG_NO = "flag_no";
	public static final String KEY_PAY_TYPE = "pay_type";
	public static final String KEY_PAY_NO = "pay_no";
	public static final String KEY_FLAG_STATUS = "flag_status";
	public static final String KEY_FLAG_TIME = "flag_time";
	public static final String KEY_FLAG_AMT = "flag_amt";
	public static final String KEY_FLAG_TYPE = "flag_type";
	public static final String KEY_ORDER_ID = "order_id";

	private TextView timeText;
	private TextView statusText;
	private TextView orderIdText;
	private TextView nameText;
	private TextView goodsNameText;
	private TextView moneyText;
	private TextView wayText;

	private Bundle extras;
	private String amount;
	private String tranStatus;
	private String tranName;
	private String goodsName;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.trans_info_detail,
				R.layout.opr_title_bar, getString(R.string.trans_detail));
		// Looks up every text view once, before any response can reach fillViews.
		ensureHelpers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request is built and sent on each resume, not only once; without extras nothing is
		// sent and the views keep their layout text.
		extras = getIntent().getExtras();
		if (extras != null) {
			trackPaymentEvent();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void ensureHelpers() {
		timeText = (TextView) findViewById(R.id.trans_time);
		statusText = (TextView) findViewById(R.id.trans_status);
		orderIdText = (TextView) findViewById(R.id.trans_order_id);
		nameText = (TextView) findViewById(R.id.trans_name);
		goodsNameText = (TextView) findViewById(R.id.trans_goods_name);
		wayText = (TextView) findViewById(R.id.trans_way);
		moneyText = (TextView) findViewById(R.id.trans_money);
	}

	private void trackPaymentEvent() {
		// The order id is the only extra read here; fillViews shows it unchanged.
		orderId = extras.getString(KEY_ORDER_ID);
		putParam("Lid", UserSession.getLoginId());
		putParam("Ver", SystemUtil.versionName);
		putParam("Action", "orderDetail");
		putParam("OrderNo", orderId);
		sendRequest("fly/fly.sxf");
	}

	private String date;
	private String txnTp;

	private void fillViews() {

		// Relies on onResponseData having stored every field first; the status line comes from
		// TransactionRecordListActivity.getStatusText given both status and name.
		timeText.setText("下单时间：" + LotteryUtil.formatTime(date));
		statusText.setText(TransactionRecordListActivity.getStatusText(tranStatus,tranName));
		orderIdText.setText("订单号：" + orderId);
		nameText.setText(tranName);
		goodsNameText.setText(goodsName);
		moneyText.setText(StringUtil.formatMoney(amount));
		wayText.setText(getPayTypeName(txnTp));

		// Status "06" is green and any other status, null included, dark orange; putting the
		// literal first keeps a null status from throwing.
		if ("06".equals(tranStatus)) {
			statusText.setTextColor(getResources().getColor(R.color.status_green));
		} else {
			statusText.setTextColor(getResources().getColor(R.color.darkorange));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Because it finishes on stop, moving to any other screen ends this one.
		finish();
	}

	/**
	 * Stores every value before calling fillViews, since fillViews reads them from these fields.
	 */
	@Override
	protected void onResponseData(ResultMap result) {
		date = result.getString("Date");
		tranStatus = result.getString("TranSt");
		tranName = result.getString("TranName");
		goodsName = result.getString("GoodsNm");
		amount = result.getString("Amt");
		txnTp = result.getString("TxnTp");
		fillViews();
	}

	private static final String PAY_TYPE_CARD = "1"; // 刷卡支付
	private static final String PAY_TYPE_ACCOUNT = "2"; // 富友账户支付
	private static final String PAY_TYPE_COD = "5"; // 货到付款
	private static final String PAY_TYPE_QUICK = "3"; // 快捷支付
	private static final String PAY_TYPE_POINTS = "4"; // 积分支付

	/**
	 * Maps the one-character codes to labels; empty, null or unknown codes give an empty string,
	 * so "3" yields 快捷支付 and "9" yields "".
	 */
	private String getPayTypeName(String payType) {
		if (!TextUtils.isEmpty(payType)) {
			if (PAY_TYPE_CARD.equals(payType)) {
				return "刷卡支付";
			} else if (PAY_TYPE_ACCOUNT.equals(payType)) {
				return "富友账户支付";
			} else if (PAY_TYPE_POINTS.equals(payType)) {
				return "积分支付";
			} else if (PAY_TYPE_COD.equals(payType)) {
				return "货到付款";
			} else if (PAY_TYPE_QUICK.equals(payType)) {
				return "快捷支付";
			}
		} else {
			return "";
		}
		return "";
	}
}
