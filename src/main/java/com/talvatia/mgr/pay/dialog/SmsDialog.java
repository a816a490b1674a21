/*
 * Collects an SMS verification code. It passes the code to an SmsCallback only when the agreement
 * box is ticked and the code has at least four characters. The send button starts a 60-second
 * countdown on a Handler bound to this dialog and asks the callback to resend. dismiss ends the
 * countdown by setting it to -1 and clears the input, so a reopened dialog starts empty.
 * autoDismiss decides whether a valid submit closes the dialog before the callback runs.
 */
package com.talvatia.mgr.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.ExplainActivity;
import com.talvatia.mgr.util.IntentUtils;

/*
 * 手机验证码输入对话框
 */
public class SmsDialog extends Dialog implements Handler.Callback,View.OnClickListener{
	private Button sendButton;
	/*验证码*/
	private EditText codeEdit;
	/*错误视图，手机验证错误时显示*/
	private TextView errorView;
	/*是否同意用户协议*/
	private CheckBox agreeCheck;
	/*用户协议*/
	private TextView agreementView;
	private SmsCallback callback;
	/*视图刷新*/
	private Handler handler=new Handler(this);
	/*倒计时秒数*/
	private int countdown;
	/*是否自动关闭对话框*/
	private boolean autoDismiss = true; 

	public SmsDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
	}

	public SmsDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public SmsDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sms);
		initViews();
	}
	
	private void initViews() {
		agreeCheck=(CheckBox)findViewById(R.id.read_talvatia_xieyi);
		errorView=(TextView)findViewById(R.id.errorTv);
		agreementView=(TextView)findViewById(R.id.xieyiTv);
		codeEdit=(EditText)findViewById(R.id.editText);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		findViewById(R.id.xieyiTv).setOnClickListener(this);
		sendButton=(Button)findViewById(R.id.send_btn);
		sendButton.setOnClickListener(this);
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);//set numeric softkeyboard
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel_btn:
			dismiss();
			break;
		case R.id.submit_btn:
			if(!agreeCheck.isChecked()){
				FyApplication.getInstance().showToast("请先同意《用户协议》");
				return;
			}
			
			String code=codeEdit.getText().toString();
			// Empty input and 1 to 3 characters get different messages. For example, "123" fails
			// and "1234" passes. There is no upper length check.
			if(code.length()<1){
				if(errorView!=null){
					// showError sets a generic text, so the specific message is written after it.
					showError(true);
			        errorView.setText("请输入手机验证码");
				}else{
					Toast.makeText(getContext(), "请输入手机验证码", Toast.LENGTH_SHORT).show();
				}
				return;
			}else if(code.length()<4){
				if(errorView!=null){
					showError(true);
			        errorView.setText("验证码位数不对");
				}else{
					Toast.makeText(getContext(), "验证码位数不对", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			// A valid code hides any earlier error.
			showError(false);
			if(autoDismiss){
			    dismiss();
			}
			if(callback!=null){
				callback.onCodeSubmitted(code);
			}
			break;
		case R.id.xieyiTv:
			openAgreement();
			break;
		case R.id.send_btn:
			// The countdown starts only while showing, but the callback is asked to resend either
			// way.
			if(isShowing()){
			    startCountdown();
			}
			if(callback!=null){
				callback.onResendRequested();
			}
			break;
		}
		
	}
	 
	/*打开协议*/
	private void openAgreement() {
		// Opens the agreement page through ExplainActivity with explainAction set to "noCardPay".
		IntentUtils.builder(getContext(), ExplainActivity.class)
    	.putExtra("explainAction","noCardPay")
    	.startActivity();
	}
	
	public void triggerSend(){
		if(sendButton!=null){
		    // Goes through the same onClick path as a real tap. Before onCreate, sendButton is
		    // null and nothing happens.
		    sendButton.performClick();
		}
	}

	public void setCallback(SmsCallback callback) {
		this.callback = callback;
	}

	/*开始倒数*/
	public void startCountdown(){
		countdown=60;
		sendButton.setEnabled(false);
		// Trace: the first tick shows "60秒后重发" and counts down to 59. The ticks then repeat every
		// second until countdown reaches 0, and the next tick re-enables the button.
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if(countdown>0){
			// The next tick is queued before this one updates the label; it stops once countdown
			// is no longer positive.
			handler.sendEmptyMessageDelayed(0, 1000);
			sendButton.setText(countdown+"秒后重发");
			countdown--;
		}else{
			sendButton.setEnabled(true);
			sendButton.setText("点击发送验证码");
		}
		return true;
	}
	 
	/*设置是否自动关闭对话框*/
	public void setAutoDismiss(boolean autoDismiss) {
		this.autoDismiss = autoDismiss;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// A pending tick will see -1, re-enable the button and stop posting.
		countdown=-1;
		if(codeEdit!=null){
		   codeEdit.setText("");
		}
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	/*显示错误*/
	public void showError(boolean visible){
		if(errorView!=null){
			errorView.setVisibility(visible?View.VISIBLE:View.GONE);
			errorView.setText("验证码错误");
		}
	}
	
	public static interface SmsCallback{
		/*验证码已提交*/
		public void onCodeSubmitted(String smsCode);
		/*请求重新发送验证码*/
		public void onResendRequested();
	}
}
