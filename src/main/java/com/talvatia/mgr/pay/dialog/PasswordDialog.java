/*
 * Shows a payment password dialog that echoes typed characters as up to six dots in numeric mode,
 * or takes up to 25 masked characters in letter mode. Every edit runs through onTextChanged, which
 * updates the dots and the submit button; in numeric mode the sixth digit clicks submit itself.
 * Submit dismisses the dialog and then hands the password to the PasswordListener from
 * setListener, which also receives change-card requests. The setters and hide methods use views
 * looked up in onCreate, so they must be called after show().
 */
package com.talvatia.mgr.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.mgr.R;

/**
 * 密码输入框
 */
public class PasswordDialog extends Dialog implements TextWatcher,View.OnClickListener{
	/**
	 * Holds the password itself; dotViews and lineViews only give visual feedback on its length.
	 */
	private EditText pwdEdit;
	/*六个小圆点*/
	private View[] dotViews=new View[6];
	/*五条短线*/
	private View[] lineViews=new View[5];
	private Button submitButton;
	private TextView keyboardSwitchView;
	private TextView cardInfoView;
	/**
	 * True means six-digit numeric entry with dots and auto-submit; false means free text up to 25
	 * characters with a manual submit. Only toggleKeyboard flips it.
	 */
	private boolean numericMode; 
	private TextView amountView;
	private PasswordListener listener;

	public PasswordDialog(Context context) {
		// Uses the custom dialog theme when no theme is given.
		super(context, R.style.Theme_CustomDialog);
	}

	public PasswordDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public PasswordDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input_pwd);
		// Runs after setContentView because findViewById needs the inflated layout.
		initViews();
	}
	
	private void initViews() {
		amountView=(TextView)findViewById(R.id.amt_tv);
		cardInfoView=(TextView)findViewById(R.id.cardInfoTv);
		pwdEdit=(EditText)findViewById(R.id.editText);
		// Registers this dialog as watcher, so every change to the password reaches onTextChanged.
		pwdEdit.addTextChangedListener(this);
		//小圆点
		dotViews[0]=findViewById(R.id.round_view_1);
		// lineViews has one entry fewer than dotViews; both are filled by index here and later
		// used without null checks, so each id must exist in the layout.
		lineViews[0]=findViewById(R.id.line_view_1);
		dotViews[1]=findViewById(R.id.round_view_2);
		lineViews[1]=findViewById(R.id.line_view_2);
		dotViews[2]=findViewById(R.id.round_view_3);
		lineViews[2]=findViewById(R.id.line_view_3);
		dotViews[3]=findViewById(R.id.round_view_4);
		lineViews[3]=findViewById(R.id.line_view_4);
		dotViews[4]=findViewById(R.id.round_view_5);
		lineViews[4]=findViewById(R.id.line_view_5);
		dotViews[5]=findViewById(R.id.round_view_6);

		findViewById(R.id.cancel_btn).setOnClickListener(this);
		submitButton=(Button)findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(this);
		keyboardSwitchView=(TextView)findViewById(R.id.change_keyboard);
		keyboardSwitchView.setOnClickListener(this);
		findViewById(R.id.change_pay_card).setOnClickListener(this);

		// Starts in numeric mode with all six dots hidden.
		numericMode=true;
		showDots(0);
		pwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);//设置成数字键盘
		keyboardSwitchView.setText("点击切换字母键盘");
	}
	
	/**设置金额*/
	public void setAmount(String amountTv){
		amountView.setText(amountTv);
	}
	
	public void setCardInfo(String cardInfo){
		cardInfoView.setText(cardInfo);
	}
	
	
	
	
	
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int len=s.length();
		
		if(numericMode){
			// Letter mode leaves the dots alone, since toggleKeyboard already hid them all.
			showDots(s.length());
		}
		
		// Below six characters submit is disabled in both modes; only numeric mode submits
		// automatically on the sixth character, letter mode enables the button instead.
		if(len<6){
			submitButton.setEnabled(false);
		}else if(numericMode){
			// callOnClick runs onClick for submit_btn. For example, typing the sixth digit of
			// "123456" gives len 6, and onClick reads "123456", dismisses and notifies the
			// listener.
			submitButton.callOnClick();//输满六位自动提交密码
		}else{
			submitButton.setEnabled(true);
		}
	}
	
	/**显示已输入位数对应的小圆点*/
	void showDots(int count){
		// For count 3, dots 0 to 2 are VISIBLE and 3 to 5 INVISIBLE. INVISIBLE keeps each dot's
		// space, so the row does not shift. A count above 6 shows all six.
		for(int i=0;i<6;i++){
			if(i<count){
				dotViews[i].setVisibility(View.VISIBLE);
			}else{
				dotViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			//取消
		case R.id.cancel_btn:
			dismiss();
			break;
			//切换键盘
		case R.id.change_keyboard:
			toggleKeyboard();
			break;
			//选择其它支付帐号
		case R.id.change_pay_card:
			if(listener!=null){
				listener.onChangePayCard();
			}
			break;
			//确认支付
		case R.id.submit_btn:
			String pwd=pwdEdit.getText().toString();
			// Entries shorter than six characters do nothing, whichever way the click arrived.
			if(pwd.length()<6){
				return ;
			}
			// The dialog is closed before the listener runs, so the listener sees it already
			// dismissed.
			dismiss();
			if(listener!=null){
				listener.onPasswordSubmit(pwd);
			}
			break;
		}
	}
	
	private void toggleKeyboard() {
		if(numericMode){
			numericMode=false;
			// Letter mode allows 25 characters in black text; numeric mode below restores the
			// 6-character cap and transparent text, so only the dots show the input.
			pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
			pwdEdit.setTextColor(getContext().getResources().getColor(R.color.black));
			pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			keyboardSwitchView.setText("点击切换数字键盘");
		}else{
			numericMode=true;
			pwdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
			pwdEdit.setTextColor(getContext().getResources().getColor(R.color.transparent_color));
			pwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			keyboardSwitchView.setText("点击切换字母键盘");
		}
		// Reapplied after setInputType, so the text stays masked in both modes.
		pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		setLinesVisible(numericMode);
		// Clearing the text fires onTextChanged with length 0, which disables submit. showDots(0)
		// follows because letter mode skips the dots there.
		pwdEdit.setText("");
		showDots(0);
	}
	
	private void setLinesVisible(boolean visible) {
		for(int i=0;i<lineViews.length;i++){
			lineViews[i].setVisibility(visible?View.VISIBLE:View.INVISIBLE);
		}
	}

	public void setListener(PasswordListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		// Makes the input focusable once the window is shown.
		pwdEdit.setFocusable(true);
		pwdEdit.setFocusableInTouchMode(true);
	}
	
	public void hideAmount(){
		// INVISIBLE keeps the amount row's space in the layout.
		findViewById(R.id.layout_amt).setVisibility(View.INVISIBLE);
	}
	
	public void hideChangePayCard(){
		findViewById(R.id.change_pay_card).setVisibility(View.INVISIBLE);
	}
	
	public void setSubmitText(String text){
		submitButton.setText(text);
	}

	public static interface PasswordListener{
		/**密码已提交*/
		public void onPasswordSubmit(String password);
		
		/**改变支付账号*/
		public void onChangePayCard();
	}
	
	/**
	 * Left empty; only onTextChanged is needed, but TextWatcher requires all three methods.
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

}
