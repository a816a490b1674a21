/*
 * Binds a bank card in two server steps. initView runs loadIntentExtras before initViews, because
 * fillViews reads the card number, name and ID number set there. The card type and a stored ID
 * number decide which form sections show and whether the identity fields can be edited. Submit
 * validates the form and posts the bind request, whose success opens an SmsDialog that reports
 * back through onCodeSubmitted and onResendRequested. A verified code closes QueryCardPayActivity,
 * may tell CardListPayActivity that a bind finished, and then either leads to payment-password
 * setup or finishes.
 */
package com.talvatia.mgr.pay;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.dialog.CustomDialog;
import com.talvatia.mgr.dialog.PromptDialog;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.pay.dialog.SmsDialog;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.IDCard;
import com.talvatia.mgr.util.QuickPayUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.util.UserIdTextWatcher;
import com.fenbetec.widget.picker.DateTimePopup;

import java.util.Calendar;
import java.util.Map;

public class BindCardPayActivity extends BaseActivity implements
		DatePickerDialog.OnDateSetListener, SmsDialog.SmsCallback {
	private TextView cardTypeView, cardNoView;
	private EditText idCardEdit, userNameEdit, cvnEdit, validDateEdit;
	EditText phoneEdit;

	private View userInfoLayout, userTypeLayout, creditLayout;

	private DateTimePopup datePicker;// 有效期日期选择
	private PromptDialog cvnPrompt, expiryPrompt;

	private SmsDialog smsDialog;

	/**
	 * Replaced in loadIntentExtras by the "card_tp" extra, which is null when that extra is
	 * absent; QuickPayUtil then decides the card kind from it.
	 */
	private String cardType = "";
	/**
	 * After loadIntentExtras, idCardNo is either the non-empty session value or "", never null,
	 * while userName can still be null when neither source supplies it.
	 */
	private String userName, idCardNo, cardNo, cardName;

	/**
	 * The session ID number decides where identity comes from. When it is non-empty, the name also
	 * comes from the session. Otherwise the name comes from the "key_user_name" extra and the ID
	 * number is reset, so the user types it in.
	 */
	private void loadIntentExtras() {
		Intent intent = getIntent();
		cardNo = intent.getStringExtra("card_no");
		cardName = intent.getStringExtra("card_nm");
		cardType = intent.getStringExtra("card_tp");
		idCardNo = UserSession.getIdCardNo();
		if (!TextUtils.isEmpty(idCardNo)) {
			userName = UserSession.getLoginName();
		} else {
			userName = intent.getStringExtra("key_user_name");
			idCardNo = "";
		}
	}

	/**
	 * Looks up the form widgets, builds the two help prompts and the expiry picker, and fills the
	 * form; when an ID number was preloaded, the identity fields are locked so the bind uses the
	 * stored identity.
	 */
	private void initViews() {
		userInfoLayout = findViewById(R.id.user_info_layout);
		userTypeLayout = findViewById(R.id.userTypeLayout);
		creditLayout = findViewById(R.id.credit_layout);
		cardTypeView = (TextView) findViewById(R.id.card_type);
		cardNoView = (TextView) findViewById(R.id.cardNoEt);

		idCardEdit = (EditText) findViewById(R.id.id_card);
		idCardEdit.addTextChangedListener(new UserIdTextWatcher());
		userNameEdit = (EditText) findViewById(R.id.user_name);

		cvnEdit = (EditText) findViewById(R.id.cvn2_et);
		cvnEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		validDateEdit = (EditText) findViewById(R.id.vailed_date_et);
		// viewClick handles this id by showing the date picker, so the expiry is chosen rather
		// than typed.
		validDateEdit.setOnClickListener(this);

		phoneEdit = (EditText) findViewById(R.id.phoneNoEt);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		cvnPrompt = new PromptDialog(this, R.drawable.prompt_cvn,
				getString(R.string.prompt_str_cvn));
		expiryPrompt = new PromptDialog(this, R.drawable.prompt_expiry_date,
				getString(R.string.prompt_str_expiry_date));
		fillViews();
		findViewById(R.id.submit).setOnClickListener(this);

		if (!TextUtils.isEmpty(idCardNo)) {
			userNameEdit.setEnabled(false);
			idCardEdit.setEnabled(false);
			userTypeLayout.setVisibility(View.GONE);
		} else {
			userNameEdit.setEnabled(true);
			idCardEdit.setEnabled(true);
		}
		datePicker = new DateTimePopup(this, 4,
				Calendar.getInstance().get(Calendar.YEAR),
				Calendar.getInstance().get(Calendar.YEAR) + 50);
		datePicker
				.setOnDateTimeSelectedListener(new DateTimePopup.OnDateTimeSelectedListener() {

					@Override
					public void onDateTimeSelected(int year, int monthOfYear,
												   int dayOfMonth, int hour, int minute, int second) {
						// Writes the expiry as MMYY, using the month as the popup gives it rather
						// than incrementing it as onDateSet does: month 3 of year 2031 gives "03"
						// + "31" = "0331".
						String fullYear = "" + year;
						validDateEdit.setText((monthOfYear >= 10 ? monthOfYear
								: "0" + monthOfYear)
								+ fullYear.substring(2, 4));
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void fillViews() {
		idCardEdit.setText(idCardNo);
		userNameEdit.setText(userName);
		if (!TextUtils.isEmpty(idCardNo)) {
			userTypeLayout.setVisibility(View.GONE);
		} else {
			userTypeLayout.setVisibility(View.VISIBLE);
		}

		String cardNoLast = "";
		// Needs a non-null cardNo of at least four characters. A 19-digit number shows its last
		// three digits and any other length shows its last four, so a number ending in 5678 shows
		// "678" at 19 digits and "5678" at 16.
		if (cardNo.length() == 19)
			cardNoLast = cardNo.substring(cardNo.length() - 3, cardNo.length());
		else
			cardNoLast = cardNo.substring(cardNo.length() - 4, cardNo.length());
		cardNoView.setText(cardName + "(" + cardNoLast + ")");
		// Checked in the order debit, prepaid, credit. Only the credit branch shows the CVN2 and
		// expiry section, and the prepaid branch also hides the user type section that the lines
		// above may have shown.
		if (isDebitCard()) {
			cardTypeView.setText("储蓄卡");
			creditLayout.setVisibility(View.GONE);
		} else if (isPrepaidCard()) {
			cardTypeView.setText("示例预付卡");
			creditLayout.setVisibility(View.GONE);
			userTypeLayout.setVisibility(View.GONE);
		} else if (isCreditCard()) {
			creditLayout.setVisibility(View.VISIBLE);
			cardTypeView.setText("信用卡");
		}

	}

	/**
	 * The expiry field opens the picker and explain_layout does nothing; any other click is
	 * treated as submit, which validates first and then posts the bind request. An exception
	 * thrown before execute, such as from encryption, is printed and no request is sent.
	 */
	@Override
	public void viewClick(View v) {
		if (v.getId() == R.id.vailed_date_et) {
			datePicker.show();
		} else if (v.getId() == R.id.explain_layout) {
			return;
		} else {
            if (!validateInput()) {
                return;
            }
            try {
                MobclickAgent2.onEvent(this, "bindcard_cardverify_nextstep");
				AnalyticsHelper.trackEvent(BindCardPayActivity.this, "bindcard_cardverify_nextstep");
				Map<String, Object> params = RequestHelper.buildCommonParams();
				params.put("Ono", cardNo);
				params.put("OCerTp", "0");
				params.put("OCerNo", idCardEdit.getText().toString());
				params.put("Onm", userNameEdit.getText().toString());
				if (creditLayout.getVisibility() == View.VISIBLE) {
					// CVN2 and expiry date are sent together, encrypted, as "Cvn"
					String expiryDate = cvnEdit.getText() + ""
							+ validDateEdit.getText();
					// With CVN2 "123" and expiry "0331" the encrypted plain text is "1230331",
					// while ValidDate itself is sent empty.
					params.put("ValidDate", "");
					String expiryDateCrypt = EncryptUtils
							.rsaEncrypt(expiryDate);
					params.put("Cvn", expiryDateCrypt);
				}
				params.put("Mno", String.valueOf(phoneEdit.getText()));
				RequestHelper.post("newNocardPay/bindCard.sxf")
						.setSilent(true).addParams(params)
						.setCallback(new RequestCallback(this) {

							@Override
							public void requestSuccess(String resultCode,
									Object result) {
								handleSuccess(resultCode, (ResultMap) result);
							}

							public void handleSuccess(String resultCode,
									ResultMap resultMap) {
								// One SmsDialog is created and reused across submits. Registering
								// this activity as its callback routes the entered code to
								// onCodeSubmitted and resend taps to onResendRequested.
								// showError(false) clears an error left from an earlier failed
								// code, and the dialog is dismissed in onCodeSubmitted's success
								// path.
								if (smsDialog == null) {
									smsDialog = new SmsDialog(currentActivity);
								}
								smsDialog.show();
								smsDialog.setCallback(BindCardPayActivity.this);
								smsDialog.startCountdown();
								smsDialog.setAutoDismiss(false);
								smsDialog.showError(false);
							}
						}).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected int getLayoutId() {
		MobclickAgent2.onEvent(this, "bindcard_cardverify_pv_BindCardPayActivity");
		return R.layout.pay_activity_bind_card;
	}

	@Override
	protected void initView() {
		titleBar.setTitle("绑定银行卡");
		loadIntentExtras();
		initViews();
	}

	/**
	 * Makes the newly bound card the default payment card. It is called from the verification
	 * success path only when the card list came from a payment, and its response is not used.
	 */
	private void setDefaultCard() {
		RequestHelper.post("nocardPay/setDefaultPayCard.sxf").setSilent(false)
		.addParam("Ono", cardNo).setCallback(new RequestCallback(this) {
			@Override
			public void requestSuccess(String resultCode,
									   Object result) {
				handleSuccess(resultCode, (ResultMap) result);
			}

			public void handleSuccess(String resultCode,
									  ResultMap resultMap) {

			}
		}).execute();
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure, focusing that field; the
	 * helpers report the problem through the inherited dialog. Identity is checked only while its
	 * layout is visible, CVN2 and expiry only for the credit section, and the phone number always.
	 */
	private boolean validateInput() {
		if (userInfoLayout.getVisibility() == View.VISIBLE) {

            if (!validateUserInfo()) {
                return false;
            }
        }
        if (creditLayout.getVisibility() == View.VISIBLE) {
            if (!StringUtil.checkLengthIsOk(cvnEdit.getText().toString(),
                    "CVN2", 3, dialog)) {
                cvnEdit.requestFocus();
                return false;
            }

            if (!StringUtil.checkLengthIsOk(validDateEdit.getText().toString(),
                    "有效期", 4, dialog)) {
                validDateEdit.requestFocus();
                return false;
            }
            // Runs only after the expiry passed the length check of 4, so the first two
            // characters, the MM of MMYY, exist and must form a month.
            if (!StringUtil.isMonth(String.valueOf(validDateEdit.getText())
                    .substring(0, 2))) {
                dialog.showWarning("有效期格式错误");
                validDateEdit.requestFocus();
                return false;
            }
        }
        if (!StringUtil.isMobileNO(phoneEdit.getText().toString(),
                "手机号码", dialog)) {
            phoneEdit.requestFocus();
            return false;
        }
        return true;
    }

	/**
	 * Accepts an ID number of 18 or 15 characters that also passes IDCard.isIdCard, then a name of
	 * 2 to 20 characters with no "*"; each failure warns and focuses that field.
	 */
	private boolean validateUserInfo() {
		if (!StringUtil.checkLengthIsOk(idCardEdit.getText().toString(),
				"身份证号码", new Integer[] { 18, 15 }, dialog)) {
			idCardEdit.requestFocus();
			return false;
		}
		if (!IDCard.isIdCard(idCardEdit.getText().toString())) {
			dialog.showWarning("身份证不正确！");
			idCardEdit.requestFocus();
			return false;
		}

		// userName is only read from the field when nothing was preloaded. The "*" test reads the
		// field, which is what is sent as the name.
		if (userName == null)
			userName = userNameEdit.getText().toString();

		if (userNameEdit.getText().toString().contains("*")) {
			userNameEdit.requestFocus();
			dialog.showWarning("用户名不正确！");
			return false;
		}
		if (!StringUtil.checkLengthIsOk(userNameEdit.getText().toString(),
				"用户姓名", 2, 20, dialog)) {
			userNameEdit.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Opens payment-password entry with pwd_type 1 and closes both QueryCardPayActivity and this
	 * screen, so going back does not return into the bind flow.
	 */
	private void gotoInputPwd() {
		Intent intent = new Intent(BindCardPayActivity.this,
				InputPwdPayActivity.class);
		intent.putExtra("pwd_type", 1);
		startActivity(intent);
		ActivityCollector.finishActivities(QueryCardPayActivity.class);
		finish();
	}

	private boolean isCreditCard() {
		return QuickPayUtil.isCreditCard(cardType);
	}

	private boolean isDebitCard() {
		return QuickPayUtil.isDebitCard(cardType);
	}

	private boolean isPrepaidCard() {
		return QuickPayUtil.isTalvatiaCard(cardType);
	}

	public void showCVNdialog(View v) {
		cvnPrompt.setImage(R.drawable.prompt_cvn);
		cvnPrompt.show();
	}

	public void showExpirydialog(View v) {
		expiryPrompt.setImage(R.drawable.prompt_expiry_date);
		expiryPrompt.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
						  int dayOfMonth) {
		// monthOfYear从0开始计数
		String fullYear = "" + year;
		// Year 2031 with monthOfYear 8 becomes month 9 and the text "0931"; substring(2, 4) takes
		// the last two digits of a four-digit year.
		monthOfYear++;
		validDateEdit.setText((monthOfYear >= 10 ? monthOfYear : "0"
				+ monthOfYear)
				+ fullYear.substring(2, 4));
	}

	/**
	 * Asks m12.do for a new code, sending the phone number as both Lid and Mno with Status 1. On
	 * success it confirms with a toast and clears the dialog's error state.
	 */
	@Override
	public void onResendRequested() {
		RequestHelper.post("m12.do").setSilent(true)
				.addParam("Lid", phoneEdit.getText().toString())
				.addParam("Mno", phoneEdit.getText().toString())
				.addParam("Status", 1)
				.setCallback(new RequestCallback(this) {

					@Override
					public void requestSuccess(String resultCode,
							Object result) {
						handleSuccess(resultCode, (ResultMap) result);
					}

					public void handleSuccess(String resultCode,
							ResultMap resultMap) {
						showToast("验证码已发送");
						smsDialog.showError(false);
					}
				}).execute();
	}

	/**
	 * Posts the code for verification. On failure, requestFail keeps the base handling and marks
	 * the SmsDialog's error state if the dialog is still showing; on success, the bind flow is
	 * wrapped up below.
	 */
	@Override
	public void onCodeSubmitted(String code) {
		RequestHelper.post("newNocardPay/verCheck.sxf")
				.setSilent(true)
				.addParam("VerCd", code)
				.setErrorMode(RequestHelper.ErrorMode.TOAST)
				.setFailMessage("验证码错误，请重新获取后再试")
				.setCallback(new RequestCallback(this) {

					@Override
					public void requestSuccess(String resultCode,
							Object result) {
						handleSuccess(resultCode, (ResultMap) result);
					}

					public void handleSuccess(String resultCode,
							ResultMap resultMap) {

						if (smsDialog != null) {
							smsDialog.dismiss();
						}
						ActivityCollector
								.finishActivities(QueryCardPayActivity.class);
						// If a CardListPayActivity opened from a payment is still alive,
						// bindCompleted makes its next loadCards return the default card to the
						// payment. setDefaultCard makes the new card that default.
						CardListPayActivity cardlistActivity = (CardListPayActivity) ActivityCollector
								.getActivity(CardListPayActivity.class);
						if (cardlistActivity != null
								&& cardlistActivity instanceof CardListPayActivity) {
							CardListPayActivity act = cardlistActivity;
							if (act.fromPay) {
								act.bindCompleted = true;
								setDefaultCard();
							}
						}
						showToast("绑定卡成功");
						// When real-name status is not yet PASSED, the status is set to "1" and
						// the entered name and ID are saved to the session. The warning dialog
						// then requires password setup, with both its button and cancelling
						// leading to gotoInputPwd. Users already PASSED just leave this screen.
						if (!UserSession.RealNameStatus.PASSED.equals(UserSession.getRealNameStatus())) {
							UserSession.setRealNameStatus("1");
							UserSession.setLoginName(userNameEdit.getText()
									.toString());
							UserSession.setIdCardNo(idCardEdit.getText()
									.toString());
							CustomDialog customDialog = dialog.getWarningDialog();
							if (customDialog != null) {
								customDialog
										.builder()
										.withMessage("您还未设置支付密码，为了您的交易安全，请先设置支付密码再进行交易操作!")
										.withCancelListener(new DialogInterface.OnCancelListener() {

											@Override
											public void onCancel(
													DialogInterface dialog) {
												gotoInputPwd();
											}
										})
										.withType(2)
										.withButtonText("确定")
										.withButtonListener(new CustomDialog.DialogButtonListener() {

											@Override
											public void dialogBtnClick(int id) {
												gotoInputPwd();
											}
										}).show();
							}
						} else {
							finish();
						}
					}

					@Override
					public void requestFail(String code, String msg,
                                            String json, RequestHelper.RequestBuilder requestBuilder) {
						super.requestFail(code, msg, json, requestBuilder);
						if (smsDialog != null && smsDialog.isShowing()) {
							smsDialog.showError(true);
						}
					}

				}).execute();
	}
}
