/*
 * Completes a WeChat login by tying the WeChat openId and unionId to a phone account. It either
 * binds an existing account with its password or registers a new one with an SMS code and
 * password. The intent's tag picks the start mode, and typing an 11-digit number triggers a
 * registration check whose result sets regType, the shared field that selects which submit branch
 * runs. Submitting validates the fields and posts them together with any extra intent data; a
 * successful response saves the session and push data and opens the index. Each successful SMS
 * request starts a sixty-second countdown driven by a Timer and a Handler.
 */
package com.talvatia.mgr.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.LoginManager;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.getui.PushClientManager;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.MyPersonInfo;
import com.talvatia.mgr.model.SerializableMap;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.push.PushManager2;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.PreferenceUtils;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.view.AlphanumericTextWatcher;
import com.talvatia.mgr.view.FyImageEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 微信登录时,完善手机号码,密码
 *
 */
public class WxLoginInfoActivity extends BaseActivity {
    /**
     * Intent key whose value selects the start mode in initFromIntent: "2" prefills the phone
     * number, "3" leaves the field empty.
     */
    public static final String EXTRA_WEIXIN_TAG = "intent_weixin_tag";
    /**
     * regType values sent as RegTp: "1" is set when the intent tag is "2", and "2" is set when the
     * registration check reports the phone as unregistered; both require an SMS code.
     */
    public static final String TAG_TYPE_WEIXIN_NEW = "1";
    public static final String TAG_TYPE_PHONE_NEW = "2";
    public static final String EXTRA_PHONE_TAG = "intent_phone_tag";
    /**
     * regType for a phone that is already registered; this branch sends only the password and
     * skips the SMS code.
     */
    public static final String REG_TYPE_BOUND = "0";

    private FyImageEditText phoneEdit, passwordEdit, codeEdit; // 手机号码 密码 验证码
    private Button repeatSmsButton; // 获取短信验证码
    private LinearLayout smsLayout; // 到时显示短信验证码布局
    private TextView smsTipView; // 显示短信验证码提示语
    /**
     * Extra fields from the intent's "userInfo" map, added to every registration request; stays
     * null when that extra is absent.
     */
    private Map<String, Object> extraParams; // 附加数据

    private String weixinTag = ""; // 标识
    private String unionId = "";
    private String openId = "";
    private String phoneTag = "";
    /**
     * Chooses the submit branch in viewClick. It is empty until initFromIntent or a registration
     * check sets it, and while it is empty the submit button does nothing.
     */
    private String regType = "";
    /**
     * Set only after an SMS request succeeds; the new-account branches refuse to submit until it
     * is true, and it stays true for the rest of the activity.
     */
    private boolean smsCodeSent; // 是否发送短信

    @Override
    public void initData() {
        super.initData();
        // Unwraps the map from its serializable wrapper so it can be passed straight to addParams.
        SerializableMap sMap = (SerializableMap) getIntent().getSerializableExtra("userInfo");
        if (sMap != null) {
            extraParams = sMap.getMap();
        }
    }

    private void findViews() {
        smsLayout = (LinearLayout) findViewById(R.id.editText_sms);
        phoneEdit = (FyImageEditText) findViewById(R.id.perfect_phone);
        // These limits match the checks in viewClick: an 11-digit phone, a password of at most 20
        // characters and a 4-digit code.
        phoneEdit.setMaxLength(11);
        passwordEdit = (FyImageEditText) findViewById(R.id.perfect_pass);
        passwordEdit.setMaxLength(20);
        passwordEdit.addWatcher(new AlphanumericTextWatcher());

        repeatSmsButton = (Button) findViewById(R.id.repeat_get_sms);
        repeatSmsButton.setOnClickListener(this);
        findViewById(R.id.bt_sumbit).setOnClickListener(this);

        codeEdit = (FyImageEditText) findViewById(R.id.verification_code);
        codeEdit.setMaxLength(4);
        codeEdit.setInputType(100);
        codeEdit.setHint(R.string.click_here_input_verify_code);
        smsTipView = (TextView) findViewById(R.id.textview_sms);
    }

    /**
     * 从上一页传递过来的信息
     */
    private void initFromIntent() {
        // Needs findViews to have run first, since both branches write to phoneEdit.
        weixinTag = getIntent().getStringExtra(EXTRA_WEIXIN_TAG);
        unionId = getIntent().getStringExtra("weixin_union_id");
        openId = getIntent().getStringExtra("weixin_open_id");
        if ("2".equals(weixinTag)) {
            phoneTag = getIntent().getStringExtra(EXTRA_PHONE_TAG);

            // The number is set before the watcher is added, so the prefilled value does not
            // trigger a registration check; regType "1" is set directly instead.
            phoneEdit.setText(phoneTag);
            phoneEdit.addWatcher(phoneWatcher);
            phoneEdit.getEditText().setSingleLine();
            phoneEdit.setKeyListener(new DigitsKeyListener());
            phoneEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            regType = TAG_TYPE_WEIXIN_NEW;
        } else if ("3".equals(weixinTag)) {
            phoneEdit.addWatcher(phoneWatcher);
            phoneEdit.getEditText().setSingleLine();
            phoneEdit.setKeyListener(new DigitsKeyListener());
            phoneEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
    }

    /**
     * 查询手机号码是否注册
     */
    private void checkPhoneRegistered() {


        // Silent check of the typed number; both a normal success and the "5348" failure end in
        // onCheckRegResult, which switches the page between bind and register modes.
        RequestHelper.post("party/checkReg.sxf").setSilent(true)
                .addParam("Lid", phoneEdit.getText().toString())
                .setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String message, Object object) {
                        onCheckRegResult(message, (ResultMap) object);
                    }

                    @Override
                    public void requestFail(String tag, String msg, String code, RequestHelper.RequestBuilder builder) {
                        if (!"5348".equals(code)) { // 5348 未注册: 与成功一样交给onCheckRegResult
                            super.requestFail(tag, msg, code, builder);
                            return;
                        }
                        // The loading dialog is closed here because super.requestFail is skipped
                        // on this path; a ResultMap carrying only Rcd lets onCheckRegResult treat
                        // it like a success response.
                        cancelLoadingDialog();
                        ResultMap result = new ResultMap();
                        result.put("Rcd", code);
                        onCheckRegResult(msg, result);
                    }
                }).execute();
    }


    private void onCheckRegResult(String message, ResultMap result) {
        // "0000" switches to binding an existing account and hides the SMS row, while "5348"
        // switches to new registration and shows it; any other code leaves regType and the layout
        // unchanged.
        String rcd = result.getString((Object) "Rcd");
        if ("0000".equals(rcd)) { // 已经注册过
            regType = REG_TYPE_BOUND;
            smsLayout.setVisibility(View.GONE);
            smsTipView.setText("该账号已注册过收件宝，输入登录密码完成绑定");
            passwordEdit.setHint("请输入您的收件宝登录密码");


        } else if ("5348".equals(rcd)) { // 未注册
            regType = TAG_TYPE_PHONE_NEW;
            smsLayout.setVisibility(View.VISIBLE);
            passwordEdit.setHint("设置登录密码");
            smsTipView.setText("完善资料后可使用微信登录");

        }
    }

    /**
     * 绑定微信账号
     */
    private void bindWeixinAccount(Map<String, Object> params) {

        // Merges the submit parameters and extraParams into one request; only success is
        // overridden, so failures go to the default RequestCallback handling.
        RequestHelper.post("party/regAndBind.sxf").setSilent(true).addParams(params)
                .addParams(extraParams)
                .setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String message, Object object) {
                        onRegResult(message, (ResultMap) object);
                    }
                }).execute();
    }

    private void onRegResult(String message, ResultMap result) {
        // 保存unionId和openId
        PreferenceUtils.setData(currentActivity, "login_type", "login_type");
        PreferenceUtils.setData(currentActivity, "weixin_union_id", unionId); // UnionId
        PreferenceUtils.setData(currentActivity, "weixin_open_id", openId);

        UserSession.saveLoginInfo(result.getString((Object) "Lid"), null, result); // 用户ID
        UserSession.setToken(result.getString((Object) "Token"));
        UserSession.savePersonInfo(new MyPersonInfo(result.getMap("PerCenterData")));
        LoginManager.getInstance().parseMessageList(result.getMap("MbNoticeData"));
        UserSession.setHostList(LoginManager.getInstance().parseHostList(result));
        // Once the session is marked logged in, any registered login listener is told of success,
        // the login screens are finished, the push client ids are uploaded for the saved login id
        // and the user is sent to the index.
        UserSession.loggedIn = true;
        if (LoginManager.getInstance().getLoginListener() != null) {
            LoginManager.getInstance().getLoginListener().onLoginResult(true, "登录成功");
        }
        ActivityCollector.finishActivities(LoginAct.class);
        PushClientManager.getInstance().uploadClientId(UserSession.getLoginId());
        PushManager2.scheduleTokenUpload(UserSession.getLoginId());
        UserSession.redirectToIndex(this);

    }

    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sumbit:
                // Bind branch: only the phone format and a 6 to 20 character password are checked;
                // the password is sent as an MD5 hash under Lkey, and no VerCd is sent.
                if (REG_TYPE_BOUND.equals(regType)) {// 绑定逻辑
                    if (!checkPhoneValid()) return;
                    if (!StringUtil.checkLengthIsOk(passwordEdit.getText().toString(), "密码", 6, 20,
                            dialog)) {
                        passwordEdit.requestFocus();

                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("PartyId", openId);
                    params.put("UnionId", unionId);
                    params.put("RegTp", regType);
                    params.put("PartyTp", "1");
                    params.put("Lid", phoneEdit.getText().toString());
                    params.put("Lkey", EncryptUtils.md5Encrypt(passwordEdit.getText().toString()));
                    params.put("Ver", SystemUtil.versionName);
                    bindWeixinAccount(params);
                } else if (TAG_TYPE_PHONE_NEW.equals(regType)) {// 完善资料注册

                    // New-account branch: requires a successful SMS request first, then a 4-digit
                    // code and a 6 to 20 character password, checked in that order, with focus
                    // moved to the first field that fails.
                    if (!checkPhoneValid())
                        return;
                    if (!smsCodeSent) {
                        dialog.showWarning("请先请求验证码");
                        return;
                    }
                    if (!StringUtil.checkLengthIsOk(codeEdit.getText().toString(), "短信验证码", 4, dialog)) {
                        codeEdit.requestFocus();
                        return;
                    }
                    if (!StringUtil.checkLengthIsOk(passwordEdit.getText().toString(), "密码", 6, 20, dialog)) {
                        passwordEdit.requestFocus();
                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("PartyId", openId);
                    params.put("UnionId", unionId);
                    params.put("RegTp", regType);
                    params.put("PartyTp", "1");
                    params.put("Lid", phoneEdit.getText().toString());
                    params.put("Lkey", EncryptUtils.md5Encrypt(passwordEdit.getText().toString()));
                    params.put("Ver", SystemUtil.versionName);
                    params.put("VerCd", codeEdit.getText().toString()); // 短信验证码
                    bindWeixinAccount(params);
                } else if (TAG_TYPE_WEIXIN_NEW.equals(regType)) {
                    if (!checkPhoneValid())
                        return;
                    if (!smsCodeSent) {
                        dialog.showWarning("请先请求验证码");
                        return;
                    }
                    if (!StringUtil.checkLengthIsOk(codeEdit.getText().toString(), "短信验证码", 4, dialog)) {
                        codeEdit.requestFocus();
                        return;
                    }
                    if (!StringUtil.checkLengthIsOk(passwordEdit.getText().toString(),
                            "密码", 6, 20, dialog)) {
                        passwordEdit.requestFocus();
                        return;
                    }

                    Map<String, Object> params = new HashMap<>();
                    params.put("PartyId", openId);
                    params.put("UnionId", unionId);
                    params.put("RegTp", regType);
                    params.put("PartyTp", "1");
                    params.put("Lid", phoneEdit.getText().toString());
                    params.put("Lkey", EncryptUtils.md5Encrypt(passwordEdit.getText().toString()));
                    params.put("Ver", SystemUtil.versionName);
                    params.put("VerCd", codeEdit.getText().toString());
                    bindWeixinAccount(params);
                }
                break;


            case R.id.repeat_get_sms:
                // An SMS request is only sent for a number that passes checkPhoneValid.
                if (!checkPhoneValid())
                    return;
                sendSmsCode();
                break;


        }
    }

    /**
     * Shared watcher for the phone field; an 11-character value starts the registration check, so
     * typing the eleventh digit posts party/checkReg.sxf for that edit.
     */
    TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() == 11) {
                checkPhoneRegistered();
            }
            String text = s.toString();
            // The cursor is clamped to the range 0 to the text length so that setSelection stays
            // in range after the text is reset.
            int cursor = Math.max(0, Math.min(phoneEdit.getEditText().getSelectionStart(), text.length()));
            // The watcher detaches itself before setText and reattaches afterwards; otherwise
            // setText would call afterTextChanged again and recurse without end.
            phoneEdit.getEditText().removeTextChangedListener(phoneWatcher);
            phoneEdit.setText(text);
            phoneEdit.getEditText().setSelection(cursor);
            phoneEdit.addWatcher(phoneWatcher);

        }


    };

    @Override
    protected void initView() {
        titleBar.setTitle("完善资料");
        // findViews must run before initFromIntent, which uses the phone field.
        findViews();
        initFromIntent();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.perfect_info_unbind_weixin;
    }

    protected void requestSmsCode(final String phoneNo) {
        Map<String, Object> map = new HashMap<>();
        if (!UserSession.isLogin()) {// 未登录时,需要传参 已经登录则不需要传参数
            map.put("Lid", phoneNo); // 手机号码
        }

        // Mno always carries the number and Status is fixed at 0; only a success response is
        // handled, so smsCodeSent stays false when the request fails.
        RequestHelper.post("m12.do").setSilent(true).addParams(map)
                .addParam("Mno", phoneNo)
                .addParam("Status", 0)
                .setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String message, Object object) {
                        onSmsResult(message, (ResultMap) object);
                    }
                }).execute();
    }

    /**
     * Sets the flag that unlocks submission in the new-account branches, then starts the countdown
     * on the SMS button.
     */
    public void onSmsResult(String message, ResultMap result) {
        showToast("短信验证码已经发送成功");
        smsCodeSent = true;
        startCountdown(repeatSmsButton);
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {


        requestSmsCode(String.valueOf(phoneEdit.getText()));
    }


    /**
     * Countdown state shared by the timer thread and the handler; a non-null timer means a
     * countdown is running.
     */
    private Timer countdownTimer = null;
    private int countdownSeconds = 60;

    /**
     * 启动定时器
     */
    protected void startCountdown(Button btn) {
        // A second SMS success during a running countdown does not start another timer.
        if (countdownTimer != null)
            return;
        countdownTimer = new Timer();
        // Runs at once and then every 1000 ms on the Timer thread. Each tick posts the current
        // count as msg.what, with the button as msg.obj, and then decrements it. The ticks carry
        // 60, 59 and so on down to 0, so the button first shows "60秒后重新获取" and is re-enabled on
        // the 61st tick, about 60 seconds later.
        countdownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = Message.obtain(countdownHandler, countdownSeconds, btn);
                countdownHandler.sendMessage(msg);
                countdownSeconds--;
            }
        }, 0, 1000);
    }

    /**
     * 收到定时器消息
     */
    private Handler countdownHandler = new Handler() {
        // Button changes happen here because the Handler runs on the thread that created it, the
        // activity's main thread, rather than on the Timer thread.
        @Override
        public void handleMessage(Message msg) {
            // Reaching 0 re-enables the button, cancels and clears the timer and resets the count
            // to 60, so the next SMS success can start a fresh countdown.
            if (msg.what <= 0) { // 倒计时结束
                ((Button) msg.obj).setEnabled(true);
                ((Button) msg.obj).setText("获取验证码");
                if (countdownTimer != null)
                    countdownTimer.cancel();
                countdownTimer = null;
                countdownSeconds = 60;
            } else {
                ((Button) msg.obj).setEnabled(false);
                ((Button) msg.obj).setText(msg.what + "秒后重新获取");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 检查手机号码格式是否合法
     */
    private boolean checkPhoneValid() {
        // Requires exactly 11 characters before the mobile format check; on either failure the
        // phone field takes focus and the false result stops the caller.
        if (!StringUtil.checkLengthIsOk(phoneEdit.getText().toString(), "手机号码", 11, dialog)) {
            phoneEdit.requestFocus();
            return false;
        }
        if (!StringUtil.isMobileNO(phoneEdit.getText().toString(), "手机号码", dialog)) {
            phoneEdit.requestFocus();
            return false;
        }
        return true;
    }

}
