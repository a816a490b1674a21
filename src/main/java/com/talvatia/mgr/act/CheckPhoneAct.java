/*
 * Takes a mobile number for password recovery, registration or payment password reset, chosen by
 * the type extra, and opens CheckSmsCodeAct with that type and number. Recovery and registration
 * first ask the server about the number. A success response lets recovery continue and stops
 * registration with a toast. A failure response shows the server message for recovery and lets
 * registration continue. Reset skips the server check.
 */
package com.talvatia.mgr.act;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.util.ViewUtils;

/**
 * 输入手机号码
 */
public class CheckPhoneAct extends BaseActivity {

	public static final int TYPE_FIND_PASSWORD = 1;// 找回密码
	public static final int TYPE_REGISTER = 2;// 注册
	public static final int TYPE_RESET_PASSWORD = 3;// 支付密码重置
	/**
	 * No switch in this class has a case for TYPE_OTHER, so with it no title is set and the next
	 * button does nothing after validation.
	 */
	public static final int TYPE_OTHER = 4;

	private int type; // 操作类型
	private EditText phoneEt;
	private String phone; // 电话

	private Button nextButton;

	@Override
	public void viewClick(View view) {
		// Validation runs before the view id is checked, so any click routed here must pass the
		// 11-character length and mobile format checks first; failures refocus the field.
		if (!StringUtil.checkLengthIsOk(phoneEt.getText().toString().toString(), "手机号码", 11, dialog)) {
			phoneEt.requestFocus();
			return;
		}

		if (!StringUtil.isMobileNO(phoneEt.getText().toString(), "手机号码", dialog)) {
			phoneEt.requestFocus();
			return;
		}
		phone = phoneEt.getText().toString();

		switch (view.getId()) {
		case R.id.nextBtn:
			switch (type) {
			case TYPE_FIND_PASSWORD:
				checkPhoneRegistered();
				break;
			case TYPE_REGISTER:
				// Registration also needs ViewUtils.getFyXieYiCheck to return true, otherwise only
				// a toast is shown.
				if (ViewUtils.getFyXieYiCheck(this)) {
					checkPhoneRegistered();
				} else {
					showToast("您还没有同意示例应用注册协议");
				}
				break;
			case TYPE_RESET_PASSWORD:
				// Reset goes straight to the SMS step with no server check.
				gotoCheckSmsCode();
				break;
			}
			break;
		}

	}

	@Override
	protected void initView() {

		// type is read here rather than in initData and defaults to 1, which is
		// TYPE_FIND_PASSWORD.
		type = this.getIntent().getIntExtra("type", 1);

		switch (type) {
		case TYPE_FIND_PASSWORD:
			titleBar.setTitle("找回密码");
			((TextView) findViewById(R.id.serviewTypeTv)).setText("找回时");
			break;
		case TYPE_REGISTER:
			titleBar.setTitle("注册");
			findViewById(R.id.tipPhoneTv).setVisibility(View.GONE);
			((TextView) findViewById(R.id.serviewTypeTv)).setText("注册时");
			ViewUtils.setFyXieYiView(this, null);
			break;
		case TYPE_RESET_PASSWORD:
			titleBar.setTitle("支付密码重置");
			((TextView) findViewById(R.id.serviewTypeTv)).setText("重置时");
			break;

		}

		phoneEt = (EditText) findViewById(R.id.phoneEt);

		nextButton = (Button) findViewById(R.id.nextBtn);

		ViewUtils.setCallMgrPhone((TextView) findViewById(R.id.callSjbServiceTv));
		// Routed through BaseActivity.onClick, whose default branch passes the next button to
		// viewClick.
		nextButton.setOnClickListener(this);


		phoneEt.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled only at exactly 11 characters, so 10 or 12 disable it; the
				// full format check still runs on click.
				if (s.length() == 11) {
					nextButton.setEnabled(true);
				}else {
					nextButton.setEnabled(false);
				}

			}
		});

	}

	/**
	 * 检查手机是否已注册
	 */
	private void checkPhoneRegistered() {
		RequestHelper.post("userCheck/isUser.sxf").addParam("Lid", phone).setLoadingState(httpManager).setTagList(requestQueue).setSilent(true)
				.setCallback(new RequestCallback(this) {


					@Override
					public void requestSuccess(String code, Object object) {
						handleSuccess(code,(ResultMap)object);
					}

					public void handleSuccess(String responseCode, ResultMap result)
					{
						// After a success response, recovery continues to the SMS step and
						// registration stops with a toast; other types do nothing.
						switch (type) {
							case TYPE_FIND_PASSWORD:
								gotoCheckSmsCode();
								break;
							case TYPE_REGISTER:
								CheckPhoneAct.this.showToast("该手机号码已经被注册过.");
								break;
						}
					}

					@Override
					public void requestFail(String responseCode, String message, String detailMessage,
											RequestHelper.RequestBuilder builder)
					{
						// Loading is cancelled here before branching on the type.
						CheckPhoneAct.this.dialog.cancelLoading();
						// After a failure response, recovery shows the server message while
						// registration proceeds to the SMS step.
						switch (type) {
							case TYPE_FIND_PASSWORD:
								CheckPhoneAct.this.dialog.showWarning(message);
								break;
							case TYPE_REGISTER:
								gotoCheckSmsCode();
								break;
						}
					}
				}).execute();
	}

	/**
	 * 跳转到输入验证码界面
	 */
	private void gotoCheckSmsCode() {
		// Passes needLogin(false) to the builder; unlike CheckIDcardAct, no ID is sent.
		IntentUtils.builder(this, CheckSmsCodeAct.class).putExtra("type", type).putExtra("phone", phone).needLogin(false).startActivity();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_check_phone;
	}
}
