/*
 * Collects a mobile number and a recharge amount, creates a recharge order on the server and
 * passes the returned order id to the payment flow. The number can be typed, picked from an
 * autocomplete list, filled with the logged-in id on resume, or taken from the device contacts
 * through onActivityResult. The radio group keeps amount current. checkInput gates submitOrder,
 * whose callback chains into PayManager and, on success, opens the transaction detail screen.
 */
package com.talvatia.mgr.act;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.IdRes;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.ContextScopedManager;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.TransInfoDetailActivity;
import com.talvatia.mgr.dialog.WarningDialogHolder;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.pay.PayManager;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.util.ViewUtils;
import com.talvatia.mgr.view.FyImageEditText;

public class PhoneRechargeActivity extends BaseActivity {


    /**
     * Wrapped number input. initView caps it at 11 digits, but onActivityResult widens the cap to
     * fit a picked contact's raw number.
     */
    private FyImageEditText mobileEdit;
    private RadioGroup feeGroup;
    /**
     * Value of the checked radio button (50, 100 or 300). It is 0 only until the default check in
     * initView fires, and checkInput refuses to submit while it is 0.
     */
    private int amount;
    /**
     * Scratch holder for the contact number being parsed in onActivityResult.
     */
    String phoneNumber;
    /**
     * Set to 1 on any return from the contact picker, including a cancel, and never cleared here.
     * onActivityResult runs before onResume on return, so from that resume onward onResume skips
     * the autocomplete load and the login-id prefill.
     */
    private int contactPicked = 0;

    @Override
    protected void initView() {
        titleBar.setTitle("手机充值");
        titleBar.setRightText("通讯录");

        mobileEdit = (FyImageEditText)findViewById(R.id.mobile_recharge);
        mobileEdit.setOnShowDropClickListener(this);
        mobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mobileEdit.setMaxLength(11);
        mobileEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        feeGroup = (RadioGroup)findViewById(R.id.feeRg);
        // The listener is attached before the default check below, so that check also sets amount.
        // An id outside the three cases leaves the previous value.
        feeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch(i){
                    case R.id.recharge_money_100:
                        amount = 100;
                        break;
                    case R.id.recharge_money_50:
                        amount = 50;
                        break;
                    case R.id.recharge_money_300:
                        amount = 300;
                        break;
                }
            }
        });
        // Fires the listener above, so amount starts at 100 without any user action.
        feeGroup.check(R.id.recharge_money_100);
        createClickBuilder().setClick(R.id.recharge_phone_next);
        // Only the checked state of this view matters. The listener ignores changes, and
        // checkInput reads the state through getFyXieYiCheck at submit time.
        ViewUtils.setFyXieYiView(this, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        }, "b05");
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Request code 0 is the only one this screen starts, and onActivityResult does not inspect
        // it.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 0);

    }

    @Override
    public void viewClick(View viewClick) {
        switch (viewClick.getId()) {
            case R.id.btn_show_drop:
                mobileEdit.getEditText().showDropDown();
                break;
            case R.id.recharge_phone_next:
                // Logs the tap to both analytics trackers before validation, so rejected attempts
                // are counted too.
                AnalyticsHelper.trackEvent(this, "payphone_querymoney");
                MobclickAgent2.onEvent(this, "payphone_querymoney");
                if (!checkInput())
                    return;
                submitOrder();
                break;
        }

    }


    private void submitOrder() {
        // Silent order creation. Amt is built by string concatenation that appends two zeros, so
        // 50 becomes "5000". Mno sends the field text as it is.
        RequestHelper.post("fly/fly.sxf").setSilent(true)//
                .addParam("TxnTp", "1")//
                .addParam("Action", "crtOrder")//
                .addParam("BusiId",//
                        1)//
                .addParam("Amt", this.amount + "00")//
                .addParam("Mno", this.mobileEdit.getText().toString())//
                .setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String rc, Object result) {
                        onOrderCreated(rc, (ResultMap) result);
                    }

                    public void onOrderCreated(String rc, ResultMap result) {
                        // The server's order id drives both the payment call and, after success,
                        // the detail screen.
                        final String orderId = result.getString("OrderId");
                        // PayManager runs the payment for this order. On success the callback
                        // opens the detail screen with the same id and closes this one; otherwise
                        // it shows the payment message as a warning.
                        PayManager.getInstance().pay(orderId, PhoneRechargeActivity.this.currentActivity, new PayManager.PayCallback() {
                            @Override
                            public void onPayResult(boolean success, String payWay, String msg) {
                                if (success) {
                                    IntentUtils.builder(PhoneRechargeActivity.this.currentActivity, TransInfoDetailActivity.class).
                                            putExtra("order_id", orderId).
                                            startActivity();
                                    PhoneRechargeActivity.this.finish();
                                } else {
                                    PhoneRechargeActivity.this.dialog.showWarning(msg);
                                }
                            }
                        });
                    }
                }).execute();
    }

    /**
     * Checks run in order and stop at the first failure: 11-character length, mobile number
     * format, a nonzero amount, then the getFyXieYiCheck state. The StringUtil helpers show their
     * own warnings through dialogHolder.
     */
    private boolean checkInput()
    {
        WarningDialogHolder dialogHolder = ContextScopedManager.getInstance().getHelper(this);
        if (!StringUtil.checkLengthIsOk(
                mobileEdit.getText().toString(), "充值的手机号码", 11,dialogHolder)
               ) {
            // Focus returns to the number field so the user can correct it.
            mobileEdit.requestFocus();
            return false;
        }
        if (!StringUtil.isMobileNO(mobileEdit.getText()
                        .toString(), "充值的手机号码",dialogHolder)
                ) {
            mobileEdit.requestFocus();
            return false;
        }
        if (amount == 0) {
            dialogHolder.showWarning("充值金额不能为空,请选择充值金额");
            return false;
        }
        // No dialog is shown here; any message is left to getFyXieYiCheck.
        if (!ViewUtils.getFyXieYiCheck(PhoneRechargeActivity.this))
            return false;
        return true;
    }

    //    返回联系人
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        contactPicked = 1;
        if (resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            // Resolves the picked contact URI to its _ID first, then queries the phone data table
            // by that id.
            Cursor cursor = managedQuery(contactData, new String[]{ContactsContract.Contacts._ID}, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                return;
            }
            cursor.moveToFirst();//获得_ID的字符串
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            //取得电话号码
            ContentResolver resolver = getContentResolver();
            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            phoneNumber = null;
            // Each row overwrites phoneNumber, so for a contact with several numbers the last row
            // returned wins.
            while (phones.moveToNext()) {
                phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            phones.close();
            // 联系人没有电话号码时不处理
            if (phoneNumber == null) {
                return;
            }
            // Widens the length cap to the raw number before setText, so a number longer than 11
            // characters, with a country prefix and separators, is not cut by the 11-digit limit.
            mobileEdit.setMaxLength(phoneNumber.length());

            // Drops a country prefix by cutting at the first '1'. For example, "+86 139-1234-5678"
            // becomes "139-1234-5678", and the two replaces below turn it into "13912345678".
            if (phoneNumber.startsWith("+86") || phoneNumber.startsWith("86")) {
                phoneNumber = phoneNumber.substring(phoneNumber.indexOf("1"), phoneNumber.length());
            }
            phoneNumber = phoneNumber.replace(" ", "");
            phoneNumber = phoneNumber.replace("-", "");
            mobileEdit.setText(phoneNumber);
        }
    }

    @Override
    protected void onResume() {
        // Skipped once a contact has been picked; see contactPicked.
        if (contactPicked == 0) {
            // Loads autocomplete entries for the number field, keyed by "07". The btn_show_drop
            // click later shows them.
            StringUtil.setRoundAutoCompleteEditData(this, "07", mobileEdit.getEditText());
            // Prefills the logged-in user's id only when the field is empty, so text already typed
            // survives a resume.
            if (UserSession.isLogin() && TextUtils.isEmpty(mobileEdit.getText())) {
                mobileEdit.setText(UserSession.getLoginId());
            }
        }
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_phone_recharge;
    }
}
