/*
 * Collects an SMS code sent to the given mobile number, shows the number partly masked, and lets
 * the caller resend with a 60-second cooldown on the send button. The send button only calls
 * onResend; the caller starts the cooldown with startCountdown, which then drives itself through
 * handleMessage on the dialog's Handler, one message per second.
 */
package com.talvatia.mgr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.mgr.R;

/**
 * 短信验证码输入对话框；
 * 
 * 
 */
public class SmsCodeDialog extends Dialog implements Handler.Callback, View.OnClickListener {
	private EditText codeEdit;
	private Button sendButton;
	private TextView mobileView;
	private String mobile;

	public SmsCodeDialog(Context context, int themeResId, String mobile) {
		super(context, themeResId);
		this.mobile = mobile;
	}

	public SmsCodeDialog(Context context, String mobile) {
		this(context, R.style.Theme_CustomDialog, mobile);
	}

	public SmsCodeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, String mobile) {
		super(context, cancelable, cancelListener);
		this.mobile = mobile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_insure_sms);
		bindViews();
	}

	private void bindViews() {
		codeEdit = (EditText) findViewById(R.id.editText);
		mobileView = (TextView) findViewById(R.id.mobileTv);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.send_btn);
		sendButton.setOnClickListener(this);

		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	public void show() {
		super.show();
		// mobile needs at least four characters. The second part takes three characters ending one
		// before the last, so "abcdefghijk" shows as abcd****hij.
		String s1 = mobile.substring(0, 4);

		String s2 = mobile.substring(mobile.length() - 4, mobile.length() - 1);

		mobileView.setText("请输入手机" + s1 + "****" + s2 + "收到的短信验证码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.send_btn:
			if (listener != null) {
				listener.onResend();
			}
			break;
		case R.id.submit_btn:
			String s = codeEdit.getText().toString();

			// Any non-empty text is accepted; unlike PwdSetDialog, the dialog is dismissed before
			// the listener runs.
			if (s.length() >= 1) {
				if (dismissOnSubmit) {
					dismiss();
				}
				if (listener != null) {
					listener.onSubmit(s);
				}
			} else {
				Toast.makeText(getContext(), "请输入手机验证码", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	/**
	 * Created with the dialog, so it posts to the Looper of the thread that constructed it.
	 */
	private Handler handler = new Handler(this);
	private SmsListener listener;
	private boolean dismissOnSubmit = true;

	public void setListener(SmsListener listener) {
		this.listener = listener;
	}

	/**
	 * Call only after the dialog has been shown, since sendButton is bound in onCreate.
	 */
	public void startCountdown() {
		countdown = 60;
		sendButton.setEnabled(false);
		handler.sendEmptyMessage(0);
	}

	private int countdown;
	private static final int DELAY = 1000;

	@Override
	public boolean handleMessage(Message msg) {
		// Starting from 60 the button reads 60 down to 1, one second apart, and each message while
		// counting schedules the next; the message after 1 re-enables the button and resets its
		// text.
		if (countdown > 0) {
			handler.sendEmptyMessageDelayed(0, DELAY);
			sendButton.setText(countdown + "秒后重发");
			countdown--;
		} else {
			sendButton.setEnabled(true);
			sendButton.setText("点击发送验证码");
		}
		return true;
	}

	public interface SmsListener {
		void onSubmit(String sms);

		void onResend();
	}

	/**
	 * 默认成功后会关闭Dialog
	 * 
	 * @param s
	 */
	public void setDismissOnSubmit(boolean s) {
		dismissOnSubmit = s;
	}
}
