/*
 * Pays one order, identified by the EXTRA_ORDER_NO extra, either with a bound card or by starting
 * the flow that binds a new one. Setup loads the order detail once, while every resume reloads the
 * bound cards and picks the card to use. The pay button then routes to card-number entry, the
 * password dialog or the SMS dialog, depending on selectedCard and pwdVerified. A submitted
 * password goes straight to requestPay, or, when the order needs authorisation, through a server
 * password check and an SMS code whose submission calls requestPay. The activity listens to both
 * dialogs and keeps payPwd and verCode in fields between these callbacks.
 */
package com.talvatia.mgr.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.dialog.CustomDialog;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.UsualPersonModel;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.pay.dialog.PasswordDialog;
import com.talvatia.mgr.pay.dialog.SmsDialog;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.QuickPayUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.util.SystemUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Description:订单支付界面
 *
 */
public class OrderPayActivity extends BaseActivity implements PasswordDialog.PasswordListener, SmsDialog.SmsCallback {

	public static final String EXTRA_ORDER_NO = "orderNo";
	/**
	 * Set when the order detail field Ast is "1"; decides whether a submitted password is checked
	 * on the server and followed by an SMS code.
	 */
	private boolean needAuth;// 是否需要授权码
	/**
	 * Stays false until loadOrderDetail succeeds; onPasswordSubmit will not continue before then,
	 * because needAuth is not yet known.
	 */
	private boolean detailLoaded;// 订单详情是否已返回
	private boolean singleCard;//是否单张卡
	/**
	 * Only ever set to true, after a successful password check, so later pay clicks on this screen
	 * skip the password dialog and go to SMS.
	 */
	private boolean pwdVerified = false;// 是否验证过密码

	private List<UsualPersonModel> quickBankList;// 绑定的卡列表
	/**
	 * payPwd comes from the password dialog and verCode from the SMS dialog; both stay empty until
	 * supplied, and both are read by requestPay.
	 */
	private String payPwd = "";// 支付密码
	private String verCode = "";// 短信验证码
	/**
	 * Null means there is no bound card, so the pay button leads to card-number entry instead of
	 * payment.
	 */
	private UsualPersonModel selectedCard;// 当前选中的卡
	private int boundCardNum;

	private View cardNoLayout;
	private Button payBtn;

	private String orderNo;
	TextView businessTv;// 收款方
	TextView orderNoTv;// 订单编号
	TextView amountTv;// 金额
	EditText cardNoEt;

	private static final int REQUEST_SELECT_CARD = 1;
	PasswordDialog confirmDialog;// 密码输入弹出框
	SmsDialog smsDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.pay_activity_order;
	}

	@Override
	protected void initView() {	
		titleBar.setTitle("订单支付");
		initViews();
	}

	private void initViews() {
		orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
		businessTv = (TextView) findViewById(R.id.order_business);
		orderNoTv = (TextView) findViewById(R.id.order_no);
		cardNoEt = (EditText) findViewById(R.id.cardNoEt);
		amountTv = (TextView) findViewById(R.id.order_amt);
		payBtn = (Button) findViewById(R.id.pay_btn);
		payBtn.setOnClickListener(this);

		cardNoLayout=findViewById(R.id.cardNoLl);
		
		orderNoTv.setText(orderNo);
		amountTv.setText("加载中...");

		// Payee and amount replace the placeholder only if this request succeeds.
		loadOrderDetail();

		payBtn.setText("下一步");

	}

	private void loadOrderDetail() {
		RequestHelper
				.post("fly/fly.sxf")
				.setSilent(true)
				.addParam("Ver", SystemUtil.versionName)
				.addParam("Action", "orderDetail")
				.addParam("OrderNo", orderNo)
				.setCallback(new RequestCallback(this) {
					@Override
					public void requestSuccess(String requestUrl, Object obj) {
						handleSuccess(requestUrl,(ResultMap)obj);
					}
					
					public void handleSuccess(String requestUrl, ResultMap result) {
						businessTv.setText(result.getString((Object) "Payee"));
						amountTv.setText(StringUtil.formatMoney(result
								.getString((Object) "Amt")));
						needAuth = "1".equals(result.getString((Object) "Ast"));
						detailLoaded = true;
					}
				}).execute();
	}

	private void loadBindCards() {
		RequestHelper
				.post("newNocardPay/queryBindCard.sxf")
				.addParam("Ctp", "")
				.setSilent(true)
				.setCallback(new RequestCallback(this) {

					@Override
					public void requestSuccess(String requestUrl, Object obj) {
						handleSuccess(requestUrl,(ResultMap)obj);
					}
					
					public void handleSuccess(String requestUrl, ResultMap result) {
						// An empty CardNum counts as zero cards; otherwise it is parsed as an int,
						// so "2" gives 2 and switches the screen to pay-with-card mode.
						boundCardNum = TextUtils.isEmpty(StringUtil.nal(String.valueOf(result.get("CardNum")))) ? 0 : Integer.parseInt(String.valueOf(result.get("CardNum")));
						singleCard = "1".equals(String.valueOf(result.get("CardCount")));

						quickBankList = QuickPayUtil.getQuickBankList(result);

						if (boundCardNum != 0) {
							payBtn.setText("立即支付");
							cardNoLayout.setVisibility(View.GONE);
							// Starts with the first card and replaces it with the first card
							// marked default; for cards A, B (default) and C, the choice is B.
							// This expects the list to be non-empty whenever CardNum is non-zero.
							selectedCard = quickBankList.get(0);
							for (int i = 0; i < quickBankList.size(); i++) {
								if (quickBankList.get(i).isDefaultCard()) {
									selectedCard = quickBankList.get(i);
									break;
								}
							}
						} else {
							selectedCard = null;
							payBtn.setText("下一步");
							cardNoLayout.setVisibility(View.VISIBLE);
						}
					}
				}).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the card list after returning from the binding or
		// card selection screens.
		loadBindCards();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void viewClick(View view) {
		try {
			// Gate before any payment path: with this UserSession setting on and no payment
			// password set, the warning sends the user to set one, whether the button is pressed
			// or the dialog is cancelled.
			if(UserSession.isOpenNoPay()&&!UserSession.isPayPwdUpdated()){
				dialog.getWarningDialog().builder().reset().setMessage("您还未设置支付密码，为了您的交易安全，请先设置支付密码再进行交易操作!")				
				.setButtonText("设置")
				.setOnCancelListener(new DialogInterface.OnCancelListener() {		
					@Override
					public void onCancel(DialogInterface dialog) {
						openPwdSetting();
					}
				})
				.setButtonListener(new CustomDialog.DialogButtonListener() {	
					@Override
					public void dialogBtnClick(int which) {
						openPwdSetting();						
					}
				}).setStyle(2).show();
				return;
			}
			
			// Routes by state: no card leads to the card-bin lookup, a verified password goes
			// straight to the SMS step, and otherwise a new password dialog is built.
			if (selectedCard == null) {
				onNextStep();
			} else if (pwdVerified) {
				if (smsDialog == null) {
					smsDialog = new SmsDialog(this);
				}
				if (!smsDialog.isShowing()) {
					smsDialog.show();
				}
				// Paired with requestFail, which marks an error in this dialog only while it is
				// still showing.
				smsDialog.setAutoDismiss(false);
				smsDialog.setCallback(this);
				smsDialog.triggerSend();
			} else {
				// Any previous password dialog is dismissed and replaced, so only one is open and
				// it carries the current amount and card.
				if (confirmDialog != null) {
					confirmDialog.dismiss();
					confirmDialog = null;
				}
				confirmDialog = new PasswordDialog(this);
				confirmDialog.show();
				confirmDialog.setAmount(amountTv.getText().toString());
				// The card text is the bank name plus the card's tail number, the same format
				// onActivityResult uses when the card changes.
				confirmDialog.setCardInfo(selectedCard.getBankName() + "(尾号"
						+ selectedCard.getCardNoEnd() + ")");
				confirmDialog.setListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChangePayCard() {
		try {
			if (confirmDialog != null && confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}
			Intent intent = new Intent(this, CardListPayActivity.class);
			intent.putExtra("isFromPay", true);
			// The card list returns its choice through onActivityResult under REQUEST_SELECT_CARD.
			startActivityForResult(intent, REQUEST_SELECT_CARD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SELECT_CARD) {
			try {
				if (data != null) {
					Serializable tmp = data.getSerializableExtra("payModel");
					if (tmp != null) {
						// A returned card replaces the current choice and, if the password dialog
						// exists, its card text.
						selectedCard = (UsualPersonModel) tmp;
						if (confirmDialog != null) {
							confirmDialog.setCardInfo(selectedCard.getBankName() + "(尾号"
									+ selectedCard.getCardNoEnd() + ")");
						}
					} else {
						// When no card is returned, the screen falls back to card-number entry and
						// reloads the bound list, which may pick a card again.
						selectedCard = null;
						payBtn.setText("下一步");
						cardNoLayout.setVisibility(View.VISIBLE);
						if (confirmDialog != null) {
							confirmDialog.setCardInfo("");
						}
						loadBindCards();
					}
				}else{
					loadBindCards();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPasswordSubmit(String pwd) {
		try {
			this.payPwd = pwd;
			// The password is stored before this check; a submit that arrives before the detail
			// only shows the toast, and nothing is sent.
			if (!detailLoaded) {
				showToast("订单信息加载中，请稍候");
				return;
			}
			// With needAuth, the password is checked first and the SMS step follows; without it,
			// payment is sent at once, with verCode empty unless an earlier SMS step set it.
			if (needAuth) {
				checkPayPwd();
			} else {
				requestPay();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调用交易请求接口
	 */
	private void requestPay() {
		try {
			// Sends the order id, the selected card's number and phone, the RSA-encrypted password
			// and the SMS code; selectedCard must be non-null here.
			RequestHelper.post("fuMng/orderPay.sxf").setSilent(true)
					.addParam("OrderId", orderNo)
					.addParam("Ono", selectedCard.getSaleNum())
					.addParam("Mno", selectedCard.getBankPhone())
					.addParam("Pkey", EncryptUtils.rsaEncrypt(payPwd))
					.addParam("TxnTp", "3")// 下单类型
					.addParam("OkTp", "0")
					.addParam("OkIdx", "1").addParam("OkFmt", "1")
					.addParam("VerCd", verCode).setCallback(new RequestCallback(this) {
						@Override
						public void requestSuccess(String requestUrl, Object obj) {
							handleSuccess(requestUrl,(ResultMap)obj);
						}
						
						// On success, the result screen gets the displayed amount text, PayManager
						// receives the Rcd value, and this screen closes.
						public void handleSuccess(String requestUrl, ResultMap result) {
							Intent intent = new Intent(currentActivity, PayResultActivity.class);
							intent.putExtra("amt", amountTv.getText().toString());
							startActivity(intent);
							PayManager.getInstance().notifyResult(result.get("Rcd").toString(),"恭喜你，支付成功");
							finish();
						}
						
						@Override
						public void requestFail(String requestUrl, String msg,
								String code, RequestHelper.RequestBuilder builder) {
							super.requestFail(requestUrl, msg, code, builder);
							// Every failure gets the base handling first; only this code also
							// marks the open SMS dialog as in error.
							if(code.equals("5143")){
								if(smsDialog!=null&&smsDialog.isShowing()){
									smsDialog.showError(true);
								}
							}
						}
					}).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证支付密码
	 */
	private void checkPayPwd() {
		try {
			RequestHelper.post("newNocardPay/pwdCheck.sxf")
				.setSilent(true)
					.addParam("OPkey", EncryptUtils.rsaEncrypt(payPwd))
					.setCallback(new RequestCallback(this) {

						@Override
						public void requestSuccess(String requestUrl, Object obj) {
							handleSuccess(requestUrl,(ResultMap)obj);
						}
						
						public void handleSuccess(String requestUrl, ResultMap result) {
							// Recorded before the SMS step so that a later pay click resumes
							// there.
							pwdVerified = true;
							if (smsDialog == null) {
								smsDialog = new SmsDialog(currentActivity);
							}
							// The dialog is created once and reused, and it is shown only when
							// hidden, so repeated checks do not stack dialogs.
							if (!smsDialog.isShowing()) {
								smsDialog.show();
							}
							smsDialog.setAutoDismiss(false);
							smsDialog.setCallback(OrderPayActivity.this);
							smsDialog.triggerSend();
						}
					}).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在需要重新发送短信的时候，点击重发回调一次
	 */
	@Override
	public void onResendRequested() {
		// 可以在此重新发送短信
		RequestHelper.post("m12.do")
		.setSilent(true)
		.addParam("Mno",selectedCard.getBankPhone())
		.addParam("Status", "1")
		.setCallback(new RequestCallback(this) {
			@Override
			public void requestSuccess(String requestUrl, Object obj) {
				handleSuccess(requestUrl,(ResultMap)obj);
			}
			
			// A successful resend, sent to the selected card's phone, clears any error that
			// requestFail showed in the SMS dialog.
			public void handleSuccess(String requestUrl, ResultMap result) {
				showToast("验证码已发送");
				if(smsDialog!=null){
					smsDialog.showError(false);
				}
			}
		}).execute();
	}

	/**
	 * 输入短信验证码后，回调一次，可以由此开始发起订单支付请求
	 */
	@Override
	public void onCodeSubmitted(String code) {
		try {
			// Stored in the field because requestPay reads the code from verCode.
			this.verCode = code;
			requestPay();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void openPwdSetting() {
		Intent intent = new Intent(this,InputPwdPayActivity.class);
		// MODE_SET starts the two-pass entry in InputPwdPayActivity.
		intent.putExtra(InputPwdPayActivity.EXTRA_PWD_TYPE, InputPwdPayActivity.MODE_SET);
		startActivity(intent);
	}
	
	private boolean checkCardNoLength(){
		// Accepts 13 to 19 characters; on failure, StringUtil receives the dialog helper and the
		// field regains focus.
		if (!StringUtil.checkLengthIsOk(cardNoEt.getText().toString(), "银行卡号", 13, 19, dialog)) {
			cardNoEt.requestFocus();
			return false;
		}
		return true;
	}
	
	private void onNextStep() {
		MobclickAgent2.onEvent(this, "bindcard_addcard_nextstep");
		com.e.a.a(this,"bindcard_addcard_nextstep");
		// 跳下一步校验卡bin
		if (checkCardNoLength()) {
			// The card number is sent for a card-bin lookup, and showCardBinResult uses the answer
			// to choose the next screen.
			RequestHelper.post("newNocardPay/queryCardBin.sxf").setSilent(true).addParam("Ono", cardNoEt.getText().toString()).setCallback(new RequestCallback(this) {		
				@Override
				public void requestSuccess(String requestUrl, Object obj) {
					handleSuccess(requestUrl,(ResultMap)obj);
				}				
				public void handleSuccess(String requestUrl, ResultMap result) {
					showCardBinResult(result);
					
				}
			}).execute();
		}
	}
	private void showCardBinResult(ResultMap result){
		// Card types "05" and "06" stop with a warning; any other type, including a missing one,
		// opens card binding.
		if("05".equals(String.valueOf(result.get("Ctp")))){
			dialog.showWarning("不支持的卡类型");
		}else if("06".equals(String.valueOf(result.get("Ctp")))){
			dialog.showWarning("该卡暂不支持，您可以先绑定信用卡");
		}else{
			Intent intent = new Intent(this,BindCardPayActivity.class);
			intent.putExtra("ins_cd", String.valueOf(result.get("InsCd")));
			intent.putExtra("card_tp", String.valueOf(result.get("Ctp")));
			intent.putExtra("card_nm", String.valueOf(result.get("Cnm")));			
			intent.putExtra("card_no", cardNoEt.getText().toString());
			// The quick-pay flag is passed through from this screen's own intent, defaulting to
			// false.
			intent.putExtra("has_open_quick_pay", getIntent().getBooleanExtra("has_open_quick_pay", false));
			startActivity(intent);
		}
	}	
}
