/*
 * First step of adding a bank card. The user types a card number, plus a name when real-name
 * status has not passed. The number is length-checked and sent to queryCardBin.sxf, and an
 * accepted card type moves on to BindCardPayActivity with the card details from the reply. A
 * second link opens a web list of supported banks, and analytics events are logged on page entry
 * and on both clicks.
 */
package com.talvatia.mgr.pay;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.activity.LookBankCardListActivity;
import com.talvatia.mgr.http.HostManager;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.StringUtil;
import com.talmetec.AnalyticsHelper;

public class QueryCardPayActivity extends BaseActivity {
	EditText nameEt;
	EditText cardNoEt;

	private TextView tipText;

	private void bindViews() {
		findViewById(R.id.super_bank).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		nameEt = (EditText) findViewById(R.id.nameEt);
		cardNoEt = (EditText) findViewById(R.id.cardNoEt);

		tipText = (TextView) findViewById(R.id.tip_text);
		// Verified users get their login name filled in and locked, with the name row and the
		// bind-own-card tip; everyone else sees the top tip and an editable name field.
		if (UserSession.RealNameStatus.PASSED.equals(UserSession.getRealNameStatus())) {
			nameEt.setText(UserSession.getLoginName());
			findViewById(R.id.nameLine).setVisibility(View.VISIBLE);
			findViewById(R.id.top_tip_text).setVisibility(View.GONE);
			findViewById(R.id.nameLl).setVisibility(View.VISIBLE);
			tipText.setText(R.string.tip_bind_your_card_only);
			nameEt.setEnabled(false);
		} else {
			findViewById(R.id.top_tip_text).setVisibility(View.VISIBLE);
			nameEt.setEnabled(true);
			tipText.setText(R.string.after_bind_you_can_pay_by_pwd);
		}
	}

	@Override
	protected int getLayoutId() {
		// The page-view event is logged each time the base class asks for the layout id.
		MobclickAgent2
				.onEvent(this, "bindcard_addcard_pv_QueryCardPayActivity");
		return R.layout.pay_activity_query_card;
	}

	@Override
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			MobclickAgent2.onEvent(this, "bindcard_addcard_nextstep");
			AnalyticsHelper.trackEvent(this, "bindcard_addcard_nextstep");
			// A failed check returns here, so no request is sent for a number of the wrong length.
			if (!checkCardNo()) {
				return;
			}
			queryCardBin();
			break;
		case R.id.super_bank:
			MobclickAgent2.onEvent(this, "bindcard_addcard_lookdeal");
			AnalyticsHelper.trackEvent(this, "bindcard_addcard_lookdeal");
			Intent intent = new Intent(this, LookBankCardListActivity.class);
			// The list page URL is the current host plus the supported-bank path.
			intent.putExtra("web_app_index_url", HostManager.getHostUrl()
					+ "newNocardPay/getSupportBankNm.sxf");
			intent.putExtra("title_text", "支持的银行卡列表");
			intent.putExtra("need_title", true);
			startActivity(intent);
			break;
		}
	}

	private boolean checkCardNo() {
		// Accepts 13 to 19 characters: a 16-digit number passes, while a 12-digit one fails and
		// puts focus back on the card field.
		if (!StringUtil.checkLengthIsOk(cardNoEt.getText().toString(), "银行卡号",
				13, 19, dialog)) {
			cardNoEt.requestFocus();
			return false;
		}
		return true;
	}

	private void queryCardBin() {
		RequestHelper.post("newNocardPay/queryCardBin.sxf").setSilent(true)
				.addParam("Ono", cardNoEt.getText().toString())
				.setCallback(new RequestCallback<ResultMap>(this) {
					@Override
					public void requestSuccess(String resultMsg,
							ResultMap map) {
						// Ctp "05" and "06" each stop with their own warning and no navigation;
						// every other type continues.
						if ("05".equals(String.valueOf(map.get("Ctp")))) {
							// 判断卡类型
							dialog.showWarning("不支持的卡类型");
							return;
						} else if ("06".equals(String.valueOf(map.get("Ctp")))) {
							// 判断卡类型
							dialog.showWarning("该卡暂不支持，您可以先绑定信用卡");
							return;
						}
						// Issuer code, card type and card name come from the reply, but the number
						// is read from the field again, and has_open_quick_pay is passed on from
						// this screen's own launch intent, defaulting to false.
						Intent intent = new Intent(currentActivity,
								BindCardPayActivity.class);
						intent.putExtra("ins_cd",
								String.valueOf(map.get("InsCd")));
						intent.putExtra("card_tp",
								String.valueOf(map.get("Ctp")));
						intent.putExtra("card_nm",
								String.valueOf(map.get("Cnm")));
						intent.putExtra("card_no", cardNoEt.getText().toString());
						intent.putExtra("has_open_quick_pay", getIntent()
								.getBooleanExtra("has_open_quick_pay", false));
						intent.putExtra("key_user_name", nameEt.getText().toString());
						startActivity(intent);
					}
				}).execute();
	}

	@Override
	protected void initView() {
		titleBar.setTitle("银行卡添加");
		bindViews();
	}
}
