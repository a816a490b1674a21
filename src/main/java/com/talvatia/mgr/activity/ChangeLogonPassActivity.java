/*
 * Lets the user change the login password by typing the old password once and the new one twice. A
 * tap on the submit button runs checkInputs, which stops at the first failing field and focuses
 * it. Only when every check passes does it call submit, which sends MD5 digests of both passwords
 * with the app version to m10.do. When the server reports success, onResponseSuccess shows a
 * dialog whose confirm button is handled by ExitDialogClickListener.
 */
package com.talvatia.mgr.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyImageEditText;
import com.talvatia.mgr.view.AlphanumericTextWatcher;

/**
 * 
 * 修改密码(登录密码)类
 * 
 */
public class ChangeLogonPassActivity extends HttpRequestActivity implements View.OnClickListener
{

	public static final String TAG = "ChangeLogonPassActivity";

	private TextView titleView;
	private FyImageEditText oldPassEdit;
	private FyImageEditText newPassEdit;
	private FyImageEditText repeatPassEdit;

	private Button submitButton;
	
	private DialogManager messageDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		titleResId = R.string.change_logon_pass;
		setContentLayout(R.layout.change_logon_pass, R.layout.opr_title_bar,
				getString(R.string.change_logon_pass));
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

		messageDialog = new DialogManager(this);
		// loadingHelper is an inherited field; it is assigned here, before any request can be
		// sent.
		loadingHelper = new LoadingDialog(this);

		titleView = (TextView) findViewById(R.id.title_msg);
		titleView.setText(R.string.input_old_pass_and_new);

		oldPassEdit = (FyImageEditText) findViewById(R.id.old_account_pass);
		oldPassEdit.setHint("点此输入旧密码");
		oldPassEdit.setPassword(true);
		oldPassEdit.setMaxLength(20);
		// Each of the three fields is masked, capped at 20 characters and given its own
		// AlphanumericTextWatcher instance.
		oldPassEdit.addWatcher(new AlphanumericTextWatcher());

		newPassEdit = (FyImageEditText) findViewById(R.id.new_account_pass);
		newPassEdit.setHint(R.string.hint_set_login_pwd);
		newPassEdit.setPassword(true);
		newPassEdit.setMaxLength(20);
		newPassEdit.addWatcher(new AlphanumericTextWatcher());

		repeatPassEdit = (FyImageEditText) findViewById(R.id.repeat_new_account_pass);
		repeatPassEdit.setHint(R.string.hint_set_login_pwd);
		repeatPassEdit.setPassword(true);
		repeatPassEdit.setMaxLength(20);
		repeatPassEdit.setImeHide(true);
		repeatPassEdit.addWatcher(new AlphanumericTextWatcher());

		submitButton = (Button) findViewById(R.id.bt_sumbit);
		submitButton.setText(R.string.confirm_change_pass);
		submitButton.setOnClickListener(this);
	}

	/**
	 * 密码长度及一致性校验
	 */
	private boolean checkInputs()
	{
		// Checks run in order old, new, repeat, and each needs 6 to 20 characters. The first
		// failure shows its message through messageDialog, takes focus and skips the rest.
		// Example: a 5-character old password fails here and returns false without the new fields
		// being looked at.
		if(!StringUtil.checkLengthIsOk(oldPassEdit.getText(), "旧密码", 6, 20, messageDialog)){
			oldPassEdit.requestFocus();
		}else{
			
			if(!StringUtil.checkLengthIsOk(newPassEdit.getText(), "新密码", 6, 20, messageDialog)){
				newPassEdit.requestFocus();
			}else{
				
				if(!StringUtil.checkLengthIsOk(repeatPassEdit.getText(), "确认新密码", 6, 20, messageDialog)){
					repeatPassEdit.requestFocus();
				}else{
					
					// Both lengths can pass while the texts differ, so the two new entries are
					// compared. On a mismatch both are cleared and focus goes back to the
					// old-password field.
					if (!repeatPassEdit.getText().toString()
							.equals(newPassEdit.getText().toString()))
					{
						newPassEdit.setText(null);
						repeatPassEdit.setText(null);
						oldPassEdit.requestFocus();
						messageDialog.showAlert("两次输入的密码不一致，请重新输入");
					}else{
						return true;
					}
				}

			}
		}
		// Every failing branch ends here; true comes only from the innermost else.
		return false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bt_sumbit:
			if (checkInputs())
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
		boolean hasErrInput = false;
		if (oldPassEdit.getText().length() == 0)
		{
			oldPassEdit.setEditColor(Color.RED);
			hasErrInput = true;
		}

		if (newPassEdit.getText().length() == 0)
		{
			oldPassEdit.setEditColor(Color.RED);
			hasErrInput = true;
		}

		if (!hasErrInput)
		{
			// Lid is added only while a session is logged in; otherwise the request is sent
			// without it.
			if (UserSession.isLogin())
				putParam("Lid", UserSession.getLoginId());
			// The passwords are not sent as typed: only their MD5 digests go out, as OLkey and
			// NLkey.
			String oldKey = EncryptUtils.md5Encrypt(oldPassEdit.getText().toString());
			String newKey = EncryptUtils.md5Encrypt(newPassEdit.getText().toString());
			putParam("Ver", this.getVersionName());
			putParam("OLkey", oldKey);
			putParam("NLkey", newKey);
			sendRequestWithDialog("m10.do", true);
		}
	}

	@Override
	protected void onResponseSuccess(String type, ResultMap data)
	{
		// A new DialogManager is built for the success notice instead of reusing messageDialog.
		// Its confirm button gets an ExitDialogClickListener for this activity.
		DialogManager d = new DialogManager(ChangeLogonPassActivity.this);
		d.getDialog().setTitle((CharSequence) "修改登录密码成功").setMessageText("确定")
				.setConfirmListener(new ExitDialogClickListener(this)).show();
	}

}
