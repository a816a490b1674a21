/*
 * Resets either the login password or the pay password for the phone number passed in as
 * receive_phone; the find_pas_type extra chooses which. The user must first tap the resend button,
 * which asks for an SMS code. While the screen is resumed, SMS reading and an SMS broadcast
 * receiver run with this activity's listeners. Submitting runs checkInputs, and then submit sends
 * the code, the identity number and the new password to m13.do. onResponseData tells the two
 * replies apart: the SMS-code reply starts the resend countdown, and the reset reply opens
 * TransSuccessActivity and closes this screen.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.R;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.activity.pay.TransSuccessActivity;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.IDCard;
import com.talvatia.mgr.util.SmsReadUtil;
import com.talvatia.mgr.util.SmsReceiverUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyImageEditText;
import com.talvatia.mgr.view.AlphanumericTextWatcher;

/**
 * 
 * 找回密码或支付密码
 * 
 */
public class FindBackPassActivity extends HttpRequestActivity implements
		View.OnClickListener
{

	public static final String TAG = "FindBackPassActivity";

	/**
	 * 查找密码的类型
	 */
	public static final String TYPE_LOGIN_PASS = "0";
	public static final String TYPE_PAY_PASS = "1";

	private TextView titleView;

	FyImageEditText verifyCodeEdit;
	private FyImageEditText newPassEdit;
	private FyImageEditText repeatPassEdit;
	private Button resendButton;
	private Button submitButton;
	
	private FyImageEditText identityEdit;

	/**
	 * Filled from the receive_phone extra in initViews. It is both the number SMS codes are
	 * requested for and the account sent as Lid.
	 */
	private String phone = null;
	private SmsReceiverUtil smsReceiver;
	private SmsReadUtil smsReadUtil = SmsReadUtil.getInstance();
	
	/**
	 * Overwritten in onCreate from the find_pas_type extra. Any value other than TYPE_PAY_PASS,
	 * including null, gets the login-password title and fields.
	 */
	private String findType = TYPE_LOGIN_PASS;
	
	/**
	 * Set on the first resend tap; until then a submit tap is refused with a prompt.
	 */
	private boolean codeSent = false;
	private DialogManager tipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		findType = getIntent().getExtras().getString("find_pas_type");
		// Both modes use the same layout; only the title differs here.
		if(!(findType == null || findType == "") && findType.equals(TYPE_PAY_PASS)){
			titleResId = R.string.find_back_pay_pass;
			setContentLayout(R.layout.find_back_pass, R.layout.opr_title_bar,
					getString(R.string.find_back_pay_pass));
		}else{
			titleResId = R.string.find_back_pass;
			setContentLayout(R.layout.find_back_pass, R.layout.opr_title_bar,
					getString(R.string.find_back_pass));
		}
		
		
		initViews();

		smsReceiver = SmsReceiverUtil.getInstance();
	}

	/**
	 * 初始化界面
	 */
	private void initViews()
	{
		tipDialog = new DialogManager(this);
		titleView = (TextView) findViewById(R.id.title_msg);
		titleView.setText("填写验证码和密码");
		verifyCodeEdit = (FyImageEditText) findViewById(R.id.verification_code);
		verifyCodeEdit.setHint(R.string.click_here_input_verify_code);
		verifyCodeEdit.setMaxLength(4);
		verifyCodeEdit.setInputType(100);

		resendButton = (Button) findViewById(R.id.repeat_get_sms);
		resendButton.setText(R.string.repeat_get_sms);
		resendButton.setOnClickListener(this);

		newPassEdit = (FyImageEditText) findViewById(R.id.new_account_pass);
		newPassEdit.setPassword(true);
		newPassEdit.addWatcher(new AlphanumericTextWatcher());

		repeatPassEdit = (FyImageEditText) findViewById(R.id.repeat_new_account_pass);
		repeatPassEdit.setHint(R.string.repeat_input_pass);
		repeatPassEdit.setPassword(true);
		repeatPassEdit.setImeHide(true);
		repeatPassEdit.addWatcher(new AlphanumericTextWatcher());
		
		
		submitButton = (Button) findViewById(R.id.bt_sumbit);
		submitButton.setText(R.string.confirm_find_pass);
		submitButton.setOnClickListener(this);
		
		identityEdit=(FyImageEditText) findViewById(R.id.find_back_pwd_identity_no);
		identityEdit.setMaxLength(18);
		identityEdit.setHint("请输入身份证号");
		
		//查询支付密码和登陆密码的一些差别
		if(!(findType == null || findType == "") && findType.equals(TYPE_PAY_PASS)){
			newPassEdit.setMaxLength(6);
			newPassEdit.setHint(R.string.pay_password_msg);
			repeatPassEdit.setMaxLength(6);
			findViewById(R.id.layout_identity_no).setVisibility(View.VISIBLE);
			newPassEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			repeatPassEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else{
			newPassEdit.setHint(R.string.hint_set_login_pwd);
			repeatPassEdit.setMaxLength(20);
			newPassEdit.setMaxLength(20);
			findViewById(R.id.layout_identity_no).setVisibility(View.GONE);
		}

			AnalyticsHelper.onPageStart(FindBackPassActivity.class.getName());
			phone = getIntent().getStringExtra("receive_phone");

	}

	@Override
	protected void onResume()
	{
		Constants.CUR_CLASS_NAME = Constants.NO_CLASS_TAG;
		super.onResume();
		// 开始接收短信
		smsReadUtil.start(this, new SmsContentListener(this));

		// 开始接收短信广播
		smsReceiver.initSmsBroadcastReceiver(this, new SmsBroadcastListener(this));
	}

	/**
	 * Both SMS listeners started in onResume are released here, so they run only while the screen
	 * is in the foreground.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

		// 结束短信广播的接收
		smsReceiver.destroySmsBroadcastReceiver();
		smsReadUtil.stop();
	}

	/**
	 * 检查客户的输入信息
	 */
	private boolean checkInputs()
	{
		boolean tmpBool = false;
		
		// The SMS code must be exactly 4 characters, which is also the field's maximum length.
		if (!StringUtil.checkLengthIsOk(verifyCodeEdit.getText(), "短信验证码", 4, tipDialog))
		{
			verifyCodeEdit.requestFocus();
		}else{
			//判断身份证号码
			if("1".equals(findType))
			{
				//如果是找回支付密码，那么需要输入身份证号
				if(!StringUtil.checkLengthIsOk(identityEdit.getText(),"身份证号码",new Integer[]{18,15}, tipDialog)){
					identityEdit.requestFocus();
					return tmpBool;
				}else{
					// A length of 18 or 15 is checked first, then IDCard.isIdCard checks the
					// number itself. Either failure shows a message, focuses the field and returns
					// false at once.
					if(!IDCard.isIdCard(identityEdit.getText().toString())){
						tipDialog.showAlert("身份证不正确！");
						identityEdit.requestFocus();
						return tmpBool;
					}
				}
			}
			// Example: in pay mode the field stops at 6 characters and the minimum here is 6, so
			// only a 6-digit password passes. In login mode any length from 6 to 20 passes.
			if (!StringUtil.checkLengthIsOk(newPassEdit.getText(), "密码", 6, 20, tipDialog))
			{
				newPassEdit.requestFocus();
			}else{
				if (!StringUtil.checkLengthIsOk(repeatPassEdit.getText(), "确认密码", 6, 20, tipDialog))
				{
					repeatPassEdit.requestFocus();
				}else{
					// A mismatch clears both password fields and focuses the new-password field.
					if (!repeatPassEdit.getText().toString()
							.equals(newPassEdit.getText().toString()))
					{
						repeatPassEdit.setText(null);
						newPassEdit.setText(null);
						newPassEdit.requestFocus();
						tipDialog.showAlert("两次输入的密码不一致，请重新输入");
					}else{
						tmpBool = true;
					}
				}
			}
		}
		
		return tmpBool;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bt_sumbit:
			// codeSent becomes true when resend is tapped, before the result of the code request
			// is known.
			if(!codeSent){
				showMessage("请先获取验证码");
				break;
			}
			if (checkInputs())
				submit();
			break;
		case R.id.repeat_get_sms:
			codeSent = true;
			// 重新获取短信验证码
			requestSmsCode(phone);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交修改
	 */
	private void submit()
	{
		// The identity number is added in both modes, even though its row is hidden in login mode.
		putParam("Lid", phone);
		putParam("VerCd", verifyCodeEdit.getText().toString());//短信验证码
		putParam("OCerNo", identityEdit.getText().toString());//身份证号
		
		// If findType matches neither constant, no password key or Status is added.
		if (TYPE_LOGIN_PASS.equals(findType))//检测找回的是什么类型的密码
		{
			putParam("NLkey", EncryptUtils.md5Encrypt(newPassEdit.getText().toString()));
			putParam("Status", "0");
		}else if(TYPE_PAY_PASS.equals(findType))
		{
			// If RSA encryption throws, the stack trace is printed and NPkey is sent as an empty
			// string.
			String ncodePass = "";
			try
			{
				ncodePass = EncryptUtils.rsaEncrypt(newPassEdit.getText().toString());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			putParam("NPkey", ncodePass);
			putParam("Status", "1");
		}
		sendRequest("m13.do");
	}
	
	@Override
	protected void onResponseData(ResultMap data)
	{
		// 短信验证码请求返回
		if (isSmsRequest())
		{
			// isSmsRequest separates the SMS-code reply from the m13.do reply. The code reply
			// restarts the countdown on resendButton.
			showMessage("短信验证码已经发送成功");
			startSmsCountdown(resendButton);
		} else
		{
			// 找回登录密码成功后退出登录并清空保存的密码
			if(TYPE_LOGIN_PASS.equals(findType)){
				// After a login-password reset the session is logged out and the saved password is
				// blanked; a pay-password reset leaves the session as it is.
				UserSession.logout();
				UserSession.setPassword("");
			}

			Intent intent = new Intent(FindBackPassActivity.this, TransSuccessActivity.class);
			intent.putExtra("result_title", "找回密码成功");
			intent.putExtra("success_info", "成功");
			intent.putExtra("tag", TAG);
			// The reset type is passed on as findbackpwd_type, together with this screen's TAG.
			intent.putExtra("findbackpwd_type", findType);
			startActivityDirect(intent);
			
			finish();
		}

	}
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
