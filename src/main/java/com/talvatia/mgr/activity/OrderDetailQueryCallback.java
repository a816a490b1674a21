/*
 * Fills LotteryOrderDetailActivity from an order-detail reply. The order passed in supplies the
 * header, the labelled fields and the state views. The per-bet detail list is read from the
 * activity's orderQuery and kept in orderDetails, which buildBetText uses together with the award
 * code. A code other than "0000" only dismisses the loading dialog and shows the message.
 */
package com.talvatia.mgr.activity;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talvatia.mgr.lottery.LotteryRequest;
import com.talvatia.mgr.model.LotteryListModel;
import com.talvatia.mgr.model.LotteryOrderModel;
import com.talvatia.mgr.util.LotteryUtil;
import com.talvatia.mgr.util.StringUtil;

/**
 * 订单详情查询(c03)的回调：填写订单、投注内容和开奖号码
 */
public class OrderDetailQueryCallback implements LotteryRequest.OrderDetailCallback {
	private final LotteryOrderDetailActivity activity;

	public OrderDetailQueryCallback(LotteryOrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOrderDetailResult(String rspCode, String rspMessage, LotteryOrderModel order) {
		LotteryOrderDetailActivity a = activity;
		a.loadingDialog.dismiss();
		if (!"0000".equals(rspCode)) {
			a.messageDialog.showAlert(rspMessage);
			return;
		}
		LotteryListModel list = a.orderQuery.getLotteryList();
		// orderDetails may be null when orderQuery holds no list; it is passed to buildBetText in
		// that state.
		a.orderDetails = list == null ? null : list.getLotteryOrderDetailList();
		a.lotteryType = order.getLotteryNo();
		a.batchCodeText.setText(Html.fromHtml("<b>" + LotteryUtil.getLotteryName(order.getLotteryNo())
				+ "</b> 第" + order.getBatchCode() + "期"));
		// The &nbsp; entities pad this label, because Html.fromHtml collapses runs of plain
		// spaces.
		show(a.orderNoText, "订&nbsp;&nbsp;单&nbsp;&nbsp;号:", order.getOrderId());
		show(a.orderTimeText, "支付时间:", LotteryUtil.formatTime(order.getNewOrderTime()));
		show(a.amountText, "支付金额:", StringUtil.formatMoney(order.getOrderAmt()));
		show(a.prizeAmountText, "中奖金额:", StringUtil.formatMoney(order.getOrderPrizeAmt()));
		show(a.orderStateText, "订单状态:", LotteryUtil.getOrderState(order.getOrderState()));
		show(a.settleFlagText, "中奖状态:", LotteryUtil.getOrderSettleFlag(order.getOrderSettleFlag()));
		show(a.transferStateText, "返奖状态:", LotteryUtil.getTransferState(order.getTransferState()));
		show(a.multipleText, "订单倍数:", order.getOrderMultiples());
		show(a.orderNumText, "订单注数:", order.getOrderNum());
		show(a.openDateText, "开奖时间:", LotteryUtil.formatTime(order.getOpenDate()));
		a.setSettledViews(order.getOrderState());
		a.setTransferViews(order.getTransferState());
		// A settle flag of "1" shows the settled image; any other value, including null, hides it.
		a.settleFlagImage.setVisibility("1".equals(order.getOrderSettleFlag()) ? View.VISIBLE : View.GONE);
		a.betCodeText.setText(Html.fromHtml(a.buildBetText(a.orderDetails, order.getOpenaWardCode(),
				order.getLotteryNo(), order.getOrderState())));
		// The draw numbers are filled in only when the order has an award code that passes
		// StringUtil.checkNotNull.
		if (StringUtil.checkNotNull(order.getOpenaWardCode())) {
			a.showDrawNumbers(order.getOpenaWardCode(), order.getLotteryNo());
		}
	}

	/**
	 * Renders the label and value as one HTML line in two colors. For example, "支付金额:" and "10.00"
	 * give a blue label, a space, then a grey value.
	 */
	private static void show(TextView view, String label, String value) {
		view.setText(Html.fromHtml("<font color='#013893'>" + label + "</font> <font color='#4f5151'>"
				+ value + "</font>"));
	}
}
