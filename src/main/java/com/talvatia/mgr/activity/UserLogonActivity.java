/*
 * Drives the logon screen in several steps. onResume refills the account field from the stored
 * login id. A tap on the logon button validates both fields, hashes the password and hands off to
 * the shared LoginManager. onLoginResult then either closes the screen or shows the error. The
 * activity registers itself as the manager's listener just before each login call and clears that
 * registration in onDestroy. Other buttons open password recovery, the phone-check registration
 * flow, or a WeChat authorization request.
 */
package com.talvatia.mgr.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.mgr.LoginManager;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.CheckPhoneAct;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.NetworkUtil;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.PreferenceUtils;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyImageEditText;
import com.talvatia.mgr.view.AlphanumericTextWatcher;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Login screen. It checks the phone number and password, passes the password's MD5 hex to
 * LoginManager, and gets the outcome through LoginListener. It can also start WeChat
 * authorization.
 */
public class UserLogonActivity extends HttpRequestActivity implements
        View.OnClickListener, LoginManager.LoginListener
{

    public static final String TAG = "UserLogonActivity";

    private FyImageEditText accountInput, passwordInput;

    private TextView findPassLink;

    private CheckBox rememberPassBox;

    private DialogManager messageDialog;

    /**
     * Copy of UserSession's login id, taken in each onResume and used there to fill the account
     * field.
     */
    private String lastAccount = "";

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // The stored session password is blanked as soon as the screen opens, and blanked again in
        // bindListeners.
        UserSession.setPassword("");
        titleResId = R.string.user_logon;
        setContentLayout(R.layout.logon, R.layout.opr_title_bar, getString(R.string.login));
        initViews();
        bindListeners();
        PreferenceUtils.setData(FyApplication.getInstance(), "push_tag", "second");
    }

    protected void initViews()
    {
        messageDialog = new DialogManager(this);
        accountInput = (FyImageEditText) this
                .findViewById(R.id.user_login_account);
        // Digits only, with at most 11 characters, matching the 11 that attemptLogon checks the
        // account against.
        accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        accountInput.setMaxLength(11);
        passwordInput = (FyImageEditText) this.findViewById(R.id.account_pass);// 密码输入框
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setPassword(true);
        passwordInput.addWatcher(new AlphanumericTextWatcher());
        rememberPassBox = (CheckBox) this.findViewById(R.id.checkbox_remem_pass);
        findPassLink = (TextView) this.findViewById(R.id.find_back_pass);
        findPassLink.getPaint().setFlags(findPassLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The remember-password box starts checked on each creation, whatever state it had before.
        rememberPassBox.setChecked(true);
    }

    private void bindListeners()
    {
        ((Button) this.findViewById(R.id.user_logon))
                .setOnClickListener(this);
        ((Button) this.findViewById(R.id.user_register))
                .setOnClickListener(this);
        findPassLink.setOnClickListener(this);
        findViewById(R.id.to_weixin).setOnClickListener(this);
        UserSession.setPassword("");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.to_weixin:
                // The request is only sent when the WeChat app is installed; otherwise a short
                // toast says it is missing. The request asks for the snsapi_userinfo scope and
                // carries a fixed state string.
                if (FyApplication.wxApi.isWXAppInstalled())
                {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo";
                    FyApplication.wxApi.sendReq(req);
                }
                else
                {
                    Toast.makeText(this, "未安装微信。", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.user_logon:
                attemptLogon();
                break;
            case R.id.find_back_pass:
                Intent intent = new Intent(this, FindPassConfirmActivity.class);

                startActivityDirect(intent);
                break;
            case R.id.user_register:
                Intent register = new Intent(this, CheckPhoneAct.class);
                register.putExtra("type", 2);
                startActivityDirect(register);
                break;
            default:

                break;
        }
    }

    @SuppressLint("DefaultLocale")
    private void attemptLogon()
    {

        // The checks run in order and stop at the first failure, which moves focus to the
        // offending field. The account is checked against 11 and the password against a range of 6
        // to 20. StringUtil reports any problem through messageDialog.
        if (!StringUtil.checkLengthIsOk(accountInput.getText(), "登录手机帐号",
                11, messageDialog))
        {
            accountInput.requestFocus();
            return;
        }
        else if (!StringUtil.checkLengthIsOk(passwordInput.getText(), "登录密码",
                6, 20, messageDialog))
        {
            passwordInput.requestFocus();
            return;
        }

        // Only the MD5 hex of the password is passed on. It is lowercased before logon, so the
        // hash always has the same case whatever md5Encrypt returns.
        String pwd = EncryptUtils.md5Encrypt(passwordInput.getText()
                .toString());

        // With no connection, only a message is shown, and both the loading dialog and the login
        // call are skipped.
        if (NetworkUtil.getNetworkType() == NetworkUtil.NO_NET_CONNECT)
        {
            showMessage("请检查网络连接");
        }
        else
        {
            // The listener is set before login is called, so the result callback has this screen
            // as its target.
            LoginManager.getInstance().setLoginListener(this);

            // Posting to the handler shows the loading dialog on a later pass of the message loop,
            // not inside this click handler.
            handler.post(new ShowDialogRunnable(this));
            LoginManager.getInstance().login(accountInput.getText().toString(),
                    pwd.toLowerCase(),
                    true);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Constants.CUR_CLASS_NAME = Constants.NO_CLASS_TAG;
        // Because this runs on every resume, any text typed into the account field before leaving
        // the screen is replaced by the stored login id.
        lastAccount = UserSession.getLoginId();
        accountInput.setText(lastAccount);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // The listener is cleared before super.onDestroy, so the manager no longer points at this
        // activity once it is torn down.
        LoginManager.getInstance().setLoginListener(null);
        super.onDestroy();
        LogUtil.e("check", "UserLogonActivity   onDestroy()");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The loading dialog is dismissed on any key press, not only Back. A first Back press
        // (repeat count 0) finishes the activity, and the key is still passed to the superclass.
        dismissLoading();
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void back(View view)
    {
        finish();
    }

    @Override
    public void onLoginResult(boolean success, String message)
    {
        // The loading dialog is hidden on both outcomes. Success marks the session as logged in
        // and closes the screen. Failure keeps the screen open and shows the manager's message in
        // an alert.
        dismissLoading();
        if (success)
        {
            UserSession.loggedIn = true;
            finish();
        }
        else
        {
            messageDialog.showAlert(message);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
}
