/*
 * Pays a merchant order passed in the intent under mchnt_order, using the QueryFeeActivity flow
 * with the order's amount and the OrderPay recharge type. Every resume calls createOrder.
 * trackPaymentEvent adds the order id, goods name and amount to the request and puts the order
 * details in trans_order_info_str, the key the confirm screen displays.
 */
package com.talvatia.mgr.activity.pay;

import android.content.Intent;
import android.os.Bundle;

import com.talvatia.mgr.config.PaymentConfig.RechargeType;
import com.talvatia.mgr.model.WgMchntOrder;

public class WebFeeActivity extends QueryFeeActivity {
	
	public static final String MCHNT_ORDER_KEY = "mchnt_order";
	
	private WgMchntOrder mchntOrder; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ensureHelpers and trackPaymentEvent both dereference this order, so it must be set
		// before they run.
		mchntOrder = (WgMchntOrder)
				this.getIntent().getExtras().get(MCHNT_ORDER_KEY);

	}

	@Override
	protected void onResume() {
		super.onResume();
		createOrder();
	}

	@Override
	protected void ensureHelpers() {

		amount = mchntOrder.getOrderAmt();
		rechargeType = RechargeType.OrderPay;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Unlike the confirm screen, any result for request 100, including a cancel, is passed
		// back and this screen finishes.
		if(requestCode == 100){
		    setResult(resultCode, data);
		    finish();
		}
		
	}

	@Override
	protected void trackPaymentEvent() {
		requestBundle.putParam("Amt", amount);
		requestBundle.putParam("OrderId", mchntOrder.getOrderId());
		requestBundle.putParam("GoodsNm", mchntOrder.getGoodsNm());
		
		extras.putString("trans_order_info_str", mchntOrder.getDetails());
	}

}
