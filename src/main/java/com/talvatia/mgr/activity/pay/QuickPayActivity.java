package com.talvatia.mgr.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.QuickPayInputCardNoActivity;
import com.talvatia.mgr.adapter.CardListAdapter;
import com.talvatia.mgr.config.PaymentConfig.RechargeType;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyImageEditText;

import java.util.List;

/**
 * Quick payment with a saved bank card. An SMS code is also required when "trans_ast" is "1".
 */
public class QuickPayActivity extends AbsPayActivity {
    private CardListAdapter cardAdapter;
    private ListView cardList;
    private FyImageEditText smsCodeEdit;
    private Button repeatSmsButton;
    private boolean smsRequired;
    private String recordType2;
    private boolean smsSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.quick_pay_confirm, R.layout.opr_title_bar,
                getString(R.string.fy_quick_payment));
        setupViews();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setRightTopText(getString(R.string.bind_new_card));
        cardAdapter = new CardListAdapter(this, 0);
        cardList = (ListView) findViewById(R.id.quick_pay_mycard_list);
        cardList.setAdapter(cardAdapter);
        cardList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        smsCodeEdit = (FyImageEditText) findViewById(R.id.sms_edittext);
        smsCodeEdit.setLabel("短信验证码");
        smsCodeEdit.setMaxLength(4);
        smsCodeEdit.setEditInputType(InputType.TYPE_CLASS_NUMBER);
        repeatSmsButton = (Button) findViewById(R.id.repeat_get_sms);
        repeatSmsButton.setOnClickListener(this);
        // Must run before extras is read below. onCreate precedes onResume, so loadIntentData has
        // not filled extras yet, and loadBankCards assigns it.
        loadBankCards();
        recordType2 = StringUtil.checkRecordType(extras
                .getString("transfer_code"));
        bindPageTitle(TransInfoConfirmActivity.class.getName(), recordType2);
        // Without SMS, the code field and resend button are hidden and the code is not validated.
        // VerCd is then sent as the empty field text.
        smsRequired = "1".equals(extras.getString("trans_ast"));
        smsSent = false;
        if (!smsRequired) {
            findViewById(R.id.layout_sms).setVisibility(View.GONE);
            repeatSmsButton.setVisibility(View.GONE);
        }
    }

    private void loadBankCards() {
        // The extra is a list whose first element is itself the card list.
        List cardInfo = (List) getIntent().getParcelableArrayListExtra(
                "quick_pay_bank_list").get(0);
        cardAdapter.setCards(cardInfo);
        extras = getIntent().getExtras();
        if (extras == null) {
            finish();
        }
    }

    @Override
    public void onRightTopBtnClick(View view) {
        Intent intent = new Intent(this, QuickPayInputCardNoActivity.class);
        intent.putExtra("has_open_quick_pay", getIntent().getBooleanExtra(
                "has_open_quick_pay", false));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Reset before every click and set again only by sendSmsCode. This way, a side response is
        // treated as the SMS reply only right after a resend request.
        smsSent = false;
        super.onClick(v);
        switch (v.getId()) {
            case R.id.repeat_get_sms:
                sendSmsRequest();
                break;

            default:
                break;
        }
    }

    private void sendSmsRequest() {
        if (isCardSelected()) {
            requestSms(String.valueOf(cardAdapter.getSelectedCard().getBankPhone()), true);
            smsSent = true;
        }
    }

    private boolean isCardSelected() {
        // A negative position means no card is chosen.
        if (cardAdapter.getSelectedPosition() >= 0) {
            return true;
        } else {
            messageDialog.showMessage("请选择支付卡");
        }
        return false;
    }

    private boolean validateQuickPay() {
        if (isCardSelected()) {
            if (smsRequired
                    && !StringUtil.checkLengthIsOk(smsCodeEdit.getInputText(), "短信验证码", 4, messageDialog)) {
                smsCodeEdit.requestFocus();
                return false;
            }
            if (!StringUtil.checkLengthIsOk(pinEdit.getInputText(), "支付密码",
                    6, 32, messageDialog)) {
                pinEdit.requestFocus();
                return false;
            }
            return true;
        }
        return false;
    }

    public void quickPayConfirm(View view) {
        if (validateQuickPay()) {
            buildPayRequest();
            // Added after buildPayRequest, on top of the common payment fields.
            putParam("Ono", cardAdapter.getSelectedCard().getSaleNum());
            putParam("VerCd", String.valueOf(smsCodeEdit.getInputText()));
            sendRequest(payType + RechargeType.suffixOf(payType));
        }
    }

    @Override
    protected void handleResponse(ResultMap jsonStr) {
        // The SMS reply is checked before find-back. Side replies matching neither are ignored,
        // unlike the base class, which opens the success page for them.
        if (isSideRequest() && smsSent) {
            ((TextView) findViewById(R.id.textview_sms)).setText("短信验证码已发送至"
                    + StringUtil.replaceStrToX(
                    String.valueOf(cardAdapter.getSelectedCard().getBankPhone()), 3,
                    7) + "的手机");
            startSmsCountdown(repeatSmsButton);
        } else if (isSideRequest() && findBackClicked) {
            openFindBackPass();
        } else if (!isSideRequest()) {
            openSuccessPage();
        }
    }
}
