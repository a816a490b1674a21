/*
 * Shows the user's name and login ID as locked fields and takes only an amount to recharge the
 * user's own account. Every resume resets the amount to ¥0.00 and clears the agreement box, so
 * each submission needs a fresh tick and amount before checkAndSubmit lets it reach createOrder.
 */
package com.talvatia.mgr.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.pay.QueryFeeActivity;
import com.talvatia.mgr.config.PaymentConfig.RechargeType;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.PromptAmountEditText;
import com.talvatia.mgr.view.PromptAutoEditText;
import com.talvatia.mgr.view.PromptEditText;

/**
 * Recharge screen. It validates the agreement box and the amount, then calls createOrder.
 * ensureHelpers and trackPaymentEvent fill amount, cardNo, requestBundle and extras for that
 * inherited flow.
 */
public class TalvatiaAccRechargeActivity extends QueryFeeActivity implements
		android.view.View.OnClickListener{
	private DialogManager toaster;
	
	private PromptAutoEditText nameEdit;
	private PromptEditText accountNoEdit;
	private PromptAmountEditText amountEdit;

	private TextView tipsText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		titleResId=R.string.talvatia_acc_recharge;
		
		setContentLayout(R.layout.talvatia_acc_recharge, R.layout.opr_title_bar, getString(R.string.talvatia_acc_recharge));
		
		initViews();
	}

    private void initViews() {
		toaster = new DialogManager(this);
		
		findViewById(R.id.credit_card_next).setOnClickListener(this);

		nameEdit=(PromptAutoEditText)findViewById(R.id.talvatia_acc_name);
		nameEdit.setMaxLength(20);
		nameEdit.setInputType(100);
		nameEdit.setPromptText(R.string.talvatia_acc_name);
		nameEdit.setText(StringUtil.replaceStrToX(UserSession.getLoginName(), 0));
		nameEdit.getEditText().setThreshold(5);
		nameEdit.setEditable(false);
		
		accountNoEdit=(PromptEditText)findViewById(R.id.talvatia_acc_no);
		accountNoEdit.setMaxLength(19);
		accountNoEdit.setInputType(100);
		// The login ID is both the account number shown here and the cardNo that ensureHelpers
		// sets.
		accountNoEdit.setText(UserSession.getLoginId());
		accountNoEdit.setPromptText(R.string.talvatia_acc_no);
		accountNoEdit.setEditable(false);
		
		amountEdit=(PromptAmountEditText)findViewById(R.id.input_back_credit_money);
		amountEdit.setText(R.string.recharge_money);
		amountEdit.setInputType(100);
		
		tipsText=(TextView)findViewById(R.id.talvatia_acc_recharge_tishi_text);
		tipsText.setText(Html.fromHtml("1："+"充值的钱不可提现和退款,不支持转账、<br/>" +
				"信用卡还款 ,仅支持手机充值、水电煤缴费、<br/>机票、彩票等业务<br/>2："+"单笔充值最高限额为5000元且仅支持借记卡"));
	}

	@Override
	protected void onResume() {
		((EditText)findViewById(R.id.prompt_edit_text)).setText("¥0.00");
		amountEdit.requestFocus();
		super.explainTitle="已阅读充值提示";
		super.onResume();
		// Unchecked after super.onResume(), so returning to this screen always requires ticking
		// the agreement again.
		super.agreementCheckBox.setChecked(false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.credit_card_next:
			checkAndSubmit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rejects in order: an unticked agreement, an amount length outside 1 to 6 characters, then a
	 * value over 500000. Only the first failure alerts. The length cap alone still allows up to
	 * 999999, which is why the numeric limit is needed: "600000" passes the length test but is
	 * refused here, while "500000" goes on to createOrder.
	 */
	protected void checkAndSubmit() {
		if(!agreementCheckBox.isChecked()){
			toaster.showAlert("请确认已阅读充值提示并勾选");
		}else if (!StringUtil.checkLengthIsOk(amountEdit.getText(), "充值金额", 1, 6,toaster)) {
			amountEdit.requestFocus();
		} 
		/**
		 * 充值最大金额为5000元，即500000分
		 */
		else if(Integer.parseInt(amountEdit.getText())>500000){
			toaster.showAlert("充值金额不能大于5000元");
			amountEdit.requestFocus();
		}
		else {
			createOrder();
		}
	}

	@Override
	protected void ensureHelpers() {
		// Sets the values that trackPaymentEvent reads. amount is the raw field text, not the
		// formatted money string.
		rechargeType = RechargeType.TalvatiaAccountRecharge;
		// The same amount is later sent as Amt in requestBundle.
		amount=amountEdit.getText().toString();
		cardNo=UserSession.getLoginId();
	}

	@Override
	protected void trackPaymentEvent() {
		// Builds a two-line summary of the login ID and the formatted amount for the confirmation
		// extras. Amt and BusiCd reuse amount and rechargeType, so they stay null unless
		// ensureHelpers has set them first.
		StringBuilder info=new StringBuilder();
		info.append("富友账号：").append(UserSession.getLoginId()+"\n")
		.append(getString(R.string.recharge_money)).append(StringUtil.formatMoney(amountEdit.getText().toString()));
		
		requestBundle.putParam("Amt", amount);
		requestBundle.putParam("BusiCd", rechargeType.toString());
		extras.putString("trans_order_info_str", info.toString());
	}

}
