package com.talvatia.mgr.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.pay.QueryFeeActivity;
import com.talvatia.mgr.config.PaymentConfig.RechargeType;
import com.talvatia.mgr.fee.MessageDialog;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyImageEditText;

import java.util.ArrayList;
import java.util.List;

public class QmoneyRechargeActivity extends QueryFeeActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

	private final static String TAG = "QmoneyRechargeActivity";
	
    private FyImageEditText qqEdit;

    private RadioButton amount10Radio;

    private RadioButton amount20Radio;

    private RadioButton amount30Radio;

    private RadioButton amount50Radio;

    private RadioButton amount100Radio;

    private Button nextButton;

    private List<String> amountOptions = new ArrayList<String>();

    private String selectedAmount;

    private MessageDialog feeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.q_money_recharge, R.layout.opr_title_bar,
                getString(R.string.qq_recharge_money_title));
        initViews();
        initAmountOptions();
    }

    /**
     * 初始化页面数据结构
     * 
     */
    private void initViews() {
        feeHelper = new MessageDialog(this);
        qqEdit = (FyImageEditText) findViewById(R.id.recharge_qq_number);
        qqEdit.setInputWidth(100);
        qqEdit.setMaxLength(11);
        qqEdit.setHintRes(R.string.click_here_input_qq);
        qqEdit.setMinLength(5);
        qqEdit.setOnDropDownClickListener(this);
        amount10Radio = (RadioButton) findViewById(R.id.recharge_money_10);
        amount10Radio.setOnCheckedChangeListener(this);
        amount20Radio = (RadioButton) findViewById(R.id.recharge_money_20);
        amount20Radio.setOnCheckedChangeListener(this);
        amount30Radio = (RadioButton) findViewById(R.id.recharge_money_30);
        amount30Radio.setOnCheckedChangeListener(this);
        amount50Radio = (RadioButton) findViewById(R.id.recharge_money_50);
        amount50Radio.setOnCheckedChangeListener(this);
        amount100Radio = (RadioButton) findViewById(R.id.recharge_money_100);
        amount100Radio.setOnCheckedChangeListener(this);
        nextButton = (Button) findViewById(R.id.recharge_qq_next);
        nextButton.setOnClickListener(this);
        
    }

    @Override
    protected void onResume() {
    	Constants.CUR_CLASS_NAME = TAG;
        StringUtil.setRoundAutoCompleteEditData(this, "08", qqEdit.getEditText());
        pageCode = "b06";
        titleResId = R.string.qq_recharge_money_title;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化充值金额选项
     * 
     */
    private void initAmountOptions() {
        amountOptions.add("10");
        amountOptions.add("20");
        amountOptions.add("30");
        amountOptions.add("50");
        amountOptions.add("100");
        selectedAmount = amountOptions.get(0);
        amount10Radio.setChecked(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_show_drop:
                qqEdit.getEditText().showDropDown();
                break;

            case R.id.recharge_qq_next:
                if (checkQqInput()) {
                    createOrder();
                }

                break;
        }
    }

    /**
     * 检查QQ号码输入是否正确
     */
    private boolean checkQqInput() {
        if (!StringUtil.checkLengthIsOk(this.qqEdit.getText(), "QQ号码", 5, 11,
                feeHelper)) {
            qqEdit.requestFocus();
            return false;
        }

        if (!checkCommonInput())
            return false;

        return true;
    }

    @Override
    protected void ensureHelpers() {
        rechargeType = RechargeType.QQRechage;
        amount = selectedAmount + "00";
        cardNo = qqEdit.getText().toString();
    }

    @Override
    protected void trackPaymentEvent() {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.qq_number))
                .append(qqEdit.getText().toString()).append("\n")
                .append(getString(R.string.recharge_money))
                .append(StringUtil.formatMoney(selectedAmount + "00"));
        requestBundle.putParam("qq", qqEdit.getText().toString());
        requestBundle.putParam("Amt", selectedAmount + "00");
        extras.putString("trans_order_info_str", sb.toString());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            int index = 0;
            switch (buttonView.getId()) {
                case R.id.recharge_money_10:
                    index = 0;
                    break;
                case R.id.recharge_money_20:
                    index = 1;
                    break;
                case R.id.recharge_money_30:
                    index = 2;
                    break;
                case R.id.recharge_money_50:
                    index = 3;
                    break;
                case R.id.recharge_money_100:
                    index = 4;
                    break;
            }
            selectedAmount = amountOptions.get(index);
        }

    }
}
