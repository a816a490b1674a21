package com.talvatia.mgr.activity.pay;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.talvatia.mgr.R;
import com.talvatia.mgr.config.PaymentConfig.RechargeType;
import com.talvatia.mgr.fee.LoadingDialog;
import com.talvatia.mgr.fee.MessageDialog;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.IDCard;
import com.talvatia.mgr.util.LotteryUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyImageEditText;

/**
 * Password payment screen. For lottery purchases it can also collect the buyer's name and ID
 * number.
 */
public class AccountPayActivity extends AbsPayActivity {

	private static final String classTag = "PayActivity";
	private FyImageEditText userNameEdit;
	private FyImageEditText idCardEdit;
	private String userName;
	private String idCardNo;
	private View userInfoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_pay, R.layout.opr_title_bar,
				getString(R.string.msr_page));
		setupViews();
	}

	/**
	 * Value 0 makes validateUserInfo run full ID card validation; any other value only checks that
	 * the field is not empty.
	 */
	private int idType = 0;

	@Override
	protected void setupViews() {
		super.setupViews();
		userName = "";
		idCardNo = "";
		loadingHelper = new LoadingDialog(this);
		messageDialog = new MessageDialog(this);
		findViewById(R.id.confirm_order).setOnClickListener(this);
		userInfoLayout = findViewById(R.id.user_info);
		userNameEdit = (FyImageEditText) findViewById(R.id.user_name);
		idCardEdit = (FyImageEditText) findViewById(R.id.id_card);
		userNameEdit.setMaxLength(20);
		userNameEdit.setEditInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		userNameEdit.setClearable(true);
		idCardEdit.setMaxLength(20);
		idCardEdit.setClearable(true);
		userNameEdit.setHintRes(R.string.please_input_user_name);
		idCardEdit.setHintRes(R.string.please_input_idcard_no);
		// The user info block is only toggled for lottery purchases. For other types it keeps its
		// layout visibility.
		if (RechargeType.BuyLottery.equals(payType)) {
			if (LotteryUtil.isNeedInputUserInfo()) {
				userInfoLayout.setVisibility(View.VISIBLE);
				// prefill with the stored user data, partly masked
				userNameEdit.setInputText(StringUtil.replaceStrToX(UserSession.getLoginName(), 0));
				// Marked unedited so validateLotteryInfo uses the stored session values, not the
				// masked display text, unless the user types over it.
				userNameEdit.markUnedited();
				idCardEdit.setInputText(StringUtil.replaceStrToX(UserSession.getIdCardNo(), 4, 16));
				idCardEdit.markUnedited();
			} else {
				userInfoLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Blanks the lottery holder fields before buildPayRequest runs. This call must stay ahead of
	 * buildPayRequest so the values merged later are not wiped.
	 */
	private void clearLotteryUserParams() {
		if (RechargeType.BuyLottery.equals(payType)) {
			putParam("Cnm", "");
			putParam("Cno", "");
			putParam("Ctp", "");
		}
	}

	/**
	 * Name/ID checks run only while the info block is visible. The pin must be 6–32 characters,
	 * matching the field's max length of 32.
	 */
	private boolean validateInput() {
		if (isVisible(userInfoLayout)) {
			boolean nameAndIdValid = true;
			if (payType.equals(RechargeType.BuyLottery)) {
				nameAndIdValid = validateLotteryInfo();
			} else {
				nameAndIdValid = validateUserInfo();
				if (nameAndIdValid) {
					userName = userNameEdit.getInputText().toString();
					idCardNo = idCardEdit.getInputText().toString();
				}
			}
			if (!nameAndIdValid) {
				return false;
			}
		}

		if (!StringUtil.checkLengthIsOk(pinEdit.getInputText(), "支付密码",
				6, 32, messageDialog)) {
			pinEdit.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		// Set before super.onResume() so the tag is in place when intent data reloads.
		Constants.CUR_CLASS_NAME = classTag;
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// super first, so findBackClicked is reset before handling the confirm button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm_order:
			if (validateInput()) {
				submitPay();
			}
			break;
		default:
			break;
		}
	}

	private void submitPay() {
		clearLotteryUserParams();
		buildPayRequest();
		sendRequest(payType + RechargeType.suffixOf(payType));
	}

	/**
	 * Starts from the session values and replaces each one only if its field was edited. Both then
	 * pass the same name and ID rules as manual entry.
	 */
	private boolean validateLotteryInfo() {
		boolean pass = true;
		if (LotteryUtil.isNeedInputUserInfo()) {
			userName = UserSession.getLoginName();
			idCardNo = UserSession.getIdCardNo();
			if (userNameEdit.isEdited()) {
				userName = userNameEdit.getInputText().toString();
			}
			if (idCardEdit.isEdited()) {
				idCardNo = idCardEdit.getInputText().toString();
			}
			if (!validateUserName()) {
				return false;
			}
			return validateIdCard();
		}
		return pass;
	}

	private boolean validateUserInfo() {
		if (isVisible(userNameEdit)) {
			userName = userNameEdit.getInputText().toString();
			if (!validateUserName()) {
				return false;
			}
		}
		if (isVisible(idCardEdit)) {
			idCardNo = idCardEdit.getInputText().toString();
			if ("0".equals(String.valueOf(idType))) {
				return validateIdCard();
			} else if (idCardEdit.getInputText().length() == 0) {
				messageDialog.showDialog(2, "证件号码不能为空");
				idCardEdit.requestFocus();
				return false;
			}
		}
		return true;
	}

	/**
	 * The ID must be 18 or 15 characters long and then pass IDCard.isIdCard.
	 */
	private boolean validateIdCard() {
		if (!StringUtil.checkLengthIsOk(idCardNo, "身份证号码", new Integer[] {
				18, 15 }, messageDialog)) {
			idCardEdit.requestFocus();
			return false;
		} else if (!IDCard.isIdCard(idCardNo)) {
			messageDialog.showMessage("身份证不正确！");
			idCardEdit.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * The name must be 2–10 characters and contain no "*".
	 */
	private boolean validateUserName() {
		if (!StringUtil.checkLengthIsOk(userName, "身份证姓名",
				2, 10, messageDialog)) {
			userNameEdit.requestFocus();
			return false;
		} else if (userName.contains("*")) {
			messageDialog.showMessage("身份证姓名" + "不正确！");
			userNameEdit.requestFocus();
			return false;
		}
		return true;
	}

}
