/*
 * Asks for a national ID number during the payment password reset flow and checks its length and
 * format locally. It then confirms the number with the server, and after a success response opens
 * CheckSmsCodeAct with the incoming type and phone plus the ID. The name field only shows a masked
 * form of the logged-in name and is not sent with the request.
 */
package com.talvatia.mgr.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvatia.mgr.ContextScopedManager;
import com.talvatia.mgr.R;
import com.talvatia.mgr.dialog.WarningDialogHolder;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.util.IDCard;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.StringUtil;

public class CheckIDcardAct extends BaseActivity {

	private String phone;// 手机号
	private int type;

	private EditText nameEt;
	private EditText idNoEt;
	private Button nextButton;

	@Override
	public void initData() {
		super.initData();
		// type defaults to 1 and phone may be null; both are only forwarded to the next screen.
		type = this.getIntent().getIntExtra("type", 1);
		phone = this.getIntent().getStringExtra("phone");
	}

	@Override
	protected void initView() {
		titleBar.setTitle("支付密码重置");
		nameEt = (EditText) findViewById(R.id.nameEt);
		idNoEt = (EditText) findViewById(R.id.noEt);
		nextButton = (Button) findViewById(R.id.nextBtn);

		String realname = UserSession.getLoginName();
		if (!TextUtils.isEmpty(realname)) {
			nameEt.setEnabled(false);
			// Shows the first character and one asterisk per remaining character, so a
			// three-character name becomes its first character plus "**"; the field is disabled so
			// it can't be edited.
			nameEt.setText(realname.substring(0, 1));
			for (int i = 0; i < realname.length() - 1; i++) {
				nameEt.append("*");
			}
		}
		// nextBtn clicks reach viewClick below through BaseActivity.onClick's default branch.
		createClickBuilder().setClick(nextButton).builder();
	}

	@Override
	protected void viewClick(View view) {
		super.viewClick(view);
		switch (view.getId()) {
		case R.id.nextBtn:
			// Failed checks show a warning and refocus the ID field, so only valid input reaches
			// the request.
			if (isIdCardInputValid()) {
				
					checkIdCard();
				
			}
			break;

		default:
			break;
		}
	}

	private void gotoCheckSmsCode() {
		// The ID is read from the field again here and stripped of spaces, the same way as for the
		// request.
		IntentUtils.builder(this, CheckSmsCodeAct.class).putExtra("type", type).putExtra("phone", phone).putExtra("IDCard", idNoEt.getText().toString().replaceAll(" ", "")).startActivity();
	}

	private boolean isIdCardInputValid() {
		WarningDialogHolder dialog = ContextScopedManager.getInstance().getHelper(this);
		
		// The length must be 18 or 15. It is checked with spaces removed, as are the
		// next check and the request.
		if (!StringUtil.checkLengthIsOk(idNoEt.getText().toString().replaceAll(" ", ""), "身份证号码", new Integer[]{18,15}, dialog)) {
			idNoEt.requestFocus();
			return false;
		}
		if (!IDCard.isIdCard(idNoEt.getText().toString().replaceAll(" ", ""))) {
			dialog.showWarning("身份证不正确！");
			idNoEt.requestFocus();
			return false;
		}

		return true;
	}

	private void checkIdCard() {

		// Spaces are stripped from the ID, matching the validation, and the request is silent and
		// tagged so onStop cancels it.
		RequestHelper.post("newView/checkUserCid.sxf").setSilent(true).addParam("OCerNo", idNoEt.getText().toString().replaceAll(" ", ""))

				.setTagList(requestQueue).setLoadingState(httpManager).setCallback(new RequestCallback(this) {

					@Override
					public void requestSuccess(String code, Object object) {
						// Only the success path is overridden; it moves on to the SMS code screen.
						handleSuccess(code, (ResultMap)object);
					}
					public void handleSuccess(String responseCode, ResultMap result) {
						gotoCheckSmsCode();
						
					};

		}).execute();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_check_idcard;
	}
	
	
}
