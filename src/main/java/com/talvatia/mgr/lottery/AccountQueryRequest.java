/*
 * Builds and sends one of three account requests, chosen by a type code passed to the constructor:
 * 1 posts to v01 and asks for three balances, 4 posts to v04 with amount, order and key fields,
 * and 6 posts to v06 with order, amount, key and UK fields. The constructor fixes the URL suffix,
 * the field counts and the name and value arrays. After that, each setter writes its value both to
 * its field and to the array slot it occupies for the chosen type. BaseRequest posts the arrays as
 * XML and fills responseValues by the names set here. The callback that matches the type then
 * receives those values on the handler's thread.
 */
package com.talvatia.mgr.lottery;

import com.talvatia.mgr.model.TalvatiaAccountModel;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 用户账户信息查询请求(V01, V04, V06)
 */
public class AccountQueryRequest extends BaseRequest {

    /**
     * Transaction type codes exposed to callers; this class writes none of them into a request
     * array.
     */
    public static final String TX_TYPE_TRANSFER = "23";
	public static final String TX_TYPE_WITHDRAW = "13";
	public static final String TX_TYPE_REFUND = "99";

	/** 终端编号 */
	private String terminalId;
	/** 用户登录ID */
	private String loginId2;
	/** 软件版本 */
	private String version;
	/** 金额 */
	private String amount;
	/** 订单号 */
	private String orderNo;
	/**
	 * Sent as the O23 field, only in the type 4 request.
	 */
	private String o23Value;
	/** 密钥 */
	private String okey;
	/**
	 * Stored by setOkIndex; at construction the type 4 OkIdx slot is filled from the shared
	 * channel value instead.
	 */
	private String okIndex;
	/** 密钥类型 */
	private String okType;
	/** 备注 */
	private String remark;
	/**
	 * Sent as the UK field, only in the type 6 request.
	 */
	private String uk;
	/**
	 * ssn and rdt are sent only in the type 4 request, as Ssn and RDt.
	 */
	private String ssn;
	private String rdt;
	
	//***************** 公共响应结构******************//
    private static final String[] BALANCE_FIELDS = {"AcntBalance" ,"AcntCfBalance" ,"AcntTxBalance"};
    /**
     * Rebuilt each time onListParsed runs; it is null whenever the last list it received was null
     * or empty.
     */
    private List<TalvatiaAccountModel> accountList;

	/**
	 * Selects the URL, the array layout, the slots each setter writes and the callback used. Any
	 * value other than 1, 4 or 6 leaves fieldCount at 0, so send refuses to start.
	 */
	int requestType = 0;
	/*
	 * type: 1、4、6 分别对应 v01、v04、v06 接口
	 */
	public AccountQueryRequest(int type) {
		super();
		requestType = type;
		// requestUrl already holds the host URL from the base field initializer, so each branch
		// only appends the endpoint, for example host + "v01.do".
		if(type == 1){
			requestUrl += "v01.do";
			// fieldCount is how many request slots get serialized, and responseFieldCount is how
			// many named elements parseFieldValues looks for; both must match the array lengths
			// built next.
			fieldCount = 5;
			responseFieldCount = 5;
			// The instance fields read by the build method are still null here, so every request
			// slot starts null until its setter runs. Only deviceModel, channel and the empty Rmk2
			// are filled now.
			buildV01Params();
		}else if (type == 6) {
			requestUrl += "v06.do";
			fieldCount = 9;
			responseFieldCount = 4;
			buildQueryParams();
		}else if(type == 4){
			requestUrl += "v04.do";
			fieldCount = 13;
			responseFieldCount = 4;
			buildV04Params();
		}
	}

	/**
	 * Type 6 layout: nine request slots and four response names. Its setters rely on Ino at index
	 * 3, Amt at 4, Pkey at 5 and UK at 6.
	 */
	private void buildQueryParams() {
		requestNames = new String[fieldCount];
		requestValues = new String[fieldCount];
		requestNames[0] = "Tid";
		requestValues[0] = terminalId;
		requestNames[1] = "Lid";
		requestValues[1] = loginId2;
		requestNames[2] = "Ver";
		requestValues[2] = version;
		requestNames[3] = "Ino";
		requestValues[3] = orderNo;
		requestNames[4] = "Amt";
		requestValues[4] = amount;
		requestNames[5] = "Pkey";
		requestValues[5] = okey;
		requestNames[6] = "UK";
		requestValues[6] = uk;
		requestNames[7] = "Rmk1";
		requestValues[7] = deviceModel;
		requestNames[8] = "Rmk2";
		requestValues[8] = "";

		responseNames = new String[responseFieldCount];
		responseValues = new String[responseFieldCount];
		// Rcd and RDesc must stay adjacent, because parseResponse reports a non-0000 Rcd together
		// with the value right after it.
		responseNames[0] = "Rcd";
		responseNames[1] = "RDesc";
		responseNames[2] = "AcntCfBalance";
		responseNames[3] = "AcntTxBalance";
	}
	
	//V01请求参数
	private void buildV01Params() {
		// The type 1 layout has no amount, order or key slots, so the matching setters change only
		// the field for this type.
		requestNames = new String[fieldCount];
		requestValues = new String[fieldCount];
		requestNames[0] = "Tid";
		requestValues[0] = terminalId;
		requestNames[1] = "Lid";
		requestValues[1] = loginId2;
		requestNames[2] = "Ver";
		requestValues[2] = version;
		requestNames[3] = "Rmk1";
		requestValues[3] = deviceModel;
		requestNames[4] = "Rmk2";
		requestValues[4] = "";

		responseNames = new String[responseFieldCount];
		responseValues = new String[responseFieldCount];
		responseNames[0] = "Rcd";
		responseNames[1] = "RDesc";
		// The three balances land in responseValues[2..4], the same order in which balanceCallback
		// receives them.
		responseNames[2] = "AcntBalance";
		responseNames[3] = "AcntCfBalance";
		responseNames[4] = "AcntTxBalance";
	}
	
	/**
	 * Type 4 layout: thirteen request slots, indexed directly by setAmount, setOrderNo,
	 * setO23Value, setOkey, setOkType, setSsn and setRdt.
	 */
	private void buildV04Params() {
		requestNames = new String[fieldCount];
		requestValues = new String[fieldCount];
		requestNames[0] = "Tid";
		requestValues[0] = terminalId;
		requestNames[1] = "Lid";
		requestValues[1] = loginId2;
		requestNames[2] = "Ver";
		requestValues[2] = version;
		requestNames[3] = "Amt";
		requestValues[3] = amount;
		requestNames[4] = "Ono";
		requestValues[4] = orderNo;
		requestNames[5] = "O23";
		requestValues[5] = o23Value;
		requestNames[6] = "Okey";
		requestValues[6] = okey;
		requestNames[7] = "OkTp";
		requestValues[7] = okType;
		requestNames[8] = "OkIdx";
		// OkIdx takes the static channel value shared by every request, not the okIndex field.
		requestValues[8] = channel;
		requestNames[9] = "Rmk1";
		requestValues[9] = deviceModel;
		requestNames[10] = "Rmk2";
		requestValues[10] = "";
		requestNames[11] = "Ssn";
		requestValues[11] = ssn;
		requestNames[12] = "RDt";
		requestValues[12] = rdt;

		// responseValues[2] here holds AcntCfBalance, which onRequestSuccess passes to
		// transferCallback.
		responseNames = new String[responseFieldCount];
		responseValues = new String[responseFieldCount];
		responseNames[0] = "Rcd";
		responseNames[1] = "RDesc";
		responseNames[2] = "AcntCfBalance";
		responseNames[3] = "AcntTxBalance";
	}

	public String getTerminalId() {
		return terminalId;
	}

	public String getLoginId() {
		return loginId2;
	}

	public String getVersion() {
		return version;
	}

	public String getAmount() {
		return amount;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getO23Value() {
		return o23Value;
	}

	public String getOkey() {
		return okey;
	}

	public String getOkIndex() {
		return okIndex;
	}

	public String getOkType() {
		return okType;
	}

	public String getRemark() {
		return remark;
	}

	public String getUk() {
		return uk;
	}

	/**
	 * Tid, Lid and Ver sit at indices 0 to 2 in all three layouts, so these setters need no type
	 * switch. requestValues is null only when the type was not 1, 4 or 6.
	 */
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
		if(null != requestValues){
			requestValues[0] = terminalId;
		}
	}

	public void setLoginId(String loginId) {
		this.loginId2 = loginId;
		if(null != requestValues){
			requestValues[1] = loginId;
		}
	}

	public void setVersion(String version) {
		this.version = version;
		if(null != requestValues){
			requestValues[2] = version;
		}
	}

	/**
	 * Amt sits at index 3 for type 4 but at index 4 for type 6. For example, setAmount("100") on a
	 * type 6 request writes requestValues[4].
	 */
	public void setAmount(String amount) {
		this.amount = amount;
		if(null != requestValues){
			switch(requestType){
				case 1:
					break;
				case 4:
					requestValues[3] = amount;
					break;
				case 6:
					requestValues[4] = amount;
					break;
			}
		}
	}

	/**
	 * Mirror of setAmount: the order number goes to Ono at index 4 for type 4 and to Ino at index
	 * 3 for type 6.
	 */
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
		if(null != requestValues){
			switch(requestType){
				case 1:
					break;
				case 4:
					requestValues[4] = orderNo;
					break;
				case 6:
					requestValues[3] = orderNo;
					break;
			}
		}
	}

	public void setO23Value(String o23Value) {
		this.o23Value = o23Value;
		if(null != requestValues){
			if(requestType == 4)
			requestValues[5] = o23Value;
		}
	}

	/**
	 * The key goes to Okey at slot 6 for type 4 and to Pkey at slot 5 for type 6.
	 */
	public void setOkey(String okey) {
		this.okey = okey;
		if(null != requestValues){
			switch(requestType){
				case 1:
					break;
				case 4:
					requestValues[6] = okey;
					break;
				case 6:
					requestValues[5] = okey;
					break;
			}
		}
	}

	public void setOkType(String okType) {
		this.okType = okType;
		if(null != requestValues){
			if(requestType == 4)
			requestValues[7] = okType;
		}
	}

	public void setOkIndex(String okIndex) {
		this.okIndex = okIndex;
		if(null != requestValues){
			requestValues[8] = okIndex;
		}
	}

	/**
	 * For type 4 this overwrites index 9, the Rmk1 slot that construction filled with deviceModel.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
		if(null != requestValues){
			if(requestType == 4)
			requestValues[9] = remark;
		}
	}

	public void setUk(String uk) {
		this.uk = uk;
		if(null != requestValues){
			if(requestType == 6)
			requestValues[6] = uk;
		}
	}

	public void setSsn(String ssn) {
		this.ssn = ssn;
		if(null != requestValues){
			if(requestType == 4)
			requestValues[11] = ssn;
		}
	}

	public void setRdt(String rdt) {
		this.rdt = rdt;
		if(null != requestValues){
			if(requestType == 4)
			requestValues[12] = rdt;
		}
	}

	public List<TalvatiaAccountModel> getAccountList() {
		return accountList;
	}

	public void setAccountList(List<TalvatiaAccountModel> accountList) {
		this.accountList = accountList;
	}

	@Override
	public void onListParsed(List<Element> list) {
		// Clearing the old list before dropping it also empties any reference a caller obtained
		// earlier from getAccountList.
		if (null != accountList) {
			accountList.clear();
			accountList = null;
		}
		if (null == list || list.size() == 0) {
			return;
		}
		accountList = new ArrayList<TalvatiaAccountModel>();
		// Each List element becomes one model. Its children are matched by name against
		// BALANCE_FIELDS and any other child is ignored, so a model may have unset balances;
		// <List><AcntBalance> 12.00 </AcntBalance><Foo/></List> gives AcntBalance "12.00" and
		// nothing else.
		for (Element element : list) {
			@SuppressWarnings("unchecked")
			List<Element> lstElements = element.elements();
			TalvatiaAccountModel model = new TalvatiaAccountModel();
			for (int j = 0; j < lstElements.size(); j++) {
				Element e = lstElements.get(j);
				String key = e.getName();
				String value = e.getTextTrim().trim();
				if(BALANCE_FIELDS[0].equals(key)){
					model.setAcntBalance(value);
				}else if(BALANCE_FIELDS[1].equals(key)){
					model.setAcntCfBalance(value);
				}else if(BALANCE_FIELDS[2].equals(key)){
					model.setAcntTxBalance(value);
				}
			}
			if (null != model) {
				accountList.add(model);
			}
		}
		super.onListParsed(list);
	}

	@Override
	protected void onRequestSuccess() {
		// Runs for every parsed reply, including a non-0000 Rcd, so callbacks must check rcd. The
		// callback for the type must be set before send, since it is called without a null check;
		// an exception thrown here is caught and printed by the base handler.
		switch(requestType){
			case 1:
				balanceCallback.onResult(responseValues[0],responseValues[1],responseValues[2],responseValues[3],responseValues[4]);
				break;
			case 4:
				transferCallback.onResult(responseValues[0],responseValues[1],responseValues[2]);
				break;
			case 6:
				queryCallback.onResult(responseValues[0],responseValues[1],responseValues[2],responseValues[3]);
				break;
		}
	}

	@Override
	protected void onRequestError(String error) {
		// Errors reuse the same callbacks, passing DEFAULT_ERROR_CODE, the error text and null for
		// every balance.
		switch(requestType){
			case 1:
				balanceCallback.onResult(DEFAULT_ERROR_CODE,error,null,null,null);
				break;
			case 4:
				transferCallback.onResult(DEFAULT_ERROR_CODE,error,null);
				break;
			case 6:
				queryCallback.onResult(DEFAULT_ERROR_CODE,error,null,null);
				break;
		}
	}

	public BalanceCallback getBalanceCallback() {
		return balanceCallback;
	}

	public void setBalanceCallback(BalanceCallback balanceCallback) {
		this.balanceCallback = balanceCallback;
	}
	
	/**
	 * Same effect as setBalanceCallback.
	 */
	public void bindBalanceCallback(BalanceCallback cb) {
		balanceCallback = cb;
	}
	
	private BalanceCallback balanceCallback;
	private TransferCallback transferCallback;
	private QueryCallback queryCallback;
	
	public void setTransferCallback(TransferCallback transferCallback) {
		this.transferCallback = transferCallback;
	}
	
	public void setQueryCallback(QueryCallback queryCallback) {
		this.queryCallback = queryCallback;
	}
	
	public interface BalanceCallback{
		void onResult(String rcd, String rDesc, String acntBalance, String acntCfBanlance, String acntTxBanlance);
	}

	public interface TransferCallback{
		void onResult(String rcd, String rDesc, String acntBalance);
	}

	public interface QueryCallback{
		void onResult(String rcd, String rDesc,String acntCfBalance, String acntTxBalance);
	}

	/**
	 * Left empty because the constructor builds the arrays for the chosen type itself.
	 */
	@Override
	protected void buildRequest() {

	}
}
