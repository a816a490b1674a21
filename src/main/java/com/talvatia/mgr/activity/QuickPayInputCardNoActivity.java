/*
 * Takes a bank card number, checks that it is 13 to 19 characters long, and asks
 * nocardPay/queryCardBin.sxf what kind of card it is. The response's Ctp code decides the outcome.
 * The codes "05" and "06" only show a message, and any other value opens QuickPayBindCardActivity
 * with the institution code, card type, card name and number. The has_open_quick_pay flag this
 * screen received is passed along too. Error responses show the server's RDesc when it is present.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.R;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyImageEditText;

/**
 * ClassName：QuickPayInputCardNoActivity.java
 * Description：快捷支付输入卡号
 */
public class QuickPayInputCardNoActivity extends HttpRequestActivity{
	
	private FyImageEditText cardNoEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.quick_pay_inputcard, R.layout.opr_title_bar,getString(R.string.fy_quick_payment));
		AnalyticsHelper.onPageStart(QuickPayInputCardNoActivity.class.getName());
		
		initViews();
	}
	
	private void initViews(){
		cardNoEdit = (FyImageEditText)findViewById(R.id.quick_pay_input_card);
		cardNoEdit.setHint("请输入银行卡号");
		cardNoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardNoEdit.setMaxLength(23);
	}
	
	public void verifyCardAttr(View view){
		if(validateCardNo()){
			// getValue, not getText, supplies both the number that was checked and the number that
			// is sent.
			putParam("Ono", cardNoEdit.getValue());
			sendRequest("nocardPay/queryCardBin.sxf");
		}
	}
	
	private boolean validateCardNo(){
		if(!StringUtil.checkLengthIsOk(cardNoEdit.getValue(), "银行卡号", 13, 19, this)){
			cardNoEdit.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResponseData(ResultMap r) {
		// The Ctp value is compared as text, so a missing value becomes "null" and falls through
		// to the bind screen.
		if("05".equals(String.valueOf(r.get("Ctp")))){//不支持的卡类型
			showMessage("不支持的卡类型");
		}else if("06".equals(String.valueOf(r.get("Ctp")))){//不支持
			showMessage("该卡暂不支持，您可以先绑定信用卡");
		}else{
			Intent intent =new Intent(this,QuickPayBindCardActivity.class);
			
			intent.putExtra("ins_cd", String.valueOf(r.get("InsCd")));//清算机构
			intent.putExtra("card_tp", String.valueOf(r.get("Ctp")));//卡类型
			intent.putExtra("card_nm", String.valueOf(r.get("Cnm")));//银行卡名称
			intent.putExtra("card_no", cardNoEdit.getValue());
			
			// Defaults to false when the caller sent no flag.
			intent.putExtra("has_open_quick_pay", getIntent().getBooleanExtra("has_open_quick_pay", false));
			
			startActivity(intent);
		}
		
	
	}
	
	@Override
	protected void onOtherResponse(String message, ResultMap r) {
		// Falls back to the base class's message when the response has no RDesc.
		showMessage(r.get("RDesc") != null ? r.get("RDesc").toString() : message);
	}

	
}
