/*
 * Collects a phone number, password and, when required, an SMS code to bind the weixin identity
 * from the launching intent (union id and open id) to an account, or to register a new one. The
 * intent tag read in loadIntentData sets up the phone field and the starting regType. A
 * CHECK_PHONE response can later switch regType to bind-only or bind-and-register and show or hide
 * the SMS row. onClick validates input for the current regType, posts the request and records it
 * in pendingRequest; onSuccess reads the Rcd code, dispatches on pendingRequest, and a successful
 * bind or register fills the session and moves to the index screen.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.mgr.LoginManager;
import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.getui.PushClientManager;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.HttpResponse2;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.MyPersonInfo;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.PreferenceUtils;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.view.FyImageEditText;
import com.talvatia.mgr.view.AlphanumericTextWatcher;

public class PerfectUserInfoActivity extends HttpRequestActivity implements View.OnClickListener {

    /**
     * Intent extra key for the mode tag; loadIntentData compares its value with TAG_BIND_REGISTER
     * and with "3".
     */
    public static final String INTENT_WEIXIN_TAG = "intent_weixin_tag";

    /**
     * Intent extra key for a phone number, which is prefilled only when the mode tag equals
     * TAG_BIND_REGISTER.
     */
    public static final String INTENT_PHONE_TAG = "intent_phone_tag";

    // 0-仅绑定，1-仅注册，2-绑定且注册
    public static final String TAG_BIND_ONLY = "0";

    public static final String TAG_ONLY_REGISTER = "1";

    /**
     * Used both as an incoming intent tag and as a regType value; as regType it makes submit
     * require an SMS code.
     */
    public static final String TAG_BIND_REGISTER = "2";

    private String weixinTag = "";

    private String unionId = "";

    private String openId = "";

    private String phoneTag = "";

    /**
     * Sent as RegTp and used by onClick to choose which checks run; it stays empty until
     * loadIntentData or a CHECK_PHONE reply sets it, and while empty the submit button does
     * nothing.
     */
    private String regType = "";

    /**
     * Rcd of the last response; each branch of onSuccess compares it with "0000".
     */
    private String resultCode = "";

    /**
     * Set to true only after an SMS request returns "0000", and not reset afterwards; both
     * SMS-based submit modes refuse to post while it is false.
     */
    private boolean smsSent;

    private LinearLayout smsLayout;

    private TextView smsHintView;

    FyImageEditText phoneEdit;

    private FyImageEditText passwordEdit;

    private FyImageEditText codeEdit;

    private Button smsButton;

    /**
     * Identifies the outstanding request; onSuccess uses it to decide how to read a response, so
     * it has to be set whenever a request is sent.
     */
    BindRequestType pendingRequest;

    private DialogManager messageDialog;

    /**
     * Shared watcher attached to the phone field in the two intent modes that set up digit-only
     * phone input.
     */
    TextWatcher phoneWatcher = new PhoneTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleResId = R.string.perfect_info;
        setContentLayout(R.layout.perfect_info_unbind_weixin, R.layout.opr_title_bar,
                getString(R.string.perfect_info));
        // initViews has to run first because loadIntentData writes into phoneEdit.
        initViews();
        loadIntentData();

    }

    /**
     * Tags for the outstanding request, stored in pendingRequest and matched in onSuccess.
     */
    enum BindRequestType {
        CHECK_PHONE, REQUEST_SMS, REQEUST_ONLY_BIND, REQUEST_BIND_REGISTER, REQUEST_ONLY_REGISTER, REQUEST_PUSH;
    }

    /**
     * 页面数据结构初始化
     * 
     */
    private void initViews() {
        messageDialog = new DialogManager(this);
        smsLayout = (LinearLayout) findViewById(R.id.editText_sms);
        phoneEdit = (FyImageEditText) findViewById(R.id.perfect_phone);
        phoneEdit.setMaxLength(11);
        passwordEdit = (FyImageEditText) findViewById(R.id.perfect_pass);
        passwordEdit.setMaxLength(20);
        // The watcher limits the password to letters and digits; the 6 to 20 length is checked
        // again on submit.
        passwordEdit.addWatcher(new AlphanumericTextWatcher());
        smsButton = (Button) findViewById(R.id.repeat_get_sms);
        smsButton.setOnClickListener(this);
        findViewById(R.id.bt_sumbit).setOnClickListener(this);
        codeEdit = (FyImageEditText) findViewById(R.id.verification_code);
        codeEdit.setMaxLength(4);
        codeEdit.setHint(R.string.click_here_input_verify_code);
        smsHintView = (TextView) findViewById(R.id.textview_sms);
    }

    /**
     * Tag "2" prefills the phone and starts in regType "1", so an SMS code is needed; tag "3" only
     * sets up digit-only phone input and leaves regType empty; any other tag keeps the field as
     * initViews left it.
     */
    private void loadIntentData() {
        weixinTag = getIntent().getStringExtra(INTENT_WEIXIN_TAG);
        unionId = getIntent().getStringExtra("weixin_union_id");
        openId = getIntent().getStringExtra("weixin_open_id");
        if (TAG_BIND_REGISTER.equals(weixinTag)) {
            phoneTag = getIntent().getStringExtra(INTENT_PHONE_TAG);
            phoneEdit.setText(phoneTag);
            phoneEdit.addWatcher(phoneWatcher);
            phoneEdit.getEditText().setSingleLine();
            phoneEdit.setKeyListener(new DigitsKeyListener());
            // setFilters replaces the inner EditText's filter array, so the 11-character
            // LengthFilter is set here explicitly.
            phoneEdit.getEditText().setFilters(
                    new InputFilter[] {
                        new InputFilter.LengthFilter(11)
                    });
            regType = TAG_ONLY_REGISTER;
        }
        else if ("3".equals(weixinTag)) {
            phoneEdit.addWatcher(phoneWatcher);
            phoneEdit.getEditText().setSingleLine();
            phoneEdit.setKeyListener(new DigitsKeyListener());
            phoneEdit.getEditText().setFilters(
                    new InputFilter[] {
                        new InputFilter.LengthFilter(11)
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A code is requested only when the phone passes checkPhoneValid; smsSent changes
            // later, in onSuccess.
            case R.id.repeat_get_sms:
                if (checkPhoneValid()) {

                    sendSmsRequest();
                    pendingRequest = BindRequestType.REQUEST_SMS;

                }
                break;

            case R.id.bt_sumbit:
                // Every mode needs a valid phone and a 6 to 20 character password; the two
                // register modes also need an earlier successful SMS request and a 4-character
                // code. All three post to the same endpoint, with regType sent as RegTp.
                if (TAG_BIND_ONLY.equals(regType)) {
                    if (checkPhoneValid()) {
                        if (!StringUtil.checkLengthIsOk(passwordEdit.getText(), "密码", 6,
                                20, this.messageDialog)) {
                            passwordEdit.requestFocus();
                            return;
                        }
                        putParam("PartyId", openId);
                        putParam("UnionId", unionId);
                        putParam("RegTp", regType);
                        putParam("PartyTp", "1");
                        putParam("Lid", phoneEdit.getText().toString());
                        // Lkey carries the result of EncryptUtils.md5Encrypt on the password, not
                        // the typed text.
                        putParam("Lkey", EncryptUtils.md5Encrypt(passwordEdit.getText().toString()));
                        putParam("Ver", SystemUtil.versionName);
                        sendRequestWithDialog("party/regAndBind.sxf", true);
                        pendingRequest = BindRequestType.REQEUST_ONLY_BIND;
                    }
                }
                else if (TAG_BIND_REGISTER.equals(regType)) {
                    if (checkPhoneValid()) {
                        // Submit is blocked until an SMS request has succeeded on this screen.
                        if (!smsSent) {
                            messageDialog.showAlert("请先请求验证码");
                            return;
                        }
                        if (!StringUtil.checkLengthIsOk(codeEdit.getText(), "短信验证码", 4,
                                messageDialog)) {
                            codeEdit.requestFocus();
                            return;
                        }

                        if (!StringUtil.checkLengthIsOk(passwordEdit.getText(), "密码", 6,
                                20, this.messageDialog)) {
                            passwordEdit.requestFocus();
                            return;
                        }
                        putParam("PartyId", openId);
                        putParam("UnionId", unionId);
                        putParam("RegTp", regType);
                        putParam("PartyTp", "1");
                        putParam("Lid", phoneEdit.getText().toString());
                        putParam("Lkey", EncryptUtils.md5Encrypt(passwordEdit.getText().toString()));
                        putParam("Ver", SystemUtil.versionName);
                        // VerCd is added only in the two SMS-based modes.
                        putParam("VerCd", codeEdit.getText().toString());
                        sendRequestWithDialog("party/regAndBind.sxf", true);
                        pendingRequest = BindRequestType.REQUEST_BIND_REGISTER;

                    }

                }
                else if (TAG_ONLY_REGISTER.equals(regType)) {
                    if (checkPhoneValid()) {
                        if (!smsSent) {
                            messageDialog.showAlert("请先请求验证码");
                            return;
                        }
                        if (!StringUtil.checkLengthIsOk(codeEdit.getText(), "短信验证码", 4,
                                messageDialog)) {
                            codeEdit.requestFocus();
                            return;
                        }

                        if (!StringUtil.checkLengthIsOk(passwordEdit.getText(), "密码", 6,
                                20, this.messageDialog)) {
                            passwordEdit.requestFocus();
                            return;
                        }
                        putParam("PartyId", openId);
                        putParam("UnionId", unionId);
                        putParam("RegTp", regType);
                        putParam("PartyTp", "1");
                        putParam("Lid", phoneEdit.getText().toString());
                        putParam("Lkey", EncryptUtils.md5Encrypt(passwordEdit.getText().toString()));
                        putParam("Ver", SystemUtil.versionName);
                        putParam("VerCd", codeEdit.getText().toString());
                        sendRequestWithDialog("party/regAndBind.sxf", true);
                        pendingRequest = BindRequestType.REQUEST_ONLY_REGISTER;

                    }

                }

                break;
        }

    }

    /**
     * 发送短信验证码
     */
    private void sendSmsRequest() {
        // The field text goes through String.valueOf to become the phone string passed to
        // requestSmsCode.
        requestSmsCode(String.valueOf(this.phoneEdit.getText()));
    }

    /**
     * 检查手机号码是否有效
     */
    private boolean checkPhoneValid() {
        // checkLengthIsOk is given 11 as its only length bound, then a mobile-number format check
        // follows; on either failure the helper reports through messageDialog and focus returns to
        // the phone field.
        if (!StringUtil.checkLengthIsOk(this.phoneEdit.getText(), "手机号码", 11,
                this.messageDialog)) {
            phoneEdit.requestFocus();
            return false;
        }
        if (!StringUtil.isMobileNO(this.phoneEdit.getText(), "手机号码", messageDialog)) {
            phoneEdit.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void onHttpFailure(ResultMap bodyData) {

    }

    @Override
    public void onSuccess(HttpResponse2 mError) {
        // The loading dialog is closed before any branch, so every response dismisses it.
        dismissLoading();
        ResultMap data = mError.getMap();
        resultCode = data.getString((Object) "Rcd");

        if (BindRequestType.CHECK_PHONE == pendingRequest) {
            // On "0000" the screen switches to bind-only, hides the SMS row and asks for the
            // existing login password; on "5348" it switches to bind-and-register and shows the
            // SMS row; any other code leaves regType unchanged.
            if ("0000".equals(resultCode)) {
                regType = TAG_BIND_ONLY;
                smsLayout.setVisibility(View.GONE);
                smsHintView.setText("该账号已注册过收件宝，输入登录密码完成绑定");
                passwordEdit.setHint("请输入您的收件宝登录密码");
            }
            else if ("5348".equals(resultCode)) {
                regType = TAG_BIND_REGISTER;
                smsLayout.setVisibility(View.VISIBLE);
                passwordEdit.setHint("设置登录密码");
                smsHintView.setText("完善资料后可使用微信登录");

            }

        }
        else if (BindRequestType.REQUEST_SMS == pendingRequest && isSmsRequest()) {
            if ("0000".equals(resultCode)) {
                showMessage("短信验证码已经发送成功");
                smsSent = true;
                // The resend countdown starts only after the server accepts the SMS request.
                this.startSmsCountdown(smsButton);
            }
            else {
                super.showErrorDialog(data);
            }
        }
        else if (BindRequestType.REQEUST_ONLY_BIND == pendingRequest
                || BindRequestType.REQUEST_ONLY_REGISTER == pendingRequest
                || BindRequestType.REQUEST_BIND_REGISTER == pendingRequest) {
            if ("0000".equals(resultCode)) {
                // The login type marker and both weixin ids are written to preferences before the
                // session is built.
                PreferenceUtils.setData(PerfectUserInfoActivity.this,"login_type","login_type");
                PreferenceUtils.setData(PerfectUserInfoActivity.this,"weixin_union_id",unionId);
                PreferenceUtils.setData(PerfectUserInfoActivity.this,"weixin_open_id",openId);
                
                // The session is filled from the response map: Lid, Token, PerCenterData as person
                // info, MbNoticeData as messages and the parsed host list, and only then marked
                // logged in.
                UserSession.saveLoginInfo(data.getString((Object) "Lid"), null, data);
                UserSession.setToken(data.getString((Object) "Token"));
                UserSession.savePersonInfo(new MyPersonInfo(
                        data.getMap("PerCenterData")));
                LoginManager.getInstance().parseMessageList(
                        data.getMap("MbNoticeData"));
                UserSession
                        .setHostList(LoginManager.getInstance().parseHostList(data));
                UserSession.loggedIn = true;
                // A registered login listener, if there is one, is told that the login succeeded.
                if (LoginManager.getInstance().getLoginListener() != null) {
                    LoginManager.getInstance().getLoginListener().onLoginResult(true,
                            "登录成功");
                }
                // Open LoginAct screens are closed and the push client id is uploaded for the new
                // login id before the redirect to the index.
                ActivityCollector.finishActivities(LoginAct.class);
                PushClientManager.getInstance().uploadClientId(UserSession.getLoginId());
                UserSession.redirectToIndex(PerfectUserInfoActivity.this);
            }
            else {
                super.showErrorDialog(data);
            }
        }
        else if (BindRequestType.REQUEST_PUSH == pendingRequest) {
            // Both result codes open IndexActivity and finish this screen.
            if ("0000".equals(resultCode)) {
                this.startActivity(new Intent(PerfectUserInfoActivity.this,
                        IndexActivity.class));
                PerfectUserInfoActivity.this.finish();
            }
            else {
                startActivity(new Intent(PerfectUserInfoActivity.this,
                        IndexActivity.class));
                PerfectUserInfoActivity.this.finish();
            }
        }

    }

    @Override
    public void onFailure(HttpResponse2 mError) {
        super.onFailure(mError);
    }

}
