/*
 * Builds and handles five lottery requests, chosen by a type number from 1 to 5. The type fixes
 * the endpoint suffix, the parallel request name/value arrays and the expected response names. The
 * constructor lays out those arrays while most values are still unset, and setters then store each
 * field and also write it into its array slot where the current layout has one. When a response
 * arrives, onListParsed turns the List child elements into model objects kept in lotteryList.
 * onRequestSuccess or onRequestError then report to the callback that matches the type, and that
 * callback must be registered before a response is handled.
 */
package com.talvatia.mgr.lottery;

import com.talvatia.mgr.model.LotteryDrawModel;
import com.talvatia.mgr.model.LotteryIssueModel;
import com.talvatia.mgr.model.LotteryListModel;
import com.talvatia.mgr.model.LotteryOrderDetailModel;
import com.talvatia.mgr.model.LotteryOrderModel;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 投注相关接口请求(c01--c05)
 */
public class LotteryRequest extends BaseRequest {
	
	public static final int MODE_NONE = 0, MODE_ONE = 1;
	// 请求模式，1获取期信息；2获取投注记录；3获取订单详情；4投注；5获取开奖结果
	int requestType = 0;
	// 5个请求共用的参数
	private String terminalId, lotteryId, version;
	// 期号，期查询、投注、开奖查询都用
	private String lotteryNo;
	private String batchCode;
	// 投注相关
	private String txnType, betNum, betMultiples, betNumContent, amount;
	private String orderId, orderKey23, orderKey, paymentKey, okIndex, okType;
	/**
	 * sessionId and requestDate start as empty strings, not null. Field initializers run before
	 * the constructor body, so the bet layout copies these strings into its Ssn and RDt slots
	 * until setSessionId and setRequestDate run.
	 */
	private String sessionId = "";
	private String requestDate = "";
	// 投注请求的卡参数
	private String cardNo, cardType, cardName;
	// 查询列表
	private String beginNum, endNum;
	// 投注记录查询参数
	private String resultCode;
	// 查询订单详情返回相关
	private String orderIdQuery;
	private String orderAmt, orderNum, orderMultiples, orderPrizeAmt;
	private String issuperAdd, newOrderTime, transferState, orderSettleFlag;
	private String orderState, openDate, openaWardCode;
	
	/**
	 * Replaced with a new model at the start of each onListParsed call for types 1, 2, 3 and 5.
	 * The type-4 path leaves it untouched, and it is null until a list is parsed.
	 */
	private LotteryListModel lotteryList;
	// 回调接口
	private BetCallback betCallback;
	private IssueCallback issueCallback;
	private OrderCallback orderCallback;
	private OrderDetailCallback orderDetailCallback;
	private DrawCallback drawCallback;

	public static final String CODE_NINETY_NINE = "99";
	public static final String CODE_TWENTY_THREE = "23";
	public static final String CODE_THIRTEEN = "13";
	public static final String CODE_ONE = "1";
	public static final String CODE_TWO = "2";
	/**
	 * c01返回字段
	 */
	private static final String[] ISSUE_FIELDS = { "LotteryNo", "BatchCode", "StartTime", "EndTime", "OpenAwardTime" };
	/**
	 * c02返回字段
	 */
	private static final String[] ORDER_FIELDS = { "LotteryNo", "BatchCode", "OrderId", "NewOrderTime", "OrderSettleFlag",
			"OrderState", "TransferState", "OrderAmt", "OrderPrizeAmt" };
	/**
	 * c03返回字段
	 */
	private static final String[] ORDER_DETAIL_FIELDS = { "BetCode", "PlayMethod", "BetNum", "BetPrizeAmt", "BetFlag", "BetState",
			"IsBigAward" };
	/**
	 * c05返回字段
	 */
	private static final String[] DRAW_FIELDS = { "LotteryNo", "BatchCode", "OpenDate", "OpenaWardCode" };
	
	/**
	 * 根据请求类型初始化该请求的参数
	 * 
	 * @param type
	 *        请求类型，1期查询，2投注记录，3订单详情，4投注，5开奖结果
	 */
	public LotteryRequest(int type) {
		// The type is kept so that setters and response handlers can pick the array slot and
		// callback that belong to this layout.
		requestType = type;
		// Each case sets fieldCount and responseFieldCount before calling its init method, because
		// the init methods size the request and response arrays from them; for example, type 4
		// gets 23 request slots and 5 response slots. Any other type adds no endpoint suffix and
		// builds no arrays here.
		switch (type) {
		case 1:
			// Appends the endpoint name to the requestUrl inherited from BaseRequest.
			requestUrl += "c01.do";
			fieldCount = 6;
			responseFieldCount = 3;
			initIssueParams();
			break;
		case 2:
			requestUrl += "c02.do";
			fieldCount = 8;
			responseFieldCount = 3;
			initOrderListParams();
			break;
		case 3:
			requestUrl += "c03.do";
			fieldCount = 6;
			responseFieldCount = 17;
			initOrderDetailParams();
			break;
		case 4:
			requestUrl += "c04.do";
			fieldCount = 23;
			responseFieldCount = 5;
			initBetParams();
			break;
		case 5:
			requestUrl += "c05.do";
			fieldCount = 8;
			responseFieldCount = 3;
			initDrawParams();
			break;
		}
	}

	/**
	 * 期信息请求
	 */
	protected void initIssueParams() {
		// Runs inside the constructor while terminalId, lotteryId, version and lotteryNo are still
		// null, so those slots start null and are filled later by the setters. deviceModel comes
		// from BaseRequest.
		requestNames = new String[fieldCount];
		requestValues = new String[fieldCount];
		requestNames[0] = "Tid";
		requestValues[0] = terminalId;
		requestNames[1] = "Lid";
		requestValues[1] = lotteryId;
		requestNames[2] = "Ver";
		requestValues[2] = version;
		requestNames[3] = "LotteryNo";
		requestValues[3] = lotteryNo;
		requestNames[4] = "Rmk1";
		requestValues[4] = deviceModel;
		requestNames[5] = "Rmk2";
		requestValues[5] = "";
		// Only the names are set here; responseValues stays empty until it is filled from the
		// response, and onRequestSuccess reads slots 0 and 1 of it.
		responseNames = new String[responseFieldCount];
		responseValues = new String[responseFieldCount];
		responseNames[0] = "Rcd";
		responseNames[1] = "RDesc";
		responseNames[2] = "List";
	}

	/**
	 * 投注请求
	 */
	protected void initBetParams() {
		// This slot order is the index contract for the bet setters. setTxnType writes slot 3,
		// setBetNum through setPaymentKey write 6 to 15, the card setters write 18 to 20,
		// setSessionId writes 21 and setRequestDate writes 22.
		requestNames = new String[fieldCount];
		requestValues = new String[fieldCount];
		// 请求参数
		requestNames[0] = "Tid";
		requestValues[0] = terminalId;
		requestNames[1] = "Lid";
		requestValues[1] = lotteryId;
		requestNames[2] = "Ver";
		requestValues[2] = version;
		requestNames[3] = "TxnTp";
		requestValues[3] = txnType;
		requestNames[4] = "LotteryNo";
		requestValues[4] = lotteryNo;
		requestNames[5] = "BatchCode";
		requestValues[5] = batchCode;
		requestNames[6] = "BetNum";
		requestValues[6] = betNum;
		requestNames[7] = "BetMultiples";
		requestValues[7] = betMultiples;
		requestNames[8] = "BetNumContent";
		requestValues[8] = betNumContent;
		requestNames[9] = "Amt";
		requestValues[9] = amount;
		requestNames[10] = "Ono";
		requestValues[10] = orderId;
		requestNames[11] = "O23";
		requestValues[11] = orderKey23;
		requestNames[12] = "Okey";
		requestValues[12] = orderKey;
		requestNames[13] = "OkTp";
		requestValues[13] = okType;
		requestNames[14] = "OkIdx";
		// OkIdx starts with the inherited channel value, and setOkIndex later overwrites slot 14
		// with okIndex.
		requestValues[14] = channel;
		requestNames[15] = "Pkey";
		requestValues[15] = paymentKey;
		requestNames[16] = "Rmk1";
		requestValues[16] = deviceModel;
		requestNames[17] = "Rmk2";
		requestValues[17] = "";
		requestNames[18] = "Cno";
		requestValues[18] = cardNo;
		requestNames[19] = "Ctp";
		requestValues[19] = cardType;
		requestNames[20] = "Cnm";
		requestValues[20] = cardName;
		requestNames[21] = "Ssn";
		requestValues[21] = sessionId;
		requestNames[22] = "RDt";
		requestValues[22] = requestDate;
		// 响应参数
		responseNames = new String[responseFieldCount];
		responseValues = new String[responseFieldCount];
		responseNames[0] = "Rcd";
		responseNames[1] = "RDesc";
		responseNames[2] = "OrderId";
		responseNames[3] = "AcntCfBalance";
		responseNames[4] = "AcntTxBalance";
	}
	
	/**
	 * 开奖请求
	 */
	protected void initDrawParams() {
		// 请求参数
		requestNames = new String[fieldCount];
		// Slots 0 to 3 match the issue layout, so setLotteryNo uses slot 3 for both type 1 and
		// type 5; the begin and end numbers sit at 4 and 5.
		requestValues = new String[fieldCount];
		requestNames[0] = "Tid";
		requestValues[0] = terminalId;
		requestNames[1] = "Lid";
		requestValues[1] = lotteryId;
		requestNames[2] = "Ver";
		requestValues[2] = version;
		requestNames[3] = "LotteryNo";
		requestValues[3] = lotteryNo;
		requestNames[4] = "BNum";
		requestValues[4] = beginNum;
		requestNames[5] = "ENum";
		requestValues[5] = endNum;
		requestNames[6] = "Rmk1";
		requestValues[6] = deviceModel;
		requestNames[7] = "Rmk2";
		requestValues[7] = "";
		// 响应参数
		responseNames = new String[responseFieldCount];
		responseValues = new String[responseFieldCount];
		responseNames[0] = "Rcd";
		responseNames[1] = "RDesc";
		responseNames[2] = "List";
	}
	
	/**
	 * 投注记录请求
	 */
	protected void initOrderListParams() {
		// 请求参数
		requestNames = new String[fieldCount];
		// BNum and ENum sit at 3 and 4 here, one slot earlier than in the draw layout, which is
		// why setBeginNum and setEndNum switch on requestType. Rst at slot 5 is filled only by
		// setResultCode for type 2.
		requestValues = new String[fieldCount];
		requestNames[0] = "Tid";
		requestValues[0] = terminalId;
		requestNames[1] = "Lid";
		requestValues[1] = lotteryId;
		requestNames[2] = "Ver";
		requestValues[2] = version;
		requestNames[3] = "BNum";
		requestValues[3] = beginNum;
		requestNames[4] = "ENum";
		requestValues[4] = endNum;
		requestNames[5] = "Rst";
		requestValues[5] = resultCode;
		requestNames[6] = "Rmk1";
		requestValues[6] = deviceModel;
		requestNames[7] = "Rmk2";
		requestValues[7] = "";
		// 响应参数
		responseNames = new String[responseFieldCount];
		responseValues = new String[responseFieldCount];
		responseNames[0] = "Rcd";
		responseNames[1] = "RDesc";
		responseNames[2] = "List";
	}

	/**
	 * 订单详情请求
	 */
	protected void initOrderDetailParams() {
		// 请求参数
		requestNames = new String[fieldCount];
		// orderIdQuery, not orderId, fills slot 3, and setOrderIdQuery keeps it current for type
		// 3.
		requestValues = new String[fieldCount];
		requestNames[0] = "Tid";
		requestValues[0] = terminalId;
		requestNames[1] = "Lid";
		requestValues[1] = lotteryId;
		requestNames[2] = "Ver";
		requestValues[2] = version;
		requestNames[3] = "OrderId";
		requestValues[3] = orderIdQuery;
		requestNames[4] = "Rmk1";
		requestValues[4] = deviceModel;
		requestNames[5] = "Rmk2";
		requestValues[5] = "";
		// 响应参数
		responseNames = new String[responseFieldCount];
		responseValues = new String[responseFieldCount];
		responseNames[0] = "Rcd";
		responseNames[1] = "RDesc";
		responseNames[2] = "LotteryNo";
		responseNames[3] = "OrderId";
		responseNames[4] = "BatchCode";
		responseNames[5] = "OrderAmt";
		responseNames[6] = "OrderNum";
		responseNames[7] = "OrderMultiples";
		responseNames[8] = "OrderPrizeAmt";
		responseNames[9] = "IssuperAdd";
		responseNames[10] = "NewOrderTime";
		responseNames[11] = "TransferState";
		responseNames[12] = "OrderSettleFlag";
		responseNames[13] = "OrderState";
		responseNames[14] = "OpenDate";
		responseNames[15] = "OpenaWardCode";
		responseNames[16] = "List";
	}

	/**
	 * Left empty because the constructor's init methods already build the arrays for the chosen
	 * type.
	 */
	@Override
	public void buildRequest() {
	}

	public String getTerminalId() {
		return terminalId;
	}

	/**
	 * Slot 0 is Tid in every layout, so this write needs no type check. The null check skips the
	 * write while requestValues is not built, and setLotteryId and setVersion do the same for
	 * slots 1 and 2.
	 */
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
		if (requestValues != null) {
			requestValues[0] = terminalId;
		}
	}

	public String getLotteryId() {
		return lotteryId;
	}

	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
		if (requestValues != null) {
			requestValues[1] = lotteryId;
		}
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
		if (requestValues != null) {
			requestValues[2] = version;
		}
	}

	public String getTxnType() {
		return txnType;
	}

	/**
	 * The index is fixed to the bet layout's TxnTp slot and is not checked against requestType.
	 */
	public void setTxnType(String txnType) {
		this.txnType = txnType;
		if (requestValues != null) {
			requestValues[3] = txnType;
		}
	}

	public String getLotteryNo() {
		return lotteryNo;
	}

	/**
	 * The slot depends on the layout: 3 for issue and draw queries and 4 for a bet. Types 2 and 3
	 * have no LotteryNo slot, so for them only the field changes.
	 */
	public void setLotteryNo(String lotteryNo) {
		this.lotteryNo = lotteryNo;
		if (requestValues != null) {
			switch (requestType) {
			case 1:
				requestValues[3] = lotteryNo;
				break;
			case 4:
				requestValues[4] = lotteryNo;
				break;
			case 5:
				requestValues[3] = lotteryNo;
				break;
			}
		}
	}

	public String getBatchCode() {
		return batchCode;
	}

	/**
	 * Only the bet layout has a BatchCode slot, at 5. For types 1, 2, 3 and 5 only the field is
	 * stored.
	 */
	public void setBatchCode(String batchCode) {
		this.batchCode = batchCode;
		if (requestValues != null) {
			switch (requestType) {
			case 1:
				break;
			case 4:
				requestValues[5] = batchCode;
				break;
			}
		}
	}

	public String getBetNum() {
		return betNum;
	}

	/**
	 * This setter and the following bet setters up to setPaymentKey assume the 23-slot bet layout.
	 * In the 6-slot layouts of types 1 and 3, index 6 and above is past the array length and
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setBetNum(String betNum) {
		this.betNum = betNum;
		if (requestValues != null) {
			requestValues[6] = betNum;
		}
	}

	public String getBetMultiples() {
		return betMultiples;
	}

	public void setBetMultiples(String betMultiples) {
		this.betMultiples = betMultiples;
		if (requestValues != null) {
			requestValues[7] = betMultiples;
		}
	}

	public String getBetNumContent() {
		return betNumContent;
	}

	public void setBetNumContent(String betNumContent) {
		this.betNumContent = betNumContent;
		if (requestValues != null) {
			requestValues[8] = betNumContent;
		}
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
		if (requestValues != null) {
			requestValues[9] = amount;
		}
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
		if (requestValues != null) {
			requestValues[10] = orderId;
		}
	}

	public String getOrderKey23() {
		return orderKey23;
	}

	public void setOrderKey23(String orderKey23) {
		this.orderKey23 = orderKey23;
		if (requestValues != null) {
			requestValues[11] = orderKey23;
		}
	}

	public String getOrderKey() {
		return orderKey;
	}

	public void setOrderKey(String orderKey) {
		this.orderKey = orderKey;
		if (requestValues != null) {
			requestValues[12] = orderKey;
		}
	}

	public String getOkType() {
		return okType;
	}

	public void setOkType(String okType) {
		this.okType = okType;
		if (requestValues != null) {
			requestValues[13] = okType;
		}
	}

	public String getOkIndex() {
		return okIndex;
	}

	public void setOkIndex(String okIndex) {
		this.okIndex = okIndex;
		if (requestValues != null) {
			requestValues[14] = okIndex;
		}
	}

	public String getPaymentKey() {
		return paymentKey;
	}

	public void setPaymentKey(String paymentKey) {
		this.paymentKey = paymentKey;
		if (requestValues != null) {
			requestValues[15] = paymentKey;
		}
	}
	
	/**
	 * Slot 21 exists only in the 23-slot bet layout.
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
		if (requestValues != null) {
			requestValues[21] = sessionId;
		}
	}
	
	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
		if (requestValues != null) {
			requestValues[22] = requestDate;
		}
	}
	
	public String getCardNo() {
		return cardNo;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCardName() {
		return cardName;
	}
	
	/**
	 * Unlike the other bet setters, the card setters check requestType, so on any other type only
	 * the field is stored.
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
		if (requestValues != null && requestType == 4) {
			requestValues[18] = cardNo;
		}
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
		if (requestValues != null && requestType == 4) {
			requestValues[19] = cardType;
		}
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
		if (requestValues != null && requestType == 4) {
			requestValues[20] = cardName;
		}
	}
	
	public String getBeginNum() {
		return beginNum;
	}

	public String getResultCode() {
		return resultCode;
	}

	/**
	 * Writes Rst at slot 5 only in the order-list layout, because slot 5 holds a different name in
	 * each of the other layouts.
	 */
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
		if (requestValues != null && requestType == 2) {
			requestValues[5] = resultCode;
		}
	}
	
	/**
	 * Uses setParam for the null check. BNum sits at slot 3 for order lists and slot 4 for draws,
	 * and other types keep only the field. For example, a type-5 request writes slot 4 and leaves
	 * slot 3, LotteryNo, alone.
	 */
	public void setBeginNum(String beginNum) {
		this.beginNum = beginNum;
		switch (requestType) {
		case 2:
			setParam(3, beginNum);
			break;
		case 5:
			setParam(4, beginNum);
			break;
		}
	}

	public String getEndNum() {
		return endNum;
	}

	/**
	 * ENum sits one slot after BNum: slot 4 for type 2 and slot 5 for type 5.
	 */
	public void setEndNum(String endNum) {
		this.endNum = endNum;
		switch (requestType) {
		case 2:
			setParam(4, endNum);
			break;
		case 5:
			setParam(5, endNum);
			break;
		}
	}

	public String getOrderIdQuery() {
		return orderIdQuery;
	}

	public String getOrderAmt() {
		return orderAmt;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getOrderMultiples() {
		return orderMultiples;
	}

	public String getOrderPrizeAmt() {
		return orderPrizeAmt;
	}

	public String getIssuperAdd() {
		return issuperAdd;
	}

	public String getNewOrderTime() {
		return newOrderTime;
	}

	public String getTransferState() {
		return transferState;
	}

	public String getOrderSettleFlag() {
		return orderSettleFlag;
	}

	public String getOrderState() {
		return orderState;
	}

	public String getOpenDate() {
		return openDate;
	}

	public String getOpenaWardCode() {
		return openaWardCode;
	}
	
	/**
	 * Fills the OrderId slot of the order-detail layout; other types only store the field.
	 */
	public void setOrderIdQuery(String orderId) {
		this.orderIdQuery = orderId;
		if (requestType == 3) {
			setParam(3, orderIdQuery);
		}
	}
	
	/**
	 * setNamedParam writes slot 5 only when the current layout names that slot OrderAmt; otherwise
	 * only the field is stored. The setters below follow the same rule, each with its own slot and
	 * name.
	 */
	public void setOrderAmt(String orderAmt) {
		this.orderAmt = orderAmt;
		setNamedParam(5, "OrderAmt", orderAmt);
	}
	
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
		setNamedParam(6, "OrderNum", orderNum);
	}
	
	public void setOrderMultiples(String orderMultiples) {
		this.orderMultiples = orderMultiples;
		setNamedParam(7, "OrderMultiples", orderMultiples);
	}
	
	public void setOrderPrizeAmt(String orderPrizeAmt) {
		this.orderPrizeAmt = orderPrizeAmt;
		setNamedParam(8, "OrderPrizeAmt", orderPrizeAmt);
	}
	
	public void setIssuperAdd(String issuperAdd) {
		this.issuperAdd = issuperAdd;
		setNamedParam(9, "IssuperAdd", issuperAdd);
	}
	
	public void setNewOrderTime(String newOrderTime) {
		this.newOrderTime = newOrderTime;
		setNamedParam(10, "NewOrderTime", newOrderTime);
	}
	
	public void setTransferState(String transferState) {
		this.transferState = transferState;
		setNamedParam(11, "TransferState", transferState);
	}
	
	public void setOrderSettleFlag(String orderSettleFlag) {
		this.orderSettleFlag = orderSettleFlag;
		setNamedParam(12, "OrderSettleFlag", orderSettleFlag);
	}
	
	public void setOrderState(String orderState) {
		this.orderState = orderState;
		setNamedParam(13, "OrderState", orderState);
	}
	
	public void setOpenDate(String openDate) {
		this.openDate = openDate;
		setNamedParam(14, "OpenDate", openDate);
	}
	
	public void setOpenaWardCode(String openaWardCode) {
		this.openaWardCode = openaWardCode;
		setNamedParam(15, "OpenaWardCode", openaWardCode);
	}
	
	public LotteryListModel getLotteryList() {
		return lotteryList;
	}

	public void setLotteryList(LotteryListModel lotteryList) {
		this.lotteryList = lotteryList;
	}

	/**
	 * Reads the response slots named by the init method for this type, so each index means what
	 * that layout declared. A type outside 1 to 5 does nothing here.
	 */
	@Override
	public void onRequestSuccess() {
		switch (requestType) {
		case 1:
			issueCallback.onIssueResult(responseValues[0], responseValues[1]);
			break;
		case 2:
			orderCallback.onOrderResult(responseValues[0], responseValues[1]);
			break;
		case 3:
			// The detail response's header fields go into a fresh model here, while the per-bet
			// rows parsed from List stay in lotteryList.
			LotteryOrderModel order = new LotteryOrderModel();
			order.setLotteryNo(responseValues[2]);
			order.setOrderId(responseValues[3]);
			order.setBatchCode(responseValues[4]);
			order.setOrderAmt(responseValues[5]);
			order.setOrderNum(responseValues[6]);
			order.setOrderMultiples(responseValues[7]);
			order.setOrderPrizeAmt(responseValues[8]);
			order.setIssuperAdd(responseValues[9]);
			order.setNewOrderTime(responseValues[10]);
			order.setTransferState(responseValues[11]);
			order.setOrderSettleFlag(responseValues[12]);
			order.setOrderState(responseValues[13]);
			order.setOpenDate(responseValues[14]);
			order.setOpenaWardCode(responseValues[15]);
			orderDetailCallback.onOrderDetailResult(responseValues[0], responseValues[1], order);
			break;
		case 4:
			// OrderId and the two balance slots are passed through as strings without checking the
			// response code.
			betCallback.onBetResult(responseValues[0], responseValues[1], responseValues[2], responseValues[3], responseValues[4]);
			break;
		case 5:
			drawCallback.onDrawResult(responseValues[0], responseValues[1]);
			break;
		}
	}
	
	@Override
	protected void onRequestError(String error) {
		// Reports the fixed code "FFFF" with the error text as the description. The order model
		// for type 3, and the order id and balances for type 4, are passed as null, so callbacks
		// must handle null when the code is "FFFF".
		switch (requestType) {
			case 1:
				issueCallback.onIssueResult("FFFF", error);
				break;
			case 2:
				orderCallback.onOrderResult("FFFF", error);
				break;
			case 3:
				orderDetailCallback.onOrderDetailResult("FFFF", error, null);
				break;
			case 4:
				betCallback.onBetResult("FFFF", error, null, null, null);
				break;
			case 5:
				drawCallback.onDrawResult("FFFF", error);
				break;
		}
	}
	
	/**
	 * 解析从服务器获取的列表
	 * 
	 * @param items
	 *        服务器拼装的列表
	 */
	@Override
	public void onListParsed(List<Element> items) {
		int childNode;
		// Each branch first replaces lotteryList with an empty model and then returns early on a
		// null or empty list. In that case lotteryList has no item list set and super.onListParsed
		// is not reached. Type 4 has no branch and goes straight to the super call.
		switch (requestType) {
		case 1:
			lotteryList = new LotteryListModel();
			List<LotteryIssueModel> lotteryIssueList = new ArrayList<LotteryIssueModel>();
			if (items == null || items.size() == 0) {
				return;
			}
			// Each item becomes one model. Its child elements are matched by name against
			// ISSUE_FIELDS, and names that are not listed are ignored. A repeated name calls the
			// same setter again, so the later value is passed last.
			for (Element item : items) {
				List<Element> itemInfoNodes = item.elements();
				LotteryIssueModel itemData = new LotteryIssueModel();
				for (childNode = 0; childNode < itemInfoNodes.size(); childNode++) {
					Element itemNode = itemInfoNodes.get(childNode);
					String itemName = itemNode.getName();
					// Values are trimmed text. A child missing from the item leaves that property
					// of the model unset.
					String itemValue = itemNode.getTextTrim().trim();
					if (ISSUE_FIELDS[0].equals(itemName)) {
						itemData.setLotteryNo(itemValue);
					} else if (ISSUE_FIELDS[1].equals(itemName)) {
						itemData.setBatchCode(itemValue);
					} else if (ISSUE_FIELDS[2].equals(itemName)) {
						itemData.setStartTime(itemValue);
					} else if (ISSUE_FIELDS[3].equals(itemName)) {
						itemData.setEndTime(itemValue);
					} else if (ISSUE_FIELDS[4].equals(itemName)) {
						itemData.setOpenAwardTime(itemValue);
					}
				}
				if (itemData != null) {
					lotteryIssueList.add(itemData);
				}
			}
			// The list is attached only after all items are converted, so an item with no matching
			// children still appears as an empty model.
			lotteryList.setLotteryIssueList(lotteryIssueList);
			break;
		case 2:
			lotteryList = new LotteryListModel();
			List<LotteryOrderModel> lotteryOrderList = new ArrayList<LotteryOrderModel>();
			if (items == null || items.size() == 0) {
				return;
			}
			for (Element item : items) {
				List<Element> itemInfoNodes = item.elements();
				// Uses the same matching as the issue branch, with the nine ORDER_FIELDS names
				// mapped by index to the order setters.
				LotteryOrderModel itemData = new LotteryOrderModel();
				for (childNode = 0; childNode < itemInfoNodes.size(); childNode++) {
					Element itemNode = itemInfoNodes.get(childNode);
					String itemName = itemNode.getName();
					String itemValue = itemNode.getTextTrim().trim();
					if (ORDER_FIELDS[0].equals(itemName)) {
						itemData.setLotteryNo(itemValue);
					} else if (ORDER_FIELDS[1].equals(itemName)) {
						itemData.setBatchCode(itemValue);
					} else if (ORDER_FIELDS[2].equals(itemName)) {
						itemData.setOrderId(itemValue);
					} else if (ORDER_FIELDS[3].equals(itemName)) {
						itemData.setNewOrderTime(itemValue);
					} else if (ORDER_FIELDS[4].equals(itemName)) {
						itemData.setOrderSettleFlag(itemValue);
					} else if (ORDER_FIELDS[5].equals(itemName)) {
						itemData.setOrderState(itemValue);
					} else if (ORDER_FIELDS[6].equals(itemName)) {
						itemData.setTransferState(itemValue);
					} else if (ORDER_FIELDS[7].equals(itemName)) {
						itemData.setOrderAmt(itemValue);
					} else if (ORDER_FIELDS[8].equals(itemName)) {
						itemData.setOrderPrizeAmt(itemValue);
					}
				}
				if (itemData != null) {
					lotteryOrderList.add(itemData);
				}
			}
			lotteryList.setLotteryOrderList(lotteryOrderList);
			break;
		case 3:
			lotteryList = new LotteryListModel();
			List<LotteryOrderDetailModel> orderDetailList = new ArrayList<LotteryOrderDetailModel>();
			if (items == null || items.size() == 0) {
				return;
			}
			for (Element item : items) {
				List<Element> itemInfoNodes = item.elements();
				// Order-detail rows use ORDER_DETAIL_FIELDS, while onRequestSuccess builds the
				// order header separately from the fixed response slots.
				LotteryOrderDetailModel itemData = new LotteryOrderDetailModel();
				for (childNode = 0; childNode < itemInfoNodes.size(); childNode++) {
					Element itemNode = itemInfoNodes.get(childNode);
					String itemName = itemNode.getName();
					String itemValue = itemNode.getTextTrim().trim();
					if (ORDER_DETAIL_FIELDS[0].equals(itemName)) {
						itemData.setBetCode(itemValue);
					} else if (ORDER_DETAIL_FIELDS[1].equals(itemName)) {
						itemData.setPlayMethod(itemValue);
					} else if (ORDER_DETAIL_FIELDS[2].equals(itemName)) {
						itemData.setBetNum(itemValue);
					} else if (ORDER_DETAIL_FIELDS[3].equals(itemName)) {
						itemData.setBetPrizeAmt(itemValue);
					} else if (ORDER_DETAIL_FIELDS[4].equals(itemName)) {
						itemData.setBetFlag(itemValue);
					} else if (ORDER_DETAIL_FIELDS[5].equals(itemName)) {
						itemData.setBetState(itemValue);
					} else if (ORDER_DETAIL_FIELDS[6].equals(itemName)) {
						itemData.setIsBigAward(itemValue);
					}
				}
				if (itemData != null) {
					orderDetailList.add(itemData);
				}
			}
			lotteryList.setLotteryOrderDetailList(orderDetailList);
			break;
		case 5:
			lotteryList = new LotteryListModel();
			List<LotteryDrawModel> lotteryDrawList = new ArrayList<LotteryDrawModel>();
			if (items == null || items.size() == 0) {
				return;
			}
			for (Element item : items) {
				List<Element> itemInfoNodes = item.elements();
				// Draw rows use the four DRAW_FIELDS names.
				LotteryDrawModel itemData = new LotteryDrawModel();
				for (childNode = 0; childNode < itemInfoNodes.size(); childNode++) {
					Element itemNode = itemInfoNodes.get(childNode);
					String itemName = itemNode.getName();
					String itemValue = itemNode.getTextTrim().trim();
					if (DRAW_FIELDS[0].equals(itemName)) {
						itemData.setLotteryNo(itemValue);
					} else if (DRAW_FIELDS[1].equals(itemName)) {
						itemData.setBatchCode(itemValue);
					} else if (DRAW_FIELDS[2].equals(itemName)) {
						itemData.setOpenDate(itemValue);
					} else if (DRAW_FIELDS[3].equals(itemName)) {
						itemData.setOpenaWardCode(itemValue);
					}
				}
				if (itemData != null) {
					lotteryDrawList.add(itemData);
				}
			}
			lotteryList.setLotteryDrawList(lotteryDrawList);
			break;
		}
		// Runs after the models are built, for every type that did not return early.
		super.onListParsed(items);
	}
	
	/**
	 * 设置投注回调接口
	 * 
	 * @param callback
	 *        投注回调接口
	 */
	public void setBetCallback(BetCallback callback) {
		// Replaces any earlier callback. setBetCallback2 stores into the same field, so whichever
		// setter is called last wins.
		betCallback = callback;
	}

	public BetCallback getBetCallback() {
		return betCallback;
	}
	
	/**
	 * 设置投注回调接口
	 * 
	 * @param callback
	 *        投注回调接口
	 */
	public void setBetCallback2(BetCallback callback) {
		betCallback = callback;
	}

	/**
	 * 投注回的回调接口
	 */
	public interface BetCallback {
		/**
		 * 投注结果回调
		 * 
		 * @param rspCode
		 *        响应码
		 * @param rspMessage
		 *        响应码描述
		 */
		void onBetResult(String rspCode, String rspMessage, String orderId, String acntCfBalance, String acntTxBalance);
	}
	
	/**
	 * 设置期信息回调接口
	 * 
	 * @param callback
	 *        期信息回调函数
	 */
	public void setIssueCallback(IssueCallback callback) {
		// issueCallback is the single stored issue callback, shared with setIssueCallback2.
		this.issueCallback = callback;
	}

	public IssueCallback getIssueCallback() {
		return issueCallback;
	}
	
	/**
	 * 设置期信息回调接口
	 * 
	 * @param callback
	 *        期信息回调函数
	 */
	public void setIssueCallback2(IssueCallback callback) {
		this.issueCallback = callback;
	}

	/**
	 * 期信息回调接口
	 */
	public interface IssueCallback {
		/**
		 * 期信息结果回调
		 * 
		 * @param rspCode
		 *        响应码
		 * @param rspMessage
		 *        响应码描述
		 */
		void onIssueResult(String rspCode, String rspMessage);
	}

	/**
	 * 设置投注记录回调接口
	 * 
	 * @param callback
	 *        投注记录请求回调函数
	 */
	public void setOrderCallback(OrderCallback callback) {
		this.orderCallback = callback;
	}

	public OrderCallback getOrderCallback() {
		return orderCallback;
	}
	
	/**
	 * 设置投注记录回调接口
	 * 
	 * @param callback
	 *        投注记录请求回调函数
	 */
	public void setOrderCallback2(OrderCallback callback) {
		this.orderCallback = callback;
	}

	/**
	 * 投注记录回调接口
	 */
	public interface OrderCallback {
		/**
		 * 投注记录结果回调
		 * 
		 * @param rspCode
		 *        响应码
		 * @param rspMessage
		 *        响应码描述
		 */
		void onOrderResult(String rspCode, String rspMessage);
	}

	/**
	 * 设置订单详情回调接口
	 * 
	 * @param callback
	 *        订单详请求回调函数
	 */
	public void setOrderDetailCallback(OrderDetailCallback callback) {
		this.orderDetailCallback = callback;
	}

	public OrderDetailCallback getOrderDetailCallback() {
		return orderDetailCallback;
	}
	
	/**
	 * 设置订单详情回调接口
	 * 
	 * @param callback
	 *        订单详请求回调函数
	 */
	public void setOrderDetailCallback2(OrderDetailCallback callback) {
		this.orderDetailCallback = callback;
	}

	/**
	 * 订单详情回调接口
	 */
	public interface OrderDetailCallback {
		/**
		 * 订单详情结果回调
		 * 
		 * @param rspCode
		 *        响应码
		 * @param rspMessage
		 *        响应码描述
		 * @param order
		 *        订单详情
		 */
		void onOrderDetailResult(String rspCode, String rspMessage, LotteryOrderModel order);
	}
	
	/**
	 * 设置开奖结果回调接口
	 * 
	 * @param callback
	 *        开奖结果回调函数
	 */
	public void setDrawCallback(DrawCallback callback) {
		this.drawCallback = callback;
	}

	public DrawCallback getDrawCallback() {
		return drawCallback;
	}
	
	/**
	 * 设置开奖结果回调接口
	 * 
	 * @param callback
	 *        开奖结果回调函数
	 */
	public void setDrawCallback2(DrawCallback callback) {
		this.drawCallback = callback;
	}
	
	/**
	 * 开奖结果回调接口
	 */
	public interface DrawCallback {
		/**
		 * 开奖结果回调
		 * 
		 * @param rspCode
		 *        响应码
		 * @param rspMessage
		 *        响应码描述
		 */
		void onDrawResult(String rspCode, String rspMessage);
	}
	
	/**
	 * 设置键-值对，自动判断requestValues是否为null
	 * 
	 * @param position
	 *        键的偏移量
	 * @param value
	 *        值
	 */
	private void setParam(int position, String value) {
		// Skips the write while the arrays are not built. The position must lie inside the current
		// layout.
		if (requestValues != null) {
			requestValues[position] = value;
		}
	}

	/**
	 * Writes the value only when the current layout has a request slot with this name at position.
	 */
	private void setNamedParam(int position, String name, String value) {
		// Checking the name as well as the bounds keeps a response-field setter from overwriting a
		// request slot that holds something else at that index. requestValues is built together
		// with requestNames at the same length, so the write after the check stays in range.
		if (requestNames != null && position < requestNames.length && name.equals(requestNames[position])) {
			requestValues[position] = value;
		}
	}

}
