/*
 * Asks for a six-character password twice, with one button that clears both fields and a submit
 * button that validates them. onCreate binds the views and makes the dialog impossible to close
 * with back or an outside touch, so it closes only through a submit with dismissOnSubmit set or
 * through the caller. A valid submit hands the first field's text to the listener.
 */
package com.talvatia.mgr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvatia.mgr.R;

/**
 * 密码设置变更的对话框
 * 
 * 
 */
public class PwdSetDialog extends Dialog implements View.OnClickListener,
		View.OnFocusChangeListener {

	private EditText pwdEdit1;
	private EditText pwdEdit2;
	private ImageView firstIcon;
	private ImageView secondIcon;
	private boolean dismissOnSubmit = true;

	public PwdSetDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public PwdSetDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public PwdSetDialog(Context context) {
		this(context, R.style.Theme_CustomDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_insure_set_pwd);
		bindViews();
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	private void bindViews() {
		pwdEdit1 = (EditText) findViewById(R.id.pwdEt1);
		pwdEdit2 = (EditText) findViewById(R.id.pwdEt2);
		firstIcon = (ImageView) findViewById(R.id.img1);
		secondIcon = (ImageView) findViewById(R.id.img2);
		findViewById(R.id.updateBtn).setOnClickListener(this);
		findViewById(R.id.submitBtn).setOnClickListener(this);

		pwdEdit1.setOnFocusChangeListener(this);
		pwdEdit2.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updateBtn:
			clearInputs();
			break;
		case R.id.submitBtn:
			// 验证输入
			if (validateInputs()) {
				// Without a listener a valid submit does nothing, not even dismiss.
				if (listener != null) {
					String s = pwdEdit1.getText().toString();
					listener.onSubmit(s, PwdSetDialog.this);
					// The flag is read after onSubmit returns, so the listener can call
					// setDismissOnSubmit(false) inside onSubmit to keep the dialog open.
					if (dismissOnSubmit) {
						dismiss();
					}
				}
			}
			break;
		}
	}

	private void clearInputs() {
		pwdEdit1.setText("");
		pwdEdit2.setText("");
	}

	/**
	 * Checks run in order and stop at the first failure, focusing the failing field and setting
	 * its error: empty first, empty second, length of first, length of second, then equality. For
	 * example "12345" and "123456" fail on the first field's length before any comparison.
	 */
	private boolean validateInputs() {
		String s1 = pwdEdit1.getText().toString();
		String s2 = pwdEdit2.getText().toString();

		if (TextUtils.isEmpty(s1)) {
			pwdEdit1.requestFocus();
			pwdEdit1.setError("密码不能为空");
			return false;
		}

		if (TextUtils.isEmpty(s2)) {
			pwdEdit2.requestFocus();
			pwdEdit2.setError("密码不能为空");
			return false;
		}

		if (s1.length() != 6) {
			pwdEdit1.requestFocus();
			pwdEdit1.setError("密码长度必须为6位");
			return false;
		}

		if (s2.length() != 6) {
			pwdEdit2.requestFocus();
			pwdEdit2.setError("密码长度必须为6位");
			return false;
		}

		if (!s1.equals(s2)) {
			pwdEdit2.requestFocus();
			pwdEdit2.setError("两次密码不一样");
			return false;
		}

		return true;
	}

	public interface PwdSubmitListener {
		void onSubmit(String password, PwdSetDialog dialog);
	}

	private PwdSubmitListener listener;

	public void setListener(PwdSubmitListener listener) {
		this.listener = listener;
	}

	/**
	 * 默认成功后会关闭Dialog
	 * 
	 * @param s
	 */
	public void setDismissOnSubmit(boolean s) {
		dismissOnSubmit = s;
	}

	/**
	 * Each field shows the pwd1 icon while focused and the pwd2 icon otherwise.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.pwdEt1:
			if (hasFocus) {
				firstIcon.setImageResource(R.drawable.icon_insure_pwd1);
			} else {
				firstIcon.setImageResource(R.drawable.icon_insure_pwd2);
			}
			break;
		case R.id.pwdEt2:
			if (hasFocus) {
				secondIcon.setImageResource(R.drawable.icon_insure_pwd1);
			} else {
				secondIcon.setImageResource(R.drawable.icon_insure_pwd2);
			}
			break;
		}
	}
}
