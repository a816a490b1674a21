/*
 * Changes the account's payment password after an SMS code check. A submit click runs checkInput
 * and then submitPasswordChange, which RSA-encrypts the old and new passwords and posts them with
 * the code to m10.do. The resend button instead asks the inherited request layer for a new code.
 * SMS listeners registered in onResume auto-fill the code field and are removed in onPause. Both
 * kinds of request answer through the same onResponseData and onOtherResponse, told apart by
 * isSmsRequest().
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.activity.pay.TransSuccessActivity;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.SmsReadUtil;
import com.talvatia.mgr.util.SmsReceiverUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyImageEditText;
import com.talvatia.mgr.view.AlphanumericTextWatcher;

import java.util.HashMap;

public class TalvatiaAccModifyPwdActivity extends HttpRequestActivity implements
		android.view.View.OnClickListener {

	private TextView titleMsgText;
	
	private FyImageEditText oldPassEdit;
	private FyImageEditText newPassEdit;
	private FyImageEditText repeatNewPassEdit;
	/**
	 * Written by the SMS callbacks as well as by the user; checkInput reads it and
	 * submitPasswordChange sends it as VerCd.
	 */
	FyImageEditText smsCodeEdit;

	private Button submitButton;
	private Button repeatGetSmsButton;
	
	private SmsReceiverUtil smsReceiverUtil;
	private SmsReadUtil smsReadUtil = SmsReadUtil.getInstance();

	private DialogManager messageDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		titleResId=R.string.talvatia_acc_modify_pwd;
		
		setContentLayout(R.layout.talvatia_acc_change_pass,R.layout.opr_title_bar, getString(R.string.talvatia_acc_modify_pwd));

		initViews();
		
		// Fetched after initViews and before onResume, which is the first code to use this field.
		smsReceiverUtil=SmsReceiverUtil.getInstance();
	}

	private void initViews() {
		messageDialog = new DialogManager(this);
		titleMsgText=(TextView)findViewById(R.id.title_msg);
		titleMsgText.setText(R.string.input_old_pass_and_new);

		oldPassEdit = (FyImageEditText) findViewById(R.id.old_account_pass);
		oldPassEdit.setHint("点此输入旧密码");
		oldPassEdit.setPassword(true);
		// The old password accepts up to 20 characters, the top of the 6 to 20 range that
		// checkInput enforces.
		oldPassEdit.setMaxLength(20);
		oldPassEdit.addWatcher(new AlphanumericTextWatcher());

		newPassEdit = (FyImageEditText) findViewById(R.id.new_account_pass);
		newPassEdit.setHint(R.string.hint_set_pay_pwd);
		newPassEdit.setPassword(true);
		newPassEdit.setMaxLength(6);
		newPassEdit.setInputType(2);
		newPassEdit.addWatcher(new AlphanumericTextWatcher());

		repeatNewPassEdit = (FyImageEditText) findViewById(R.id.repeat_new_account_pass);
		repeatNewPassEdit.setHint(R.string.hint_set_pay_pwd);
		repeatNewPassEdit.setPassword(true);
		repeatNewPassEdit.setMaxLength(6);
		repeatNewPassEdit.setImeHide(true);
		repeatNewPassEdit.setInputType(2);
		repeatNewPassEdit.addWatcher(new AlphanumericTextWatcher());

		submitButton = (Button) findViewById(R.id.bt_sumbit);
		submitButton.setText(R.string.confirm_change_pass);
		submitButton.setOnClickListener(this);
		
		smsCodeEdit=(FyImageEditText)findViewById(R.id.sms_edittext);
		smsCodeEdit.setHint("请输入4位短信验证码");
		smsCodeEdit.setMaxLength(4);
		
		repeatGetSmsButton=(Button)findViewById(R.id.repeat_get_sms);
		repeatGetSmsButton.setText(R.string.repeat_get_sms);
		repeatGetSmsButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sumbit:
			// checkInput reports only its first failure, so the request is built only when every
			// field has passed.
			if (checkInput()) {
				submitPasswordChange();
			}
			break;

		case R.id.repeat_get_sms:
			requestSmsCode();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Started on every resume and stopped in onPause, so the code field is auto-filled only
		// while this screen is in front.
		smsReadUtil.start(this, new SmsReadUtil.OnSmsReadListener() {

			@Override
			public void onReadSms(String message) {
				// The code is extracted from the message text.

				String smsCode=StringUtil.getSmsCode(message);

				// Overwrites whatever the user typed with the extracted code and moves focus to
				// the field.
				smsCodeEdit.setText(smsCode);
				smsCodeEdit.requestFocus();
			}
		});
		
		// A second, broadcast-based source fills the same field from filterSmsContent(body); the
		// sender and timestamps are ignored.
		smsReceiverUtil.initSmsBroadcastReceiver(this, new SmsReceiverUtil.MessageListener() {
			
			@Override
			public void onReceived(String sender, String body, String timestamp, long timestampMillis) {
				smsCodeEdit.setText(SmsReceiverUtil.filterSmsContent(body));
				smsCodeEdit.requestFocus();
			}
		});
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		/**
		 * 移除广播接收器
		 */
		smsReceiverUtil.destroySmsBroadcastReceiver();
		// Stops the reader started in onResume after the receiver is removed, so neither callback
		// writes to the views while paused.
		smsReadUtil.stop();
	}

	/**
	 * Checks in a fixed order: the SMS code against length 4, then the old, new and repeated
	 * passwords against 6 to 20 characters, then that the two new entries match. The first failure
	 * alerts, focuses its field and returns false. Example: code "1234", old "abc123", new
	 * "654321" and repeat "654320" pass every length check but fail the equality test.
	 */
	private boolean checkInput() {
		boolean result = false;
		
		if (!StringUtil.checkLengthIsOk(smsCodeEdit.getText(), "短信验证码", 4, messageDialog)) {
			smsCodeEdit.requestFocus();
		} else if (!StringUtil.checkLengthIsOk(oldPassEdit.getText(), "旧密码", 6, 20, messageDialog)) {
			oldPassEdit.requestFocus();
		} else if (!StringUtil.checkLengthIsOk(newPassEdit.getText(), "新密码", 6, 20, messageDialog)) {
			newPassEdit.requestFocus();
		} else if (!StringUtil.checkLengthIsOk(repeatNewPassEdit.getText(), "确认新密码", 6, 20, messageDialog)) {
			repeatNewPassEdit.requestFocus();
		} else if(!repeatNewPassEdit.getText().toString().equals(newPassEdit.getText().toString())) {
			// On a mismatch both new-password fields are cleared so they must be retyped, and
			// focus goes to the old-password field.
			newPassEdit.setText(null);
			repeatNewPassEdit.setText(null);
			oldPassEdit.requestFocus();
			messageDialog.showAlert("两次输入的密码不一致，请重新输入");
		} else {
			result = true;
		}

		return result;
	}

	private void submitPasswordChange() {
		// An empty old or new password turns the field red and stops here without sending
		// anything.
		boolean isPasswordNaughty = false;
		if (oldPassEdit.getText().length() == 0) {
			isPasswordNaughty=true;
			oldPassEdit.setEditColor(Color.RED);
		} 
		
		if(newPassEdit.getText().length() == 0){
			isPasswordNaughty=true;
			oldPassEdit.setEditColor(Color.RED);
		}
		
		if (!isPasswordNaughty) {
			String oldPassword = null;
			String newPassword= null;
			// An exception from either encryption shows a message and returns before any parameter
			// is queued, so no partial request goes out.
			try {
				oldPassword = EncryptUtils.rsaEncrypt(oldPassEdit.getText().toString());
				newPassword = EncryptUtils.rsaEncrypt(newPassEdit.getText().toString());
			} catch (Exception e) {
				showMessage("加密失败");
				return;
			}
			
			// Status is the constant "1", VerCd is the plain SMS code, and OPkey and NPkey carry
			// the encrypted passwords.
			putParam("Status","1");
			putParam("VerCd", smsCodeEdit.getText().toString());
			putParam("OPkey", oldPassword);
			putParam("NPkey", newPassword);
			
			sendRequest("m10.do");
		}
	}
	
	
	
	@Override
	protected void onResponseData(ResultMap data) {
		// One callback serves both requests; isSmsRequest() tells whether this reply answers the
		// resend button or the password change.
		if(isSmsRequest()){
			// 短信验证码请求的返回
			showMessage("短信验证码已经发送成功");
			// The resend button starts its countdown only after the server confirms that the code
			// was sent.
			startSmsCountdown(repeatGetSmsButton);
		}
		else{
			// Records the password update in the session before leaving; finish() drops this form
			// so back does not return to it.
			UserSession.setUpdatePwdFlag("1");
			
			Intent intent = new Intent(this, TransSuccessActivity.class);
			intent.putExtra("result_title", "支付密码修改成功");
			intent.putExtra("success_info", "成功");
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onOtherResponse(String message, ResultMap data) {
		// Prefers the server's RDesc text and falls back to the framework message when RDesc is
		// absent. The prefix depends on which request failed.
		Object desc = data.get("RDesc");
		String reason = desc != null ? desc.toString() : message;
		messageDialog.showAlert((isSmsRequest() ? "短信验证码获取失败，" : "密码修改失败，") + reason);
	}
}
