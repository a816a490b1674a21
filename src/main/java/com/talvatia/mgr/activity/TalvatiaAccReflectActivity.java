/*
 * Withdraws money from the account balance to a bank card, with the bank chosen from a fixed list.
 * The available balance arrives as the "balance" intent extra and is reloaded on each resume.
 * Submitting runs the amount, card and balance checks, then encrypts the PIN asynchronously
 * through RSAUtil. The listener then sends v06.do with the encrypted PIN, the bank code, the card
 * number and the amount. A successful reply updates the session balances and opens a success
 * screen showing the new figures.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.pay.TransSuccessActivity;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.RSAUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyImageEditText;
import com.talvatia.mgr.view.SpinnerListDialog;
import com.talvatia.mgr.view.AlphanumericTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class TalvatiaAccReflectActivity extends HttpRequestActivity implements
		android.view.View.OnClickListener {
	public static final String TAG = "TalvatiaAccReflectActivity";
	private FyImageEditText usernameEdit;
	private FyImageEditText creditCardEdit;
	private FyImageEditText confirmCardEdit;
	private FyImageEditText backMoneyEdit;
	FyImageEditText pinEdit;
	FyImageEditText bankNameEdit;

	private FyImageEditText balanceEdit;

	private DialogManager toaster;

	private TextView findPassText;
	
	private LoadingDialog loadingHelper;

	/**
	 * The raw balance string from the intent. checkBalanceEnough parses it with Integer.parseInt,
	 * so it must hold plain digits.
	 */
	private String balance = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleResId=R.string.talvatia_acc_reflect;
		setContentLayout(R.layout.talvatia_acc_reflect,R.layout.opr_title_bar, getString(R.string.talvatia_acc_reflect));
		
		initViews();
	}

	@Override
	protected void onResume() {
		// Sets the global current-screen name before the balance reload and super.onResume().
		Constants.CUR_CLASS_NAME="TalvatiaAccReflectActivity";
		loadBalance();
		creditCardEdit.requestFocus();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Display names, filled once in initViews. Index i must stay aligned with case i of
	 * bankCodeOf.
	 */
	List<String> bankNames = new ArrayList<String>();

	/**
	 * Starts as the code bankCodeOf returns for position 0, matching the first name shown in
	 * bankNameEdit, so a user who never opens the picker submits that bank.
	 */
	String defaultBankCode = "080105";

	private void initViews() {

		balanceEdit = (FyImageEditText) findViewById(R.id.talvatia_acc_balance_value);
		balanceEdit.setEditable(false);

		usernameEdit = (FyImageEditText) findViewById(R.id.talvatia_acc_reflect_username);
		usernameEdit.setText(UserSession.getLoginName());
		usernameEdit.setEditable(false);

		// Must run before the bank field is set, because the first list entry becomes its initial
		// text.
		loadBankNames();
		bankNameEdit = (FyImageEditText) findViewById(R.id.bank_name);
		
		if (bankNames.size() != 0) {
			bankNameEdit.setText(bankNames.get(0));
		}

		bankNameEdit.setOnClickListener(this);

		creditCardEdit = (FyImageEditText) findViewById(R.id.credit_card_no);
		creditCardEdit.setMaxLength(25);
		creditCardEdit.setHint("请输入提现银行卡号");
		creditCardEdit.setInputType(2);

		confirmCardEdit = (FyImageEditText) findViewById(R.id.again_credit_card_no);
		confirmCardEdit.setMaxLength(25);
		confirmCardEdit.setInputType(100);
		confirmCardEdit.setHint(R.string.click_here_input_again_reflect_card_no);

		backMoneyEdit = (FyImageEditText) findViewById(R.id.input_back_credit_money);
		backMoneyEdit.setHint(R.string.click_here_input_back_money);
		backMoneyEdit.setInputType(100);

		pinEdit = (FyImageEditText) findViewById(R.id.pin);
		pinEdit.setPassword(true);
		pinEdit.setMaxLength(20);
		pinEdit.addWatcher(new AlphanumericTextWatcher());
		pinEdit.setHint(R.string.please_input_pin);

		toaster = new DialogManager(this);
		loadingHelper=new LoadingDialog(this);
		
		findViewById(R.id.confirm_order).setOnClickListener(this);

		findPassText = (TextView) findViewById(R.id.find_back_pay_pass);
		// ORs in the underline flag so the paint's existing flags are kept.
		findPassText.getPaint().setFlags(findPassText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		findPassText.setOnClickListener(this);
	}

	/**
	 * Each selection updates the visible name and defaultBankCode from the same position, keeping
	 * the two in step.
	 */
	private void showBankPicker() {
		SpinnerListDialog picker = new SpinnerListDialog(this, bankNames, "选择银行名称");
		picker.setOnItemSelectListener(new SpinnerListDialog.ItemSelectListener() {

			@Override
			public void onItemSelected(int position) {
				bankNameEdit.setText(bankNames.get(position));

				defaultBankCode = bankCodeOf(position);
			}
		});

		picker.show();
	}

	private void loadBalance() {
		balance = getIntent().getStringExtra("balance");
		balanceEdit.setText(StringUtil.formatMoney(balance));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The underlined link requests an SMS code through the inherited request layer.
		case R.id.find_back_pay_pass:
			requestSmsCode();
			break;

		case R.id.confirm_order:
			submitReflect();
			break;

		case R.id.bank_name:
			showBankPicker();
			break;
		default:
			break;
		}
	}

	/**
	 * The three checks short-circuit, so only the first failure alerts. A PIN outside 6 to 20
	 * characters is cleared. Otherwise a loading dialog is shown and encryption is handed to
	 * RSAUtil, whose callback pinListener continues the flow.
	 */
	private void submitReflect() {
		if (checkAmount() && checkCardNumbers() && checkBalanceEnough()) {
			if (!StringUtil.checkLengthIsOk(pinEdit.getText(), "支付密码,", 6, 20, toaster)) {
				pinEdit.setText("");
			} else {
				final String pin = pinEdit.getText().toString();
				loadingHelper.showLoading(getString(R.string.load_encryption));
				RSAUtil.getInstance().setOnPinRSAListener(pinListener,pin);
			}
		}
	}

    private RSAUtil.OnPinRSAListener pinListener=new RSAUtil.OnPinRSAListener() {
		
		@Override
		public void onPicSAR(int result, String rsaStr) {
			// The loading dialog is dismissed before the result is checked, so it also closes when
			// encryption fails.
			loadingHelper.dismiss();
			// Only a result accepted by the inherited checkEncryptResult leads to a request.
			if (checkEncryptResult(result)) {
				sendReflectRequest(rsaStr);
			}
		}
	};
	
	protected void sendReflectRequest(String rsaStr) {
		// Pkey carries the encrypted PIN, Ino the trimmed card number, UK the chosen bank's code
		// and Amt the untrimmed amount text; Tid is sent empty.
		putParam("Pkey", rsaStr);
		putParam("Tid","");
		putParam("Lid", UserSession.getLoginId());
		putParam("Ver", getVersionName());
		putParam("Amt", backMoneyEdit.getText().toString().toString());
		putParam("Ino",creditCardEdit.getText().toString().trim());
		putParam("UK",defaultBankCode);
		sendRequest("v06.do");
		
		// The session's balance-loaded flag is cleared as soon as the request is sent, whatever
		// its outcome.
		UserSession.setBalanceLoaded(false);
	}

	/**
	 * Accepts 1 to 12 characters; checkCardNumbers later narrows the same field to 1 to 8.
	 */
	private boolean checkAmount() {
		boolean result = true;
		if (!StringUtil.checkLengthIsOk(backMoneyEdit.getText().toString(), "提现金额", 1, 12,toaster)) {
			backMoneyEdit.requestFocus();
			result = false;
		}
		return result;
	}

	/**
	 * Compares amount and balance as ints. For example, amount "1500" with balance "1000" gives
	 * 1500 > 1000 and shows the alert. An empty amount is rejected before parsing because the ||
	 * short-circuits.
	 */
	private boolean checkBalanceEnough() {
		boolean result = true;
		if (backMoneyEdit.getText().toString().length() == 0
				|| Integer.parseInt(backMoneyEdit.getText().toString()) > Integer.parseInt(balance)) {
			toaster.showAlert("可提现余额不足");
			result = false;
		}
		return result;
	}

	/**
	 * The card number and its confirmation must each be 13 to 19 characters and equal. On a
	 * mismatch both are cleared and focus returns to the first. The amount's 1-to-8 length check
	 * is the last step here.
	 */
	private boolean checkCardNumbers() {
		boolean result = false;
		if (!StringUtil.checkLengthIsOk(creditCardEdit.getText(), "提现卡卡号", 13, 19,toaster)) {
			creditCardEdit.requestFocus();
		} else if (!StringUtil.checkLengthIsOk(confirmCardEdit.getText(), "确认提现卡卡号", 13, 19,toaster)) {
			confirmCardEdit.requestFocus();
		} else if (!confirmCardEdit.getText().toString().equals(creditCardEdit.getText().toString())) {
			toaster.showAlert("两次输入的提现卡卡号不一致，请重新输入");
			creditCardEdit.setText(null);
			confirmCardEdit.setText(null);
			creditCardEdit.requestFocus();
		} else if (!StringUtil.checkLengthIsOk(backMoneyEdit.getText().toString(), "银行卡提现金额", 1, 8,toaster)) {
			backMoneyEdit.requestFocus();
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Appends sixteen entries at positions 0 to 15, exactly the range bankCodeOf covers.
	 */
	private void loadBankNames() {
		bankNames.add("建设银行");
		bankNames.add("农业银行");
		bankNames.add("工商银行");
		bankNames.add("交通银行");
		bankNames.add("中信银行");
		bankNames.add("光大银行");
		bankNames.add("华夏银行");
		bankNames.add("广发银行");
		bankNames.add("平安银行");
		bankNames.add("招商银行");
		bankNames.add("兴业银行");
		bankNames.add("浦发银行");
		bankNames.add("中国银行");
		bankNames.add("邮储银行");
		bankNames.add("上海银行");
		bankNames.add("北京银行");
	}

	// 银行列表中的位置对应的银行编码
	private String bankCodeOf(int pos) {
		// Stays null for any position outside 0 to 15.
		String bankCode = null;
		switch (pos) {
		case 0:
			bankCode = "080105";
			break;
		case 1:
			bankCode = "080103";
			break;
		case 2:
			bankCode = "080102";
			break;
		case 3:
			bankCode = "080301";
			break;
		case 4:
			bankCode = "080302";
			break;
		case 5:
			bankCode = "080303";
			break;
		case 6:
			bankCode = "080304";
			break;
		case 7:
			bankCode = "080306";
			break;
		case 8:
			bankCode = "080307";
			break;
		case 9:
			bankCode = "080308";
			break;
		case 10:
			bankCode = "080309";
			break;
		case 11:
			bankCode = "080310";
			break;
		case 12:
			bankCode = "080104";
			break;
		case 13:
			bankCode = "0801000";
			break;
		case 14:
			bankCode = "080401";
			break;
		case 15:
			bankCode = "080403";
			break;
		default:
			break;
		}
		return bankCode;
	}

	@Override
	protected void onResponseData(ResultMap data) {
		// AcntCfBalance is stored as the total balance and AcntTxBalance as the withdrawable one.
		// Both are shown formatted on the success screen next to the Amt echoed in the reply.
		String bal=data.getString("AcntCfBalance");
		String availBal=data.getString("AcntTxBalance");
		
		//余额替换
		UserSession.setBalance(bal);
		UserSession.setTxBalance(availBal);
		
		Intent intent=new Intent(this,TransSuccessActivity.class);
		intent.putExtra("result_title", "提现成功");
		
		StringBuilder info=new StringBuilder();
		info.append("提 现 金 额：");
		info.append(StringUtil.formatMoney(data.getString("Amt")));
		info.append("\n可提现余额：");
		info.append(StringUtil.formatMoney(availBal));
		info.append("\n账户总余额：");
		info.append(StringUtil.formatMoney(bal));
		intent.putExtra("success_info",info.toString());
		
		startActivity(intent);
		// finish() removes this form so back from the success screen does not return to it.
		finish();
	}

	@Override
	protected void onOtherResponse(String message, ResultMap data) {
		// Adds nothing to the inherited failure handling.
		super.onOtherResponse(message, data);
	}

}
