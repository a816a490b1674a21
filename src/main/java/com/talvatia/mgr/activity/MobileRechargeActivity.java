/*
 * Phone top-up screen: the user types a number, takes it from the field's autocomplete list or
 * from the system contacts, and chooses 50, 100 or 300 with radio buttons. The radio listener
 * keeps selectedAmount in step with the checked button. The Next button runs checkInput and then
 * the inherited createOrder. The overrides ensureHelpers and trackPaymentEvent copy the number and
 * selectedAmount into inherited fields and request parameters, and contactPicked stops onResume
 * from overwriting a number that came back from the contacts picker.
 */
package com.talvatia.mgr.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.pay.QueryFeeActivity;
import com.talvatia.mgr.config.PaymentConfig.RechargeType;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyImageEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机充值
 */
@SuppressLint({ "InlinedApi", "NewApi" })
public class MobileRechargeActivity extends QueryFeeActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener {

	public static final String TAG = "MobileRechargeActivity";
	private RadioButton radioMoney50;
	private RadioButton radioMoney100;
	String phoneNumber;
	private RadioButton radioMoney300;
	private FyImageEditText mobileEdit;
	List<String> amounts = new ArrayList<String>();
	private String selectedAmount;
	private Button nextButton;
	private DialogManager dialogHelper;
	// Set to 1 in onActivityResult and never reset, so after the first return from the picker
	// onResume no longer prefills the field.
	private int contactPicked = 0;// 说明通讯录点开过

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent2.onEvent(this, "payphone_pv_MobileRechargeActivity");
		setContentLayout(R.layout.phone_recharge,
				R.layout.opr_title_bar, getString(R.string.phone_recharge));
		// createHelper must run before initAmounts, because initAmounts checks radioMoney100 and
		// needs that view found and its listener bound.
		createHelper();
		initAmounts();
	}

	private void createHelper() {
		dialogHelper = new DialogManager(this);
		mobileEdit = (FyImageEditText) findViewById(R.id.mobile_recharge);
		mobileEdit.setOnShowDropClickListener(this);
		mobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		mobileEdit.setMaxLength(11);
		mobileEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		radioMoney50 = (RadioButton) findViewById(R.id.recharge_money_50);
		radioMoney100 = (RadioButton) findViewById(R.id.recharge_money_100);
		radioMoney300 = (RadioButton) findViewById(R.id.recharge_money_300);
		radioMoney50.setOnCheckedChangeListener(this);
		radioMoney100.setOnCheckedChangeListener(this);
		radioMoney300.setOnCheckedChangeListener(this);
		setRightTopText("通讯录");
		nextButton = (Button) findViewById(R.id.recharge_phone_next);
		nextButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {

		Constants.CUR_CLASS_NAME = TAG;
		// Skipped once the picker has returned, even from a cancelled pick, so the login id cannot
		// replace a chosen number; otherwise the login id fills the field only when it is empty.
		if (contactPicked == 0) {
			StringUtil.setRoundAutoCompleteEditData(this, "07",
					mobileEdit.getEditText());
			if (UserSession.isLogin()
					&& TextUtils.isEmpty(mobileEdit.getText())) {
				mobileEdit.setText(UserSession.getLoginId());
			}
		}
		// Assigned before super.onResume(), so they already hold these values when the inherited
		// onResume runs.
		actionType = "b05";
		appNameRes = R.string.phone_recharge;
		super.onResume();
	}
	
	@Override
	protected void onPause() {

		super.onPause();
	}

	// The list order matches the buttons (index 0 is 50, 1 is 100, 2 is 300), which
	// onCheckedChanged relies on; the list is filled before setChecked because checking the button
	// can fire onCheckedChanged, which reads amounts.get(1).
	private void initAmounts() {
		amounts.add("50");
		amounts.add("100");
		amounts.add("300");
		selectedAmount = amounts.get(1);
		radioMoney100.setChecked(true);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_show_drop:
			// Opens the autocomplete list of the number field.
			mobileEdit.getEditText().showDropDown();
			break;
		case R.id.recharge_phone_next:
			AnalyticsHelper.trackEvent(this,"payphone_querymoney");
			MobclickAgent2.onEvent(this, "payphone_querymoney");
			// checkInput stops at the first failing check, so createOrder runs only when every
			// check passes.
			final boolean checked = checkInput();
			if (checked) {
				createOrder();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRightTopBtnClick(View clickView) {
		super.onRightTopBtnClick(clickView);
		// 选择联系人
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, 0);
	}

	// Checks in order: the length against 11, the mobile number format, a selected amount, then
	// the inherited agreement check; the first failure returns false, and for the two number
	// checks focus goes back to the field.
	private boolean checkInput() {

		if (!StringUtil.checkLengthIsOk(mobileEdit.getText(), "充值的手机号码", 11,
				dialogHelper)) {
			mobileEdit.requestFocus();
			return false;
		}
		if (!StringUtil.isMobileNO(mobileEdit.getText(), "充值的手机号码",
				dialogHelper)) {
			mobileEdit.requestFocus();
			return false;
		}
		if (!StringUtil.checkNotNull(selectedAmount)) {
			dialogHelper.showAlert("充值金额不能为空,请选择充值金额");
			return false;
		}
		if (!checkAgreementChecked()) {
			return false;
		}
		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Set before the result code is checked, so a cancelled pick also turns off the prefill in
		// onResume.
		contactPicked = 1;
		// 如果是直接从通讯录选择联系人
		if (resultCode == RESULT_OK) {
			Uri uri = data.getData();
			// 创建内容解析者
			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = managedQuery(uri, new String[] { ContactsContract.Contacts._ID }, null, null, null);
			// A missing or empty cursor leaves the field unchanged; the loop body returns at once,
			// so it acts like an if.
			while (cursor == null || cursor.getCount() == 0) {
				return;
			}
			cursor.moveToFirst();
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phones = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
			phoneNumber = null;
			// Walks all numbers of the contact, each overwriting the last, so the field gets the
			// final row.
			while (phones.moveToNext()) {
				phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}
			phones.close();
			// 联系人没有号码
			if (phoneNumber == null) {
				return;
			}
			// The limit is set to the raw length before cleanup, since a prefix or separators can
			// make the number longer than 11 characters.
			mobileEdit.setMaxLength(phoneNumber.length());
			// For a prefixed number everything before the first "1" is dropped, then spaces and
			// dashes are removed: "+86 138-0000-0000" becomes "138-0000-0000" and then
			// "13800000000".
			if (phoneNumber.startsWith("+86") || phoneNumber.startsWith("86")) {
				phoneNumber = phoneNumber.substring(phoneNumber.indexOf("1"), phoneNumber.length());
			}
			phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
			mobileEdit.setText(phoneNumber);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		phoneNumber = (String) parent.getAdapter().getItem(position);
		mobileEdit.setText(phoneNumber);
	}

	@Override
	protected void ensureHelpers() {
		
		rechargeType = RechargeType.phoneRechage;
		// Appends "00" to the amount string, so "100" gives "10000"; cardNo carries the phone
		// number.
		amount = selectedAmount + "00";
		cardNo = mobileEdit.getText().toString();
	}

	@Override
	protected void trackPaymentEvent() {
		String info1 = getString(R.string.delta_phone_number);
		String mobile = mobileEdit.getText().toString();
		String moneyLabel = getString(R.string.recharge_money);
		// Uses the same "00" suffix as ensureHelpers; Mno and Amt go into the request, and a
		// two-line summary of the number and the formatted amount goes into extras.
		String money = StringUtil.formatMoney(selectedAmount +"00");
		requestBundle.putParam("Mno", mobileEdit.getText().toString());
		requestBundle.putParam("Amt", selectedAmount + "00");
		extras.putString("trans_order_info_str", info1 + mobile + "\n" +moneyLabel + money);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the button that becomes checked updates selectedAmount; unchecked events are
		// ignored.
		if(isChecked){
			switch(buttonView.getId())
			{
				case R.id.recharge_money_50:
					selectedAmount = amounts.get(0);
					break;
				case R.id.recharge_money_100:
					selectedAmount = amounts.get(1);
					break;
				case R.id.recharge_money_300:
					selectedAmount = amounts.get(2);
					break;
				default:
					break;
			}
		}
	}
}
