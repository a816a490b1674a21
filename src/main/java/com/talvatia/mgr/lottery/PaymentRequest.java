/*
 * Builds the request for the b08.do endpoint as two parallel arrays of 18 wire names and values,
 * and hands the four response fields to a BalanceCallback. The constructor runs buildRequest,
 * which creates both arrays and copies the current field values in. From then on, each setter
 * stores its value in its field and also writes it into its own slot of requestValues, so the
 * field and the slot stay in step. Slots 12 and 14 are filled from deviceModel and channel, which
 * this class neither declares nor sets. Results reach the caller only through the callback given
 * to setCallback, on success and on error.
 */
package com.talvatia.mgr.lottery;

import java.io.Serializable;

public class PaymentRequest extends BaseRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CODE_ONE = "1";

	public static final String CODE_TWO = "2";

	public static final String CODE_THIRTEEN = "13";
	
	public static final String CODE_TWENTY_THREE = "23";
	
	public static final String CODE_NINETY_NINE = "99";
	
	public static final String MODE_NONE = "1";
	
	public static final String MODE_ONE = "2";
	
	private String tid;
	
	private String lid;
	
	private String version;
	
	private String txnType;
	
	private String merchantCode;
	
	private String goodsNum;
	
	private String amount;
	
	private String ossn;
	
	private String onoNumber;
	
	private String o23Value;
	
	private String okey;

	private String okFormat;

	private String okType;
	
	private String ssn;
	
	private String rdt;
	
	private String paymentKey = "";
	
	private BalanceCallback callback;

	/**
	 * 请求参数下标与后台字段名
	 * 
	 * @wrap_field 0 Tid
	 * @wrap_field 1 Lid
	 * @wrap_field 2 Ver
	 * @wrap_field 3 TxnTp
	 * @wrap_field 4 MCd
	 * @wrap_field 5 GdNum
	 * @wrap_field 6 Amt
	 * @wrap_field 7 OSsn
	 * @wrap_field 8 Ono
	 * @wrap_field 9 O23
	 * @wrap_field 10 Okey
	 * @wrap_field 11 OkFmt
	 * @wrap_field 12 Rmk1
	 * @wrap_field 13 OkTp
	 * @wrap_field 14 OkIdx
	 * @wrap_field 15 Ssn
	 * @wrap_field 16 RDt
	 * @wrap_field 17 Pkey
	 */
	public void setTid(String tid) {
		this.tid = tid;
		// Index 0 must match requestNames[0] = "Tid" in buildRequest. If an index changes here but
		// not there, the value is sent under the wrong wire name.
		setParam(0, tid);
	}

	public void setLid(String lid) {
		this.lid = lid;
		setParam(1, lid);
	}

	public void setVersion(String version) {
		this.version = version;
		setParam(2, version);
	}

	public void setTxnType(String txnType) {
		this.txnType = txnType;
		setParam(3, txnType);
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
		setParam(4, merchantCode);
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
		setParam(5, goodsNum);
	}

	public void setAmount(String amount) {
		this.amount = amount;
		setParam(6, amount);
	}

	public void setOssn(String ossn) {
		this.ossn = ossn;
		setParam(7, ossn);
	}

	public void setOnoNumber(String onoNumber) {
		this.onoNumber = onoNumber;
		setParam(8, onoNumber);
	}

	public void setO23Value(String o23Value) {
		this.o23Value = o23Value;
		setParam(9, o23Value);
	}

	public void setOkey(String okey) {
		this.okey = okey;
		setParam(10, okey);
	}

	public void setOkFormat(String okFormat) {
		this.okFormat = okFormat;
		setParam(11, okFormat);
	}

	/**
	 * At this point every field is still null except paymentKey, which its initializer has already
	 * set. Running buildRequest here creates requestValues, so every setter called after
	 * construction writes straight into the array.
	 */
	public PaymentRequest() {
		buildRequest();
	}

	public String getTid() {
		return tid;
	}

	public String getLid() {
		return lid;
	}

	public String getVersion() {
		return version;
	}

	public String getTxnType() {
		return txnType;
	}

	public String getMerchantCode() {
		return merchantCode;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public String getAmount() {
		return amount;
	}

	public String getOssn() {
		return ossn;
	}

	public String getOnoNumber() {
		return onoNumber;
	}

	public String getO23Value() {
		return o23Value;
	}

	public String getOkey() {
		return okey;
	}

	public String getOkFormat() {
		return okFormat;
	}

	@Override
	protected void buildRequest() {
		// requestUrl is appended to, not assigned, so each run of buildRequest adds the endpoint
		// name once more.
		requestUrl += "b08.do";
		fieldCount = 18;
		// fieldCount sizes both arrays, and a name and its value share an index. Adding a field
		// means raising fieldCount and filling both arrays at the new index.
		requestNames = new String[fieldCount];
		requestValues = new String[fieldCount];
		requestNames[0] = "Tid";
		requestValues[0] = tid;
		requestNames[1] = "Lid";
		requestValues[1] = lid;
		requestNames[2] = "Ver";
		requestValues[2] = version;
		requestNames[3] = "TxnTp";
		requestValues[3] = txnType;
		requestNames[4] = "MCd";
		requestValues[4] = merchantCode;
		requestNames[5] = "GdNum";
		requestValues[5] = goodsNum;
		requestNames[6] = "Amt";
		requestValues[6] = amount;
		requestNames[7] = "OSsn";
		requestValues[7] = ossn;
		requestNames[8] = "Ono";
		requestValues[8] = onoNumber;
		requestNames[9] = "O23";
		requestValues[9] = o23Value;
		requestNames[10] = "Okey";
		requestValues[10] = okey;
		requestNames[11] = "OkFmt";
		requestValues[11] = okFormat;
		requestNames[12] = "Rmk1";
		requestValues[12] = deviceModel;
		requestNames[13] = "OkTp";
		requestValues[13] = okType;
		requestNames[14] = "OkIdx";
		requestValues[14] = channel;
		requestNames[15] = "Ssn";
		requestValues[15] = ssn;
		requestNames[16] = "RDt";
		requestValues[16] = rdt;
		requestNames[17] = "Pkey";
		requestValues[17] = paymentKey;

		// onRequestSuccess reads these slots by position: 0 is the result code, 1 its description,
		// 2 and 3 the two balances.
		responseFieldCount = 4;
		responseNames = new String[responseFieldCount];
		responseValues = new String[responseFieldCount];
		responseNames[0] = "Rcd";
		responseNames[1] = "RDesc";
		responseNames[2] = "AcntCfBalance";
		responseNames[3] = "AcntTxBalance";
	}

	@Override
	protected void onRequestSuccess() {
		// Passes the four response values in the order of responseNames. setCallback must have
		// been called before a response arrives, because neither handler checks callback for null.
		callback.onResult(responseValues[0], responseValues[1],
				responseValues[2], responseValues[3]);
	}

	@Override
	protected void onRequestError(String error) {
		// Errors go through the same callback, with "FFFF" as the result code, the error text as
		// the description and both balances null. A caller can therefore tell a failure apart by
		// the code alone.
		callback.onResult("FFFF", error, null, null);
	}

	public void setCallback(BalanceCallback callback) {
		this.callback = callback;
	}

	// 请求参数数组建立后同步写入
	private void setParam(int index, String value) {
		// requestValues is null only until buildRequest creates it; the field keeps the value
		// either way.
		if (requestValues != null) {
			requestValues[index] = value;
		}
	}
	
	public String getOkType() {
		return okType;
	}

	public void setOkType(String okType) {
		this.okType = okType;
		// Same null guard as setParam, written out inline for index 13 (OkTp).
		if (requestValues != null) {
			requestValues[13] = okType;
		}
	}

	public void setSsn(String ssn) {
		this.ssn = ssn;
		if (requestValues != null) {
			requestValues[15] = ssn;
		}
	}

	public void setRdt(String rdt) {
		this.rdt = rdt;
		if (requestValues != null) {
			requestValues[16] = rdt;
		}
	}

	public void setPaymentKey(String paymentKey) {
		this.paymentKey = paymentKey;
		if (requestValues != null) {
			requestValues[17] = paymentKey;
		}
	}

	/**
	 * On success, balance receives AcntCfBalance and escrowBalance receives AcntTxBalance; after
	 * an error both are null.
	 */
	public static interface BalanceCallback {

		public void onResult(String rcd, String rDesc, String balance,
                             String escrowBalance);

	}

}
