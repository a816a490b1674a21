/*
 * Collects a six-digit payment password in two passes and submits it to the server. Every text
 * change reaches onTextChanged, which calls updateDots to show one dot per entered character. At
 * six characters in MODE_SET, the entry is stored as firstPwd, pwdType switches to MODE_CONFIRM
 * and the field is cleared. At six characters in MODE_CONFIRM, the entry is compared with firstPwd
 * and is either submitted or cleared for retry. The starting mode and first entry come from intent
 * extras, and a successful submit shows a dialog whose button records a UserSession flag and
 * closes the screen.
 */
package com.talvatia.mgr.pay;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.dialog.CustomDialog;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.util.EncryptUtils;

//设置支付密码界面
public class InputPwdPayActivity extends BaseActivity implements TextWatcher {

	public static final String EXTRA_PWD_TYPE = "pwd_type";
	public static final String EXTRA_PWD_VALUE = "pwd_value";

	public static final int MODE_DEFAULT = 0;
	public static final int MODE_SET = 1;// 设置密码
	public static final int MODE_CONFIRM = 2;// 确认密码

	/**
	 * One dot view per password digit, indexed 0 to 5; updateDots loops over exactly these six
	 * entries.
	 */
	private View[] roundViews = new View[6];
	private EditText pwdEditText;
	private TextView promptTv;

	/**
	 * Read from EXTRA_PWD_TYPE with -1 when absent; any value other than MODE_SET or MODE_CONFIRM
	 * leaves the titles unchanged and makes a full entry do nothing.
	 */
	private int pwdType;// 当前页面分类
	/**
	 * Holds the first entry while confirming; it is supplied by EXTRA_PWD_VALUE or copied from the
	 * field when MODE_SET completes.
	 */
	private String firstPwd;
	
	private void initViews() {
		promptTv = (TextView) findViewById(R.id.prompt_tv);
		pwdEditText = (EditText) findViewById(R.id.editText);
		pwdEditText.addTextChangedListener(this);

		roundViews[0] = findViewById(R.id.round_view_1);
		roundViews[1] = findViewById(R.id.round_view_2);
		roundViews[2] = findViewById(R.id.round_view_3);
		roundViews[3] = findViewById(R.id.round_view_4);
		roundViews[4] = findViewById(R.id.round_view_5);
		roundViews[5] = findViewById(R.id.round_view_6);

		pwdType = getIntent().getIntExtra(EXTRA_PWD_TYPE, -1);
		firstPwd = getIntent().getStringExtra(EXTRA_PWD_VALUE);

		// Runs after the listener is attached, so clearing the text here also passes through
		// onTextChanged.
		resetForMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		InputMethodManager imm = FyApplication.getInputMethodManager();
		// Requests the soft keyboard on every resume so typing can start at once.
		imm.showSoftInput(pwdEditText, 0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_input_pwd;
	}

	@Override
	protected void initView() {		
		titleBar.setTitle("支付密码");
		initViews();
	}

	private void resetForMode() {
		updateDots(0);
		// Clearing the field fires onTextChanged with length 0, which hides the dots again.
		pwdEditText.setText("");
		if (pwdType == MODE_SET) {
			setTitle("设置支付密码");
			promptTv.setText("请输入支付密码");
		} else if (pwdType == MODE_CONFIRM) {
			setTitle("设置支付密码");
			promptTv.setText("请再次输入支付密码");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Passes the whole current length, so deleting a digit hides its dot as well.
		int length = s.length();
		updateDots(length);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	void updateDots(int count) {
		// Example: count 3 shows dots 0 to 2 and hides 3 to 5; counts above six still touch only
		// the six dots.
		for (int i = 0; i < 6; i++) {
			if (i < count) {
				roundViews[i].setVisibility(View.VISIBLE);
			} else {
				roundViews[i].setVisibility(View.INVISIBLE);
			}
		}
		if (count >= 6) {
			// 进行下一步操作.
			if (pwdType == MODE_CONFIRM) {
				// 确认支付密码，校验是否与第一步的密码一致.
				if (firstPwd.equals(pwdEditText.getText().toString())) {
					// 请求支付密码初始化接口.
					submitPayPwd(firstPwd);
				} else {
					// 不一致--重新输入.
					updateDots(0);
					pwdEditText.setText("");
					showToast("两次输入的密码不一致，请重新输入");
					return;
				}
			}
			// A matched confirmation leaves pwdType at MODE_CONFIRM, so this block runs only when
			// a first entry has just completed.
			if (pwdType == MODE_SET) {
				// 设置支付密码--进入第二步--确认支付密码.
				pwdType = MODE_CONFIRM;
				firstPwd = pwdEditText.getText().toString();
				resetForMode();
			}
		}
	}

	/**
	 * 支付密码初始化
	 */
	public void submitPayPwd(String pwd) {
		String pkey = "";
		try {
			pkey = EncryptUtils.rsaEncrypt(pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		RequestHelper.post("newNocardPay/pkeySet.sxf")
		.setSilent(true)
			.addParam("NPkey", pkey)
			.setCallback(new RequestCallback(this) {
				@Override
				public void requestSuccess(String requestUrl, Object obj) {
					handleSuccess(requestUrl,(ResultMap)obj);
				}
				public void handleSuccess(String requestUrl, ResultMap result) {
					dialog.getWarningDialog().builder()
					.reset()
					.setMessage("支付密码设置成功，请妥善保管您的支付密码，以保护您的账户安全。")
					.setButtonText("返回")
					.setStyle(2)
					.setButtonListener(new CustomDialog.DialogButtonListener() {
						@Override
						public void dialogBtnClick(int which) {
							// Records the flag in UserSession first, then closes this screen.
							UserSession.setUpdatePwdFlag("1");
							finish();
						}
					})
					.show();
				}				
			}).execute();
	}	

	@Override
	protected void onPause() {
		super.onPause();		
	}
}
