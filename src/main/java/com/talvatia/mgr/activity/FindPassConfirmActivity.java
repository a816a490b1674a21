/*
 * First step of login-password recovery: the user enters an 11-character account number, and
 * submit sends it as Lid to userCheck/isUser.sxf. When that request succeeds, FindBackPassActivity
 * is opened for the same number in login-password mode, and this screen finishes. The phone field
 * holds the number between submit and the response handler.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyImageEditText;

/**
 * 
 * 找回密码第一步类
 * 
 */
public class FindPassConfirmActivity extends HttpRequestActivity implements
		View.OnClickListener
{
	private TextView tipView;
	private FyImageEditText phoneEdit;
	private Button submitButton;
	private String phone;
	private DialogManager tipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.back_password, R.layout.opr_title_bar,
				getString(R.string.find_back_pass));

		initViews();

	}

	@Override
	protected void onResume()
	{
		Constants.CUR_CLASS_NAME = Constants.NO_CLASS_TAG;
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * 初始化界面
	 */
	private void initViews()
	{
		tipDialog = new DialogManager(this);

		tipView = (TextView) findViewById(R.id.receive_msg);
		tipView.setText(R.string.find_back_pass_sms_text);

		phoneEdit = (FyImageEditText) findViewById(R.id.phone_number);
		phoneEdit.setInputType(100);
		phoneEdit.setHint(R.string.click_here_input_logon_account);
		phoneEdit.setMaxLength(11);
		phoneEdit.setImeHide(true);

		submitButton = (Button) findViewById(R.id.receive_phone_commit);
		submitButton.setText(R.string.confirm_find_pass);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.receive_phone_commit:
			if (checkInput())
				submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void submit()
	{
		// Clears any earlier parameters so that only Lid is sent with this request.
		resetParams();
		String account = phoneEdit.getText().toString();
		phone = account;
		putParam("Lid", account);
		sendRequest("userCheck/isUser.sxf");
	}

	/**
	 * 检查客户输入内容
	 */
	private boolean checkInput()
	{
		boolean tmpBool = false;
		// The account must be exactly 11 characters, the same as the field's maximum length;
		// otherwise the message is shown and the field is focused.
		if (!StringUtil.checkLengthIsOk(phoneEdit.getText(), "帐号", 11, tipDialog))
		{
			phoneEdit.requestFocus();
		} else
		{
			tmpBool = true;
		}
		return tmpBool;
	}

	@Override
	protected void onResponseSuccess(String type, ResultMap data)
	{
		// The base handler runs first; the hand-over happens only for the isUser reply.
		super.onResponseSuccess(type, data);

		if (type.equals("userCheck/isUser.sxf"))
		{
			Intent intent = new Intent(FindPassConfirmActivity.this,FindBackPassActivity.class);
			// The stored phone, not the current edit text, is passed on, so the next screen gets
			// the number that was checked even if the field changed since.
			intent.putExtra("receive_phone", phone);
			intent.putExtra("find_pas_type", FindBackPassActivity.TYPE_LOGIN_PASS);
			startActivityDirect(intent);
			this.finish();
		}
	}
}
