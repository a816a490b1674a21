/*
 * Base class for the payment screens that take a pay password and submit a transaction. Every
 * onResume reloads the transfer details from the intent extras. On submit, a subclass calls
 * buildPayRequest, which merges type-specific fields, the fixed fields, the RSA-encrypted PIN and
 * the forwarded request bundle. onResponseData then opens either the pay-password recovery screen
 * or the success page, and onOtherResponse opens the failure page. The bizCode field is shared by
 * the request-building methods and saveBusinessRecord. A result returned under request code 100 is
 * passed back to this screen's caller.
 */
package com.talvatia.mgr.activity.pay;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.FindBackPassActivity;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.config.PaymentConfig.RechargeType;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.MyPersonInfo;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyImageEditText;

public abstract class AbsPayActivity extends HttpRequestActivity implements
        View.OnClickListener {

  public static final String codeTwo = "2";
    public static final String codeThree = "3";
    public static final String codeFour = "4";
    public static final String codeFive = "5";

	protected FyImageEditText pinEdit;
	protected String transferMoney;
	protected String transferToCardNo;
	protected String recordType;
	protected String transferCode;
	protected String transferDate;
	protected String transferOssn;
	protected Bundle extras;
	protected SxfBundle requestBundle;
	/**
	 * Extra key whose value buildPayRequest sends as TxnTp.
	 */
	public static final String payTypeKey = "intent_pay_type";
	/**
	 * Extra key under which onActivityResult puts responseDesc when the result screen returns no
	 * data.
	 */
	public static final String descKey = "intent_desc";
	protected TextView findBackPassView;
	/**
	 * True only after the recovery link is tapped; onClick clears it on every tap, so
	 * onResponseData can tell a recovery SMS response from any other.
	 */
	protected boolean findBackClicked = false;
	protected RechargeType payType;
    /**
     * Set by addTypeParams, applyUtilityPayment or saveBusinessRecord, and recorded with the
     * account in saveBusinessRecord.
     */
    private String bizCode = "";
    /**
     * Last failure text, kept so onActivityResult can return it when the result screen gives no
     * data.
     */
    private String responseDesc="";
	protected String transTitle = "";
	protected DialogManager messageDialog;

	protected void setupViews() {
		pinEdit = (FyImageEditText) findViewById(R.id.pin);
		pinEdit.setMaxLength(32);
		pinEdit.setPassword(true);
		pinEdit.setHint(R.string.please_input_pin);
		messageDialog = new DialogManager(this);
		findBackPassView = (TextView) findViewById(R.id.find_back_pay_pass);
		// ORs the underline bit into the existing paint flags, so the other flags stay set.
		findBackPassView.getPaint().setFlags(findBackPassView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		findBackPassView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means extras are read again each time the screen comes back, not only on
		// creation.
		loadIntentData();
	}

	protected void loadIntentData() {
		extras = getIntent().getExtras();
		if (extras != null) {
			transferMoney = extras.getString("transfer_money");
			transferToCardNo = extras
					.getString("transfer_to_card_no");
			transferDate = extras.getString("transfer_date");
			transferOssn = extras.getString("transfer_ossn");
			transferCode = extras.getString("transfer_code");
			requestBundle = extras.getParcelable("request_bundel");
			// payType and transferCode both come from the transfer_code extra.
			payType = RechargeType.fromValue(extras.getString("transfer_code"));
			recordType = StringUtil.checkRecordType(String.valueOf(payType));
		}
	}

	/**
	 * Order matters: the type fields go first, then the fixed fields, then Pkey. If RSA encryption
	 * throws, Pkey is left out and the rest of the request is still built. requestBundle is used
	 * without a null check, so the request_bundel extra must be present.
	 */
	protected void buildPayRequest() {
		addTypeParams();
		putParam("Amt", transferMoney);
		putParam("Ssn", transferOssn);
		putParam("RDt", transferDate);
		putParam("OkIdx", "1");
		putParam("OkFmt", "1");
		putParam("OkTp", "0");
		putParam("TxnTp", extras.getString(AbsPayActivity.payTypeKey));
		try {
			putParam("Pkey",
					EncryptUtils.rsaEncrypt(String.valueOf(pinEdit.getText())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Removing any Amt from the bundle's parameters before the merge leaves the Amt taken from
		// transfer_money as the only one this method supplies.
		if (requestBundle.getParams().containsKey("Amt")) {
			requestBundle.getParams().remove("Amt");
		}
		putAllParams(requestBundle.getParams());
	}

	/**
	 * b05 only sets bizCode to 07, b08 picks the utility type, and c04 adds the holder's ID
	 * number, type 0 and login name. Any other code adds nothing.
	 */
	private void addTypeParams() {
		if ("b05".equals(transferCode)) {
			bizCode = "07";
		} else if ("b08".equals(transferCode)) {
			applyUtilityPayment();
		} else if ("c04".equals(transferCode)) {
			putParam("Cno", UserSession.getIdCardNo());
			putParam("Ctp", "0");
			putParam("Cnm", UserSession.getLoginName());
		}
	}

	@Override
	public void onClick(View v) {
		// Cleared on every tap. It is set only after requestSmsCode is called for the recovery
		// link, and read when the response reaches onResponseData.
		findBackClicked = false;
		switch (v.getId()) {
		case R.id.find_back_pay_pass:
			requestSmsCode();
			findBackClicked = true;
			break;
		default:
			break;
		}
	}

	/**
	 * PAYMENT_TYPE values 0 to 3 map to biz codes 01 to 04, each with a title. For example, 2
	 * gives bizCode 03 and the gas-cost string. Any other value, and a missing key (which getInt
	 * reads as 0), gives the same result as 0.
	 */
	private void applyUtilityPayment() {
		switch (extras.getInt("PAYMENT_TYPE")) {
		case 0:
			bizCode = "01";
			transTitle = "水费";
			break;
		case 1:
			bizCode = "02";
			transTitle = "电费";
			break;
		case 2:
			bizCode = "03";
			transTitle = getString(R.string.gas_cost);
			break;
		case 3:
			bizCode = "04";
			transTitle = "固话/宽带费";
			break;

		default:
			bizCode = "01";
			transTitle = "水费";
			break;
		}
		setTitleText(transTitle);
	}

    private String payAccount;

	protected void saveBusinessRecord(RechargeType payType) {
        // Reset on each call. Types other than phone and QQ record an empty account, with the
        // bizCode left by addTypeParams, or its initial empty string.
        payAccount="";
		if (RechargeType.phoneRechage.equals(payType)) {
            payAccount = requestBundle.getParam("Mno");
            bizCode = "07";
		} else if (RechargeType.QQRechage.equals(payType)) {
            payAccount = requestBundle.getParam("qq");
            bizCode = "08";
		}
        StringUtil.updateBussinessRecord(payAccount, bizCode);
	}

	@Override
	protected void onResponseData(ResultMap jsonStr) {
		// A recovery SMS response opens the recovery screen. Every other successful response,
		// including other SMS responses, opens the success page.
		if (isSmsRequest() && findBackClicked) {
			openFindBackPass();
		} else {
			openSuccessPage();
		}
	}

	protected void openFindBackPass() {
		Intent intent = new Intent(this,
				FindBackPassActivity.class);
		intent.putExtra("receive_phone", UserSession.getLoginId());
		intent.putExtra("find_pas_type", "1");
		startActivity(intent);
	}

	@Override
	protected void onOtherResponse(String message, ResultMap responseData) {
		// Rcd is read without a null check. RDesc falls back to the message passed in.
		String responseCode = responseData.get(
				"Rcd").toString();
        responseDesc = responseData.get("RDesc") != null ? responseData.get("RDesc").toString() : message;
		Intent intent = new Intent(this, TransFailedActivity.class);
		Bundle bundle = new Bundle();
		// On a timeout code, the server text is replaced by the in-progress notice with the help
		// line number, and the title gets the accepted suffix. Otherwise the title gets the
		// failure suffix.
		if (isTimeoutCode(responseCode)) {
			responseDesc = "您的交易已在处理中，如30分钟内仍未到账，可以拨打帮助热线" + MyPersonInfo.getPhoneNo();
			transTitle = transTitle + "请求已受理";
		} else {
			transTitle = transTitle + "失败";
		}
		bundle.putString("FAILED_INFO", responseDesc);
		bundle.putString("response_code", responseCode);
		bundle.putString("result_title", transTitle);
		// app_model_type is passed on unchanged so the result screen sees the same model as this
		// one.
		bundle.putString("app_model_type", getIntent()
				.getStringExtra("app_model_type"));
		intent.putExtras(bundle);
		startActivityByModel(intent);
	}

	protected void openSuccessPage() {
		// The business record is saved before the success screen starts. payType must be non-null,
		// since toString is called on it.
		saveBusinessRecord(payType);
		Intent intent = new Intent(this, TransSuccessActivity.class);
		intent.putExtra("app_model_type", getIntent().getStringExtra(
				"app_model_type"));
		intent.putExtra("transfer_code", payType.toString());
		intent.putExtra("result_title", recordType + "成功");
		intent.putExtra("success_info", extras
                .getString("trans_order_info_str"));
		startActivityByModel(intent);
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled. If the result screen returned no data, a new intent
        // carries responseDesc under descKey. The result code is passed through, and this screen
        // finishes.
        if (requestCode == 100) {
            if (data==null){
                data = new Intent();
                data.putExtra(descKey,responseDesc);
            }
            setResult(resultCode, data);
            finish();
        }
    }
}
