/*
 * Failure result screen that, on each resume, reads the response code, failure text and title from
 * the intent extras. It shows the title, with a smiley icon when the title marks a request as
 * accepted, and shows the translated failure text. A login-timeout message logs the user out and
 * clears the token. The confirm button, the back button and the back key all lead to goBack: in
 * web model it returns result 1 and finishes; otherwise it starts IndexActivity and closes the
 * other screens.
 */
package com.talvatia.mgr.activity.pay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.AbstractActivity;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.model.MyPersonInfo;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.StringUtil;

public class TransFailedActivity extends AbstractActivity implements
		View.OnClickListener {

	private Button successButton;
	private Button backButton;
	private TextView titleView;
	public static final String logTag = "TransFailedActivity";
	private String responseCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.trans_failed, R.layout.opr_title_bar,
				getString(R.string.msr_page));
		setupViews();
	}

	private void setupViews() {
		successButton = (Button) findViewById(R.id.success_confirm);
		successButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.result_title);
        TextView phoneTv = (TextView) findViewById(R.id.contactTv);
        // The contact phone is filled in only when the layout leaves that text empty.
        if (TextUtils.isEmpty(phoneTv.getText())){
            phoneTv.setText(MyPersonInfo.getPhoneNo());
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			goBack();
			break;
		case R.id.success_confirm:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Repeat count 0 means a held back key triggers goBack only once.
			if (event.getRepeatCount() == 0) {
				goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		if (isWebModel()) {
			setResult(1);
			finish();
		} else {
			LogUtil.e("check", "on fail..................");
			startActivity(new Intent(this, IndexActivity.class));
			// Finishes every other collected activity except IndexActivity, then this one.
			ActivityCollector.finishAllExcept(IndexActivity.class);
			finish();
		}
	}

	@Override
	protected void onResume() {
		// Clears the current class tag to NO_CLASS_TAG while this screen is shown.
		Constants.CUR_CLASS_NAME = Constants.NO_CLASS_TAG;
		String failedInfo = "";
		Bundle bundle = getIntent().getExtras();
		String resultTitle = "";
		if (bundle != null) {
			responseCode = bundle.getString("response_code");
			failedInfo = bundle.getString("FAILED_INFO");
			resultTitle = bundle.getString("result_title");
		}
		if (StringUtil.checkNotNull(null)) {
			titleView.setText(null + "失败");
			super.titleView.setText(null);
		} else {
			// The accepted suffix is added by the base class on a timeout, and that title gets the
			// happy icon. Bounds are set because setCompoundDrawables draws using the drawable's
			// bounds.
			if (resultTitle != null && resultTitle.contains("已受理")) {
				Drawable d = getResources().getDrawable(R.drawable.smiley_happy);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				titleView.setCompoundDrawables(d, null, null, null);
			}
			if (resultTitle != null) {
				titleView.setText(resultTitle);
			} else if (isTimeoutCode(responseCode)) {
				titleView.setText(getString(titleResId) + "超时");
			} else {
				titleView.setText(getString(titleResId) + "失败");
			}
		}
		failedInfo = translateErrorMessage(failedInfo);
		// A login-timeout message ends the session: logout, then an empty token.
		if (failedInfo.contains("登录超时")) {
			UserSession.logout();
			UserSession.setToken("");
		}

		String failInfo = "";
		// A null message is shown as the unknown text.
		failInfo = failInfo + (failedInfo == null ? "未知" : failedInfo);
		TextView errorInfo = (TextView) findViewById(R.id.failed_info);
		errorInfo.setText(failInfo);
		// super.onResume runs last, after the title and message views are filled.
		super.onResume();
	}

}
