/*
 * Sets a quick-pay payment password, or confirms an existing one, after a card is bound or when
 * opened from TransInfoConfirmActivity. Three inputs drive it. Cards passing isTalvatiaCard (from
 * the card_tp extra) need no SMS code. The from_activity extra sets fromTransInfo.
 * UserSession.isPayPwdUpdated decides whether one password field or two are shown, and whether the
 * password is sent as NPkey or OPkey. SMS requests and the submission to nocardPay/pwdUpdCheck.sxf
 * share onResponseData, which tells them apart with isSmsRequest. After a successful submission it
 * writes the password flag to UserSession and schedules DelayedNavigationTask.
 */
package com.talvatia.mgr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.pay.TransInfoConfirmActivity;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.QuickPayUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyImageEditText;
import com.talvatia.mgr.view.AlphanumericTextWatcher;

/**
 * ClassName：QuickPaySetPwdActivity.java
 * Description：快捷支付设定支付密码
 */
public class QuickPaySetPwdActivity extends HttpRequestActivity implements View.OnClickListener{
	
	public static final String TAG="QuickPaySetPwdActivity";
	
	private TextView tipText;//提示
	private FyImageEditText verificationCodeEdit;
	private FyImageEditText newPwdEdit;
	private FyImageEditText repeatPwdEdit;
	private Button getSmsButton;
	private Button submitButton;
	private String phoneNo="";//手机号
	private String cardType="";
	private String payKeyField="";//密码字段名称
	private boolean fromTransInfo = false;//是否来源于转账信息确认界面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.quick_pay_set_pwd, R.layout.opr_title_bar,getString(R.string.fy_quick_payment));
		
		loadIntentData();
		initViews();
		
		// An SMS code is requested at once, before any tap, unless the card passes isTalvatiaCard
		// and the screen did not come from the confirmation screen.
		if(!isTalvatiaCard() || fromTransInfo){//非富友卡或来自确认界面时发短信
			sendSmsRequest(phoneNo, true);
		}
		
	}
	
	private void loadIntentData(){
		
		phoneNo = getIntent().getStringExtra("reserved_phone_no");//银行预留手机号
		cardType = getIntent().getStringExtra("card_tp");//卡类型
		// Compared by full class name, so a missing or different extra leaves fromTransInfo false.
		fromTransInfo = TransInfoConfirmActivity.class.getName().equals(getIntent().getStringExtra("from_activity"));//是否来源于转账确认TransInfoConfirm
	}
	
	private boolean isTalvatiaCard(){//是否是富友卡
		return QuickPayUtil.isTalvatiaCard(cardType);
	}
	
	private void initViews(){
		tipText = (TextView)findViewById(R.id.textview_sms);
		
		verificationCodeEdit =(FyImageEditText)findViewById(R.id.verification_code);
		verificationCodeEdit.setHint(R.string.click_here_input_verify_code);
		// The limit of four matches the exact four-character check on the code in validateForm.
		verificationCodeEdit.setMaxLength(4);
		verificationCodeEdit.setInputType(100);
		
		getSmsButton=(Button)findViewById(R.id.repeat_get_sms); 
		getSmsButton.setText(R.string.repeat_get_sms);
		getSmsButton.setOnClickListener(this);
		
		newPwdEdit =(FyImageEditText)findViewById(R.id.new_account_pass);
		newPwdEdit.setHint(R.string.password_msg);
		newPwdEdit.setPassword(true);
		newPwdEdit.setMaxLength(20);
		newPwdEdit.addWatcher(new AlphanumericTextWatcher());
		
		repeatPwdEdit=(FyImageEditText)findViewById(R.id.repeat_new_account_pass);
		repeatPwdEdit.setHint(R.string.repeat_input_pass);
		repeatPwdEdit.setPassword(true);
		repeatPwdEdit.setMaxLength(20);
		repeatPwdEdit.setImeHide(true);
		repeatPwdEdit.addWatcher(new AlphanumericTextWatcher());
		
		submitButton=(Button)findViewById(R.id.bt_sumbit);
		submitButton.setText(R.string.submit);
		submitButton.setOnClickListener(this);
		
		// The SMS row is hidden for these cards, in step with validateForm and submitPassword,
		// which skip the code for them.
		if(isTalvatiaCard()){
			findViewById(R.id.editText_sms).setVisibility(View.GONE);
			getSmsButton.setVisibility(View.GONE);
		}
		
		// With an existing password only one field is shown, and validateForm then skips the
		// confirmation checks.
		if(UserSession.isPayPwdUpdated()){//有支付密码
			findViewById(R.id.spacer_pwd).setVisibility(View.GONE);
			newPwdEdit.setHint("请输入支付密码");
			repeatPwdEdit.setVisibility(View.GONE);
		}
		
		if(fromTransInfo ){
			((TextView)findViewById(R.id.trans_title)).setText("设置支付密码");
		}
		
		AnalyticsHelper.onPageStart(getClass().getName());
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sumbit:
			if(validateForm()){
				submitPassword();
			}
			break;
		case R.id.repeat_get_sms:
			sendSmsRequest(phoneNo, true);
			break;
		default:
			break;
		}
	}
	
	private boolean validateForm(){
		// The SMS code is checked only for cards that fail isTalvatiaCard, and it must be exactly
		// four characters.
		if(!isTalvatiaCard() && !StringUtil.checkLengthIsOk(verificationCodeEdit.getText(), "短信验证码", 4, this)){
			verificationCodeEdit.requestFocus();
		}else if(!StringUtil.checkLengthIsOk(newPwdEdit.getText(), "支付密码", 6, 20, this)){
			newPwdEdit.requestFocus();
		}else{
			//首次设置密码才需要二次输入密码
			if(!UserSession.isPayPwdUpdated()){
				// On first setup the confirmation must also be 6 to 20 characters and match the
				// new password; on a mismatch the focus goes back to the first field.
				if(!StringUtil.checkLengthIsOk(repeatPwdEdit.getText(), "确认支付密码", 6, 20, this)){
					repeatPwdEdit.requestFocus();
				}else if(!repeatPwdEdit.getText().toString().equals(newPwdEdit.getText().toString())){
					newPwdEdit.requestFocus();
					showMessage("两次输入的密码不一致，请重新输入");
				}else{
					return true;
				}
			}else{
				return true;
			} 
		}
		return false;
	}
	private void submitPassword(){//修改旧密码或者提交新密码
		// A new password is sent with Ctp "1" under NPkey; an existing one is sent with Ctp "2"
		// under OPkey.
		if(!UserSession.isPayPwdUpdated()){//无密码
			putParam("Ctp", "1");
			payKeyField = "NPkey";
		}else{//有密码
			putParam("Ctp", "2");
			payKeyField = "OPkey";
		}
		// Status is "2" when the screen was opened from the confirmation screen and "1" otherwise.
		if(fromTransInfo){
			putParam("Status", "2");
		}else{
			putParam("Status", "1");
		}
		
		try {
			putParam(payKeyField,EncryptUtils.rsaEncrypt(String.valueOf(newPwdEdit.getText())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(!isTalvatiaCard()){
			putParam("VerCd",String.valueOf(verificationCodeEdit.getText()));
		}
		
		sendRequest("nocardPay/pwdUpdCheck.sxf");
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
		// isSmsRequest separates replies to sendSmsRequest from the reply to the password
		// submission.
		if(isSmsRequest()){
			if(fromTransInfo){
				tipText.setText("为保证您的账户安全，请设定支付密码");
			}else{
				// The phone number is shown in the form returned by StringUtil.replaceStrToX, not
				// in full.
				tipText.setText("短信验证码已发送至"+StringUtil.replaceStrToX(phoneNo, 3, 7)+"的手机");
			}
			
			// Starts the resend countdown on getSmsButton after each SMS reply.
			startSmsCountdown(getSmsButton);
		}else{//绑卡
			if(fromTransInfo){
				showMessage("密码设定成功");
			}else{
				// An Ast value of exactly "1" updates the real-name status in UserSession; any
				// other value leaves it unchanged.
				if("1".equals(String.valueOf(r.get("Ast")))){
					UserSession.setRealNameStatus("1");
				}
				showMessage("绑卡成功");
			}
			
			
			// The 2000 ms delay keeps the success message on screen before DelayedNavigationTask
			// runs.
			new Handler().postDelayed(new DelayedNavigationTask(this), 2000L);
			
			// Written only on a successful submission reply, right after the navigation is
			// scheduled.
			UserSession.setUpdatePwdFlag("1");
		}
	
	}
}
