/*
 * Lets the user pick a start and end date for account transactions and, once they pass validation,
 * opens TalvatiaAccTransactionRecordListActivity with the two dates as the "begin" and "end"
 * extras. Both date fields are read-only but clickable. Picked dates come back through
 * onActivityResult in the "currentDay" extra, and pickerTarget decides which field receives the
 * date. selectedBeginDate and selectedEndDate mirror the field text, and validateInput checks
 * those two values.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvatia.mgr.R;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.PromptEditText;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：账户交易记录选择时间界面
 */
public class TalvatiaAccTransactionActivity extends AbstractActivity implements

View.OnClickListener {

    public static final String TAG = "TalvatiaAccTransactionActivity";
    private PromptEditText beginDateInput;
    // 终止日期
    private PromptEditText endDateInput;
    // 时间选择
    String pickerTarget = "";
    // 选择的起始日期结果
    private String selectedBeginDate = "";
    // 选择的结束日期结果
    private String selectedEndDate = "";
    private DialogManager dialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleResId = R.string.lottery_center;
        setContentLayout(R.layout.talvatia_acc_transaction_select_date,
                R.layout.opr_title_bar, getString(R.string.acc_details));
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
    	super.onPause();
    }
    protected void initViews() {
        dialogHelper = new DialogManager(this);

        findViewById(R.id.credit_card_next).setOnClickListener(this);

        beginDateInput = (PromptEditText) findViewById(R.id.begin_date);
        beginDateInput.setPromptText("起始日期：");
        beginDateInput.setEditable(false);
        beginDateInput.setEnabled(true);
        // Today's date as yyyy-MM-dd is built once and reused for both defaults.
        StringBuffer time = new StringBuffer();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        time.append(dateFormat.format(new Date()));
        beginDateInput.setOnClickListener(new BeginDateClickListener(this));


        endDateInput = (PromptEditText) findViewById(R.id.end_date);
        endDateInput.setPromptText("结束日期：");
        endDateInput.setEditable(false);
        endDateInput.setEnabled(true);
        endDateInput.setOnClickListener(new EndDateClickListener(this));

        // The end date is set before the buffer changes, because the replace below edits the same
        // StringBuffer in place.
        endDateInput.setText(time.toString());
        // 起始日期默认为当月1日
        beginDateInput.setText(time.replace(8, 10, "01").toString());
        selectedBeginDate=beginDateInput.getText().toString();
        selectedEndDate=endDateInput.getText().toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or any result other than OK, leaves both dates unchanged.
        if (resultCode == RESULT_OK) {
            if (pickerTarget.equals("begin")) {
                beginDateInput.setText(data.getStringExtra("currentDay"));
                selectedBeginDate=beginDateInput.getText().toString();
            } else if (pickerTarget.equals("end")) {
                endDateInput.setText(data.getStringExtra("currentDay"));
                selectedEndDate=endDateInput.getText().toString();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_btn: {
                finish();
                break;
            }
            case R.id.credit_card_next: {// 跳转交易列表界面
                if (validateInput()) {
                    intent = new Intent(this, TalvatiaAccTransactionRecordListActivity.class);
                    // The list activity reads these two keys back from its intent extras.
                    intent.putExtra("begin", selectedBeginDate);
                    intent.putExtra("end", selectedEndDate);
                    startActivity(intent);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 校验用户选择的日期<br>
     * 1.起始日期不能早于系统开始日期<br>
     * 2.对比起始日期和结束日期的大小关系 <br>
     * 3.结束日期不能晚于当前日期<br>
     * 4.起始和结束日期必须是同一个月份
     *
     * @return true表示通过校验，false表示未通过校验
     */
    private boolean validateInput() {
        // isDateBefore returns an Integer that may be null, and null counts as failure here; each
        // check calls it twice, once for the null test and once for the sign test. Only a positive
        // result fails this check and the next, so equal dates pass both.
        if (StringUtil.isDateBefore("2012-12-01", selectedBeginDate) == null || StringUtil.isDateBefore("2012-12-01", selectedBeginDate) > 0) {
            dialogHelper.showAlert("没有交易记录，请重新选择");
            return false;
        }

        if (StringUtil.isDateBefore(selectedBeginDate, selectedEndDate) == null || StringUtil.isDateBefore(selectedBeginDate, selectedEndDate) > 0) {
            dialogHelper.showAlert("结束日期必须大于起始日期，请重新选择");
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = format.format(new Date());
        // Here a negative result fails, with today as the first argument, so an end date equal to
        // today passes.
        if (StringUtil.isDateBefore(nowDate, selectedEndDate) == null || StringUtil.isDateBefore(nowDate, selectedEndDate) < 0) {
            dialogHelper.showAlert("结束日期不能大于当前日期，请重新选择");
            return false;
        }

        // Compares the yyyy-MM prefix, so two dates a few days apart still fail if they fall in
        // different months.
        if (!selectedBeginDate.subSequence(0, 7).equals(selectedEndDate.subSequence(0, 7))) {
            dialogHelper.showAlert("起始日期和结束日期必须为同一月，请重新选择");
            return false;
        } else {
            return true;
        }

    }

}
