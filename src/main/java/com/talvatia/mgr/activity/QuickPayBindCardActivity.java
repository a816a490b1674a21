/*
 * Collects the card holder's details and the secrets for the card's type, then posts them to
 * nocardPay/bindCard.sxf to bind a card for quick payment. The card number and type come as extras
 * from the card-number screen. The number goes straight into the request parameters, and the type
 * stays in cardType, which every later branch checks through isDebitCard, isTalvatiaCard and
 * isCreditCard. The name and ID fields show masked forms of the UserSession values, and
 * validateIdAndName takes the typed text only when a field was edited. A successful response opens
 * QuickPaySetPwdActivity with the card type and the reserved phone number.
 */
package com.talvatia.mgr.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.R;
import com.talvatia.mgr.fee.MonthYearPicker;
import com.talvatia.mgr.dialog.PromptDialog;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.IDCard;
import com.talvatia.mgr.util.QuickPayUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyImageEditText;
import com.talvatia.mgr.view.AlphanumericTextWatcher;
import com.talvatia.mgr.view.pinboard.PinEditText;

import java.util.Calendar;

/**
 * ClassName：QuickPayBindCardActivity.java
 * Description：银行卡绑定
 */
public class QuickPayBindCardActivity extends HttpRequestActivity implements DatePickerDialog.OnDateSetListener{
		
	private FyImageEditText cardTypeView,userNameEdit,identityCardEdit,mobileNoEdit;
	private TextView expiryDateText,realInfoText;
	private EditText cvnEdit;
	private PinEditText cardPwdEdit;
	/**
	 * Unmasked holder name and ID number: they start as the session values, only validateIdAndName
	 * replaces them with field text, and bindCard sends these rather than the displayed strings.
	 */
	private String userName,idCardNo;
	
	private PromptDialog cvnDialog,expiryDialog;
	/**
	 * Read in loadIntentData, false by default; when true, initViews locks the name and ID fields
	 * so the session values are what gets sent.
	 */
	private boolean hasOpenQuickPay;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentLayout(R.layout.quick_pay_bind_card, R.layout.opr_title_bar,getString(R.string.fy_quick_payment));
        titleResId = R.string.fy_quick_payment;
        
        // loadIntentData must run before initViews, which reads idCardNo, userName, cardType and
        // hasOpenQuickPay.
        loadIntentData();
        initViews();
        AnalyticsHelper.onPageStart(QuickPayBindCardActivity.class.getName());
    }
	
	/**
	 * Stays empty when the intent carries no extras; otherwise holds the card_tp extra, which
	 * picks the fields shown, the checks run and the parameters sent.
	 */
	private String cardType="";//银行卡类型
	
	private void loadIntentData(){
		Bundle b = getIntent().getExtras();
		
		if(b != null){
			// The card number is stored as the Ono request parameter right away and kept in no
			// field, so it travels with the later bind request.
			putParam("Ono", b.getString("card_no"));//卡号
			cardType = b.getString("card_tp");//卡类型
			
			hasOpenQuickPay = b.getBoolean("has_open_quick_pay",false);//是否开通快捷支付
		}
		
		userName = UserSession.getLoginName();
		idCardNo = UserSession.getIdCardNo();
	}
	
	private void initViews(){
		actionType = "noCardPay";
		
		cardTypeView = (FyImageEditText)findViewById(R.id.quick_pay_card_type);
		expiryDateText = (TextView)findViewById(R.id.quick_pay_expiry_dates);
		expiryDateText.setHint("月/年");
		expiryDateText.setOnClickListener(new ExpiryDateClickListener(this));
		cvnEdit = (EditText)findViewById(R.id.quick_pay_cvn);
		cvnEdit.setHint("C V N 2");
		cvnEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardPwdEdit = (PinEditText)findViewById(R.id.quick_pay_card_pwd);
		cardPwdEdit.setHint("请输入该预付卡密码");
		cardPwdEdit.addTextChangedListener(new AlphanumericTextWatcher());
		
		realInfoText = (TextView)findViewById(R.id.real_info_textview);
		realInfoText.setText("请填写银行预留的实名信息");
		
		identityCardEdit = (FyImageEditText)findViewById(R.id.identity_card);
		identityCardEdit.setHint("请输入身份证号");
		identityCardEdit.setMaxLength(18);
		// The field shows StringUtil.replaceStrToX of the ID rather than the ID itself; the real
		// number stays in idCardNo unless the user edits this field.
		identityCardEdit.setText(StringUtil.replaceStrToX(idCardNo,4,16));
		identityCardEdit.addFlagWatcher();
		
		userNameEdit = (FyImageEditText)findViewById(R.id.user_name);
		userNameEdit.setHint("请输入持卡人姓名");
		userNameEdit.setMaxLength(20);
		userNameEdit.setText(StringUtil.replaceStrToX(userName, 0));
		userNameEdit.addFlagWatcher();
		
		mobileNoEdit = (FyImageEditText)findViewById(R.id.mobile_no);
		mobileNoEdit.setHint("银行预留的手机号");
		mobileNoEdit.setMaxLength(11);
		mobileNoEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		
		cvnDialog =new PromptDialog(this,R.drawable.prompt_cvn,getString(R.string.prompt_str_cvn));
		expiryDialog =new PromptDialog(this,R.drawable.prompt_expiry_date,getString(R.string.prompt_str_expiry_date));
		
		// Must come after the view lookups above, because it writes cardTypeView and realInfoText.
		updateCardTypeViews();
		
		if(hasOpenQuickPay){
			userNameEdit.setEditable(false);
			identityCardEdit.setEditable(false);
		}
		
		//年月选择器dialog
		expiryPicker =new MonthYearPicker(this,this,Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Unticks the agreement box each time the screen returns, so bindCard's
		// checkAgreementChecked needs a fresh tick before every attempt.
		agreementCheckBox.setChecked(false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * 更新UI
	 */
	private void updateCardTypeViews(){
		// Only one branch applies; a type that matches none keeps the layout's default visibility.
		if(isDebitCard()){
			cardTypeView.setText("借记卡");
			realInfoText.setVisibility(View.VISIBLE);
		}else if(isTalvatiaCard()){
			cardTypeView.setText("富友预付卡");
			findViewById(R.id.layout_card_pwd).setVisibility(View.VISIBLE);
			findViewById(R.id.mobile_no).setVisibility(View.GONE);
			realInfoText.setVisibility(View.GONE);
		}else if(isCreditCard()){
			findViewById(R.id.layout_cvn).setVisibility(View.VISIBLE);
			cardTypeView.setText("信用卡");
			realInfoText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 绑定卡
	 * @param view
	 */
	public void bindCard(View view){
		// Form validation runs before the agreement check, so field errors are reported first.
		if(!validateForm()){
			return ;
		}
		if(!checkAgreementChecked()){
			return ;
		}
		
		putParam("OCerTp","0");
		// For a card that passes isTalvatiaCard, validateForm skips validateIdAndName, so these
		// are the session values exactly as loaded.
		putParam("OCerNo",String.valueOf(idCardNo));
		putParam("Onm",String.valueOf(userName));
		
		if(isDebitCard()){
			putParam("Mno",String.valueOf(mobileNoEdit.getText()));
		}else if(isTalvatiaCard()){
			
			try {
				// The prepaid-card password is sent only RSA-encrypted; if encryption throws, a
				// message is shown and no request is sent.
				putParam("Okey",EncryptUtils.rsaEncrypt(String.valueOf(cardPwdEdit.getText())));
			} catch (Exception e) {
				showMessage("加密失败");
				return;
			}
			putParam("OkTp","2");
			putParam("OkFmt","13");
		}else if(isCreditCard()){
			try {
				// The CVN and the four-character MMyy expiry are joined, CVN first, and encrypted
				// as one value.
				putParam("Cvn",EncryptUtils.rsaEncrypt(String.valueOf(cvnEdit.getText())+String.valueOf(expiryDateText.getText())));
			} catch (Exception e) {
				showMessage("加密失败");
				return;
			}
			
			putParam("Mno",String.valueOf(mobileNoEdit.getText()));
		}
		
		sendRequest("nocardPay/bindCard.sxf");
		
		
	}
	/**
	 * Runs the checks for the current card type and stops at the first failure, usually after
	 * focusing the field at fault; a type that matches no branch passes.
	 */
	private boolean validateForm(){
		if(isDebitCard()){
			//借记卡
			if(!validateIdAndName()) return false;
			if (!StringUtil.isMobileNO(mobileNoEdit.getText(), "手机号码", this)){
				mobileNoEdit.requestFocus();
				return false;
			}
				
		}else if(isTalvatiaCard()){
			//富友预付卡
			if(!StringUtil.checkLengthIsOk(cardPwdEdit.getText(), "支付密码", 6, 20, this)){
				cardPwdEdit.setText("");
				return false;
			}
		}else if(isCreditCard()){
			//信用卡
			if(!StringUtil.checkLengthIsOk(cvnEdit.getText(), "CVN", 3, this)){
				cvnEdit.requestFocus();
				return false;
			}
			// The expiry must be exactly four characters, the MMyy text that onDateSet writes.
			if(!StringUtil.checkLengthIsOk(expiryDateText.getText().toString(), "有效期", 4, this)){
				expiryDateText.requestFocus();
				return false;
			}
			// The first two characters are the month part of MMyy; substring(0, 2) depends on the
			// length check above having passed.
			if(!StringUtil.isMonth(String.valueOf(expiryDateText.getText()).substring(0, 2))){
				showMessage("有效期格式错误");
				expiryDateText.requestFocus();
				return false;
			}
			if(!validateIdAndName()) return false;
			if (!StringUtil.isMobileNO(mobileNoEdit.getText(), "手机号码", this)){
				mobileNoEdit.requestFocus();
				return false;
			}
		}
		return true;
	}
	/**
	 * 校验用户名和身份证
	 * @return
	 */
	private boolean validateIdAndName(){
		// Only edited fields replace the stored values; untouched fields keep the real values even
		// though they show masked text.
		if(identityCardEdit.isTextChanged()){
			idCardNo = identityCardEdit.getText().toString();
		}
		if(userNameEdit.isTextChanged()){
			userName=userNameEdit.getText().toString();
		}
		// Text containing an asterisk is treated as masked rather than entered, so it is rejected.
		if(idCardNo.contains("*")){//检验非原始数据
			showMessage("身份证不正确！");
			identityCardEdit.requestFocus();
		}else if(!StringUtil.checkLengthIsOk(idCardNo, "身份证号码", new Integer[]{18,15}, this)){
			identityCardEdit.requestFocus();
		}else if(!IDCard.isIdCard(idCardNo)){//检验合法性
			showMessage("身份证不正确！");
			identityCardEdit.requestFocus();
		}else if(userName.contains("*")){//持卡人姓名非原始
			userNameEdit.requestFocus();
			showMessage("用户名不正确！");
		}else if(!StringUtil.checkLengthIsOk(userName, "用户姓名", 2, 20, this)){
			userNameEdit.requestFocus();
		}else{
			return true;
		}
		return false;
	}
	
	@Override
	protected void onResponseData(ResultMap r) {
		// The reserved phone is read from mobileNoEdit even for card types where that field is
		// hidden.
		Intent intent =new Intent(this,QuickPaySetPwdActivity.class);
		intent.putExtra("card_tp", cardType);
		intent.putExtra("reserved_phone_no", String.valueOf(mobileNoEdit.getText()));
		startActivity(intent);
	}
	
	private boolean isCreditCard(){//信用卡
		return QuickPayUtil.isCreditCard(cardType);
	}
	
	private boolean isDebitCard(){//借记卡
		return QuickPayUtil.isDebitCard(cardType);
	}
	
	private boolean isTalvatiaCard(){//富友卡
		return QuickPayUtil.isTalvatiaCard(cardType);
	}
	//年月dialog
	MonthYearPicker expiryPicker;
	
	/**
	 * The View parameter matches Android's signature for layout onClick handlers; the image is set
	 * again before each show.
	 */
	public void showCVNdialog(View view){
		cvnDialog.setImage(R.drawable.prompt_cvn);
		cvnDialog.show();
	}
	
	public void showExpirydialog(View view){
		expiryDialog.setImage(R.drawable.prompt_expiry_date);
		expiryDialog.show();
	}

	@Override
	public void onDateSet(DatePicker dp, int arg1, int arg2, int arg3) {
		// Keeps the last two digits of the four-digit year; DatePicker months are zero-based, so
		// index 8 becomes 9, which is padded to 09.
		String trueYear=String.valueOf(arg1);
		arg2=arg2+1;
		
		// MMyy
		expiryDateText.setText((arg2>=10?arg2:("0"+arg2))+trueYear.substring(2,4));
	}
	
}
