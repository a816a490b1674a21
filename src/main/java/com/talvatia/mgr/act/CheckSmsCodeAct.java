/*
 * Runs one SMS-code screen for four flows picked by the "type" extra: registration (2), password
 * recovery (1), pay-password reset (3) and login-password reset (4). initView adapts the layout to
 * the flow and wires watchers that enable the next button only once a code was requested, four
 * characters are entered and, for flows 1, 3 and 4, the password has at least six characters. The
 * count-down button requests the code, and an SMS reader and broadcast receiver may fill it in
 * while the screen is started. The next button then sends the code, and for the reset flows also
 * the new password, and moves on to a result or set-password screen.
 */
package com.talvatia.mgr.act;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.PwdManagerActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.SmsReadUtil;
import com.talvatia.mgr.util.SmsReceiverUtil;
import com.talvatia.mgr.util.ViewUtils;
import com.talvatia.mgr.view.CountDownButton;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Both the UI callbacks and the request callbacks read and write the fields below on the same
 * activity instance, so checkType must be set before any listener fires.
 */
public class CheckSmsCodeAct extends BaseActivity {

    /**
     * Flow selector read from the "type" extra, defaulting to 1; it decides the title, the SMS
     * endpoint parameters, the password rules and which submit method runs.
     */
    private int checkType;
    private String phone;
    private TextView phoneText;
    private EditText smsCodeInput;
    private CountDownButton smsButton;
    private TextView pwdInput, pwdTip;
    private ImageView pwdToggle;
    /**
     * Starts true for every flow except 3, where initView flips it to false because that flow
     * shows the pay password as plain digits at first.
     */
    private boolean pwdHidden = true;
    private Button nextButton;
    /**
     * Gate for enabling the next button; it is set only by the count-down button click and never
     * cleared, so a failed send still leaves it true.
     */
    private boolean smsRequested = false;
    private SmsReadUtil smsReadUtil = SmsReadUtil.getInstance();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
   protected void onStart() {
        // The SMS reader and the broadcast receiver are registered here and released in onStop, so
        // either one can fill the code field only while the activity is started.
        super.onStart();
        try {
            smsReadUtil.start(this, new SmsReadUtil.OnSmsReadListener() {
                    @Override
                    public void onReadSms(String sms) {
                        // Setting the text runs the code watcher from initView, so an auto-filled
                        // code can enable the next button without any typing.
                        smsCodeInput.setText(sms);
                    }
             });

            SmsReceiverUtil.getInstance().initSmsBroadcastReceiver(this, new SmsReceiverUtil.MessageListener() {
                @Override
                public void onReceived(String s, String s1, String s2, long l) {
                    // Only the second callback argument is passed through filterSmsContent before
                    // it replaces the code field.
                    smsCodeInput.setText(SmsReceiverUtil.filterSmsContent(s1));
                }
            });
        } catch (Exception e) {
            // A failure while registering either listener is only printed, so the screen still
            // works with a manually typed code.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tears down in the opposite role to onStart, so a later onStart registers fresh
        // listeners.
        SmsReceiverUtil.getInstance().destroySmsBroadcastReceiver();
        smsReadUtil.stop();
    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                // Each flow has its own submit call: 2 verifies the code and opens the
                // set-password screen, 1 and 4 reset the login password, 3 resets the pay
                // password. Any other type value does nothing.
                switch (checkType) {
                    case 2:
                        verifySmsCode();
                        break;
                    case 1:
                        resetPwdBySms();
                        break;
                    case 3:
                        resetPayPwd();
                        break;
                    case 4:
                        resetLoginPwd();
                        break;
                }
                break;
            case R.id.pwdImg:
                // Flips the flag first, so the branch below applies the new state; the icon and
                // input type always change together.
                pwdHidden = !pwdHidden;
                if (pwdHidden) {
                    pwdToggle.setImageResource(R.drawable.login_pwd_true);
                    // Flow 3 keeps a numeric keypad in both states and only adds or drops the
                    // password variation; other flows switch between masked and visible text
                    // passwords.
                    pwdInput.setInputType(checkType == 3 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    pwdToggle.setImageResource(R.drawable.login_pwd_false);
                    pwdInput.setInputType(checkType == 3 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_check_sms_code;
    }

    @Override
    protected void initView() {
        // A missing "type" extra yields flow 1, the password-recovery layout.
        checkType = getIntent().getIntExtra("type", 1);
        phone = getIntent().getStringExtra("phone");

        pwdInput = (TextView) findViewById(R.id.pwdEt);
        pwdToggle = (ImageView) findViewById(R.id.pwdImg);
        pwdTip = (TextView) findViewById(R.id.pwdTipTv);

        // The reset-password block is made visible for flows 1, 3 and 4 only, matching the
        // watchers that require a six-character password for those same flows.
        switch (checkType) {
            case 2:
                titleBar.setTitle("注册");
                TextView result = (TextView) findViewById(R.id.serviewTypeTv);
                result.setText("注册时");
                break;
            case 1:
                titleBar.setTitle("找回密码");
                result = (TextView) findViewById(R.id.serviewTypeTv);
                result.setText("找回时");
                findViewById(R.id.resetPwdLl).setVisibility(View.VISIBLE);
                break;
            case 3:
                titleBar.setTitle("支付密码重置");
                TextView tv = (TextView) findViewById(R.id.setPwdTipTv);
                tv.setText("请设置支付密码");
                result = (TextView) findViewById(R.id.serviewTypeTv);
                result.setText("重置时");
                findViewById(R.id.resetPwdLl).setVisibility(View.VISIBLE);
                pwdTip.setText("密码由6位数字组成.");
                // This length filter stays in effect because the custom filter added later is
                // appended to the existing filters, not put in their place.
                pwdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                pwdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                pwdToggle.setImageResource(R.drawable.login_pwd_false);
                // The field now shows digits in clear text, so the flag is made false to keep the
                // next toggle tap in step with what is shown.
                pwdHidden = !pwdHidden;
                break;
            case 4:
                titleBar.setTitle("重置登陆密码");
                result = (TextView) findViewById(R.id.serviewTypeTv);
                result.setText("重置时");
                findViewById(R.id.resetPwdLl).setVisibility(View.VISIBLE);
                break;
        }

        phoneText = (TextView) findViewById(R.id.phoneTv);
        smsCodeInput = (EditText) findViewById(R.id.smsCodeEt);
        smsButton = (CountDownButton) findViewById(R.id.smsBtn);
        nextButton = (Button) findViewById(R.id.nextBtn);
        phoneText.setText(phone);

        TextView tel = (TextView) findViewById(R.id.callSjbServiceTv);
        ViewUtils.setCallMgrPhone(tel);

        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with smsRequested true in flow 1, code "1234" and password "abcdef"
                // enable the button, while code "123" or password "abcde" disable it.
                if (smsRequested) {
                    switch (checkType) {
                        case 2:
                            if (s.length() == 4) {
                                nextButton.setEnabled(true);
                            } else {
                                nextButton.setEnabled(false);
                            }
                            break;
                        case 1:
                        case 3:
                        case 4:
                            if (s.length() == 4 && pwdInput.getText().toString().length() >= 6) {
                                nextButton.setEnabled(true);
                            } else {
                                nextButton.setEnabled(false);
                            }
                            break;
                    }
                } else {
                    // Before any code request the button stays disabled no matter what was typed.
                    nextButton.setEnabled(false);
                }
            }
        });
        smsButton.setOnCountButtonClickListener(new CountDownButton.OnCountButtonClickListener() {
            @Override
            public void onCountFinish() {

            }

            @Override
            public boolean onCountButtonClick() {
                // The flag is set before the checks below so that a code and password typed before
                // the request can enable the button at once.
                smsRequested = true;
                if (smsCodeInput.getText().toString().length() == 4) {
                    switch (checkType) {
                        case 2:
                            nextButton.setEnabled(true);
                            break;
                        case 1:
                        case 3:
                        case 4:
                            if (pwdInput.getText().toString().length() >= 6) {
                                nextButton.setEnabled(true);
                            } else {
                                nextButton.setEnabled(false);
                            }
                            break;
                    }
                } else {
                    nextButton.setEnabled(false);
                }

                // Flows 1 and 4 share the recovery SMS request, flow 2 uses the registration one
                // and flow 3 the pay-password one; all go through sendRequest.
                switch (checkType) {
                    case 2:
                        sendRegisterSms();
                        break;
                    case 1:
                    case 4:
                        sendFindPwdSms();
                        break;
                    case 3:
                        sendPayPwdSms();
                        break;
                }
                return true;
            }
        });

        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the code watcher, this check ignores checkType, so the six-character
                // password rule applies to every flow when this field changes.
                if (s.length() >= 6 && smsCodeInput.getText().toString().length() == 4 && smsRequested) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        // Append a filter: pay password accepts digits only, other passwords ASCII only
        InputFilter[] filters = pwdInput.getFilters();
        // The existing filters are copied first, so any length filter set above keeps its place
        // ahead of the new one.
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        for (int i=0; i<filters.length; i++) {
            newFilters[i] = filters[i];
        }
        newFilters[filters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    if (checkType != 3) {
                        String str = source.toString();
                        // UTF-8 uses one byte per character only for ASCII, so equal lengths mean
                        // every inserted character is ASCII: "ab" is 2 bytes for 2 characters and
                        // passes, while "é" is 2 bytes for 1 character and is dropped.
                        if (str.getBytes("UTF-8").length == str.length()) {
                            return source;
                        }
                        // An empty result drops the whole inserted chunk, so pasting "abé" inserts
                        // nothing rather than just "ab".
                        return "";
                    } else {
                        boolean isNumber = true;
                        // Any non-digit in the inserted text rejects all of it; for example "12a"
                        // inserts nothing, while "123" passes.
                        for (int i=0; i<source.length(); i++) {
                            char c = source.charAt(i);
                            if (c < '0' || c > '9') {
                                isNumber = false;
                                break;
                            }
                        }

                        if (isNumber) {
                            return source;
                        } else {
                            return "";
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Reached only after an encoding exception, and the inserted text is then kept
                // unchanged.
                return source;
            }
        };
        pwdInput.setFilters(newFilters);

        nextButton.setOnClickListener(this);
        pwdToggle.setOnClickListener(this);
    }

    private void goSetPwd() {
        // The registration flow continues on the set-password screen, which receives the same type
        // and phone.
        IntentUtils.builder(this, SetPwdAct.class).
                putExtra("type", checkType).
                putExtra("phone", phone).
                needLogin(false).
                startActivity();
    }

    private void sendRegisterSms() {
        // The phone number fills both the "Lid" and "Mno" keys; compared with the recovery
        // request, only the extra "Ctp" key is added here.
        Map<String, Object> params = RequestHelper.buildCommonParams();
        params.put("Lid", phone);
        params.put("Mno", phone);
        params.put("Status", 0);
        params.put("Ctp", 1);

        sendRequest(params);
    }

    private void sendRequest(Map<String, Object> params) {
        // Flows 1 to 4 all send their code request through this one endpoint; only the parameter
        // map differs.
        RequestHelper.post("m12.do").
                addParams(params).
                setSilent(true).
                setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String message, Object result) {
                        // The result object is cast to ResultMap before it is handed to the inner
                        // success handler.
                        onResponseSuccess(message, (ResultMap) result);
                    }

                    public void onResponseSuccess(String message, ResultMap bundle) {
                        showToast("短信验证码已经发送成功");
                    }

                    @Override
                    public void requestFail(String method, String servername, String desc, RequestHelper.RequestBuilder requestBuilder) {
                        // The base failure handling runs first, then the count-down button is
                        // reset.
                        super.requestFail(method, servername, desc, requestBuilder);
                        smsButton.reset();
                    }
                }).execute();
    }

    private void sendFindPwdSms() {
        Map<String, Object> params = RequestHelper.buildCommonParams();
        params.put("Lid", phone);
        params.put("Mno", phone);
        // Same keys as the registration request but without "Ctp"; used for flows 1 and 4.
        params.put("Status", 0);

        sendRequest(params);
    }

    private void sendPayPwdSms() {
        Map<String, Object> params = RequestHelper.buildCommonParams();
        params.put("Lid", phone);
        params.put("Mno", phone);
        // Differs from the recovery request only in "Status" being 1 instead of 0.
        params.put("Status", 1);

        sendRequest(params);
    }

    private void verifySmsCode() {
        // Sends only the phone and the typed code; on success the flow goes on to set a password,
        // so nothing about the password is sent here.
        RequestHelper.post("m00.do").
                setTag("正在提交验证码...").
                addParam("Lid", phone).
                addParam("VerCd", smsCodeInput.getText().toString()).
                setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String message, Object result) {
                        onResponseSuccess(message, (ResultMap) result);
                    }

                    public void onResponseSuccess(String message, ResultMap bundle) {
                        goSetPwd();
                    }
                }).execute();
    }

    private void showPayPwdResetResult() {
        // Finishes the earlier screens of the pay-password flow before the result screen opens,
        // then this one finishes too.
        ActivityCollector.finishActivities(CheckIDcardAct.class);
        ActivityCollector.finishActivities(PwdManagerActivity.class);

        IntentUtils.
                builder(CheckSmsCodeAct.this, ResultAct.class).
                putExtra("type", 3).
                needLogin(false).
                startActivity();
        finish();
    }
    private void showLoginPwdResetResult() {
        // The stored password is cleared because the login password has just changed on the
        // server.
        UserSession.setPassword("");
        ActivityCollector.finishActivities(LoginAct.class);
        ActivityCollector.finishActivities(PwdManagerActivity.class);
        ActivityCollector.finishActivities(CheckPhoneAct.class);

        IntentUtils.
                builder(CheckSmsCodeAct.this, ResultAct.class).
                putExtra("type", checkType).
                needLogin(false).
                startActivity();
        finish();
    }

    private void resetLoginPwd() {
        // The new login password is sent as its MD5 hash under "NLkey", together with the phone
        // and the typed code.
        RequestHelper.post("newView/mdfLoginPwd.sxf").
                setSilent(true).
                addParam("Lid", phone).
                addParam("VerCd", smsCodeInput.getText().toString()).
                addParam("NLkey", EncryptUtils.md5Encrypt(pwdInput.getText().toString())).
                setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String message, Object result) {
                        onResponseSuccess(message, (ResultMap) result);
                    }

                    public void onResponseSuccess(String message, ResultMap bundle) {
                        showLoginPwdResetResult();
                    }
                }).execute();
    }
    private void resetPwdBySms() {
        // Same payload as resetLoginPwd plus "Status" "0", but on a different endpoint; both lead
        // to the same result handling.
        RequestHelper.post("m13.do").
                setSilent(true).
                addParam("Lid", phone).
                addParam("VerCd", smsCodeInput.getText().toString()).
                addParam("NLkey", EncryptUtils.md5Encrypt(pwdInput.getText().toString())).
                addParam("Status", "0").
                setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String message, Object result) {
                        onResponseSuccess(message, (ResultMap) result);
                    }

                    public void onResponseSuccess(String message, ResultMap bundle) {
                        showLoginPwdResetResult();
                    }
                }).execute();
    }
    private void resetPayPwd() {
        String NPkey = "";
        try {
            // The pay password is RSA-encrypted here rather than MD5-hashed like the login
            // password; if encryption throws, NPkey stays the empty string it started as.
            NPkey = EncryptUtils.rsaEncrypt(pwdInput.getText().toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Sends phone, code and encrypted pay password, and on success closes the earlier
        // pay-password screens.
        RequestHelper.post("newView/resetPayPwd.sxf").
                setSilent(true).
                addParam("Lid", phone).
                addParam("VerCd", smsCodeInput.getText().toString()).
                addParam("NPkey", NPkey).
                setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String message, Object result) {
                        onResponseSuccess(message, (ResultMap) result);
                    }

                    public void onResponseSuccess(String message, ResultMap bundle) {
                        showPayPwdResetResult();
                    }
                }).execute();
    }
}
