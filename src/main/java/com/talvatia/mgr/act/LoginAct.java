/*
 * Runs the login screen for phone and password, with links to WeChat login and to two
 * CheckPhoneAct flows. onCreate finishes every activity except IndexActivity and this one, and
 * clears the session token. ensureHelpers validates both fields, hashes the password with MD5,
 * registers a LoginManager listener and starts the login; the listener closes the screen on
 * success or shows the message on failure. onDestroy removes that listener from the shared
 * LoginManager.
 */
package com.talvatia.mgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.LoginManager;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 登录界面
 */
public class LoginAct extends HttpRequestActivity implements OnClickListener {
    private EditText phoneEt, pwdEt;
    /**
     * True stands for the masked state: the first tap on the toggle flips it to false and switches
     * the field to visible-password input.
     */
    private boolean pwdVisible = true;
    private ImageView pwdToggleImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.act_login, "登录");
        ActivityCollector.finishAllExcept(IndexActivity.class, getClass());
        UserSession.setToken("");
        phoneEt = (EditText) findViewById(R.id.phoneEt);
        pwdEt = (EditText) findViewById(R.id.pwdEt);
        pwdToggleImg = (ImageView) findViewById(R.id.pwdImg);
        findViewById(R.id.wxLoginImg).setOnClickListener(this);
        findViewById(R.id.findPwdTv).setOnClickListener(this);
        findViewById(R.id.loginBtn).setOnClickListener(this);
        findViewById(R.id.regTv).setOnClickListener(this);
        pwdToggleImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pwdImg:
                pwdVisible = !pwdVisible;
                if (pwdVisible) {
                    pwdToggleImg.setImageResource(R.drawable.login_pwd_true);
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    pwdToggleImg.setImageResource(R.drawable.login_pwd_false);
                    pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Keeps the cursor at the end of the typed password after the input type changes.
                Editable etable = pwdEt.getText();
                if (etable instanceof Spannable) {
                    Selection.setSelection((Spannable) etable, etable.length());
                }
                break;
            case R.id.loginBtn:
                ensureHelpers();
                break;
            case R.id.findPwdTv:
                goToFindPwd();
                break;
            case R.id.wxLoginImg:
                wxLogin();
                break;
            case R.id.regTv:
                trackPaymentEvent();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilled on every resume from UserSession.getLoginId(), which replaces anything the user
        // had typed before leaving the screen.
        phoneEt.setText(UserSession.getLoginId());
    }

    private void ensureHelpers() {
        CharSequence account = phoneEt.getText(), pwd = pwdEt.getText();
        // checkLengthIsOk reports the problem through messageBar. Focus moves to the failing
        // field, and the login stops before any request is made.
        if (!StringUtil.checkLengthIsOk(account, "登录手机帐号", 11, messageBar)) {
            phoneEt.requestFocus();
            return;
        }
        // The password must be 6 to 20 characters long, while the account check above uses a
        // single length of 11.
        if (!StringUtil.checkLengthIsOk(pwd, "登录密码", 6, 20,
                messageBar)) {
            pwdEt.requestFocus();
            return;
        }

        // The digest is lower-cased when passed to login below, so the case md5Encrypt returns
        // does not affect what is sent.
        String encodePwd = EncryptUtils.md5Encrypt(pwdEt.getText().toString());

        // The listener is registered before login is called, so a result delivered at any time
        // finds it in place.
        LoginManager.getInstance().setLoginListener(new LoginManager.LoginListener() {

            @Override
            public void onLoginResult(boolean result, String msg) {
                // Dismisses the loading dialog posted below, on both success and failure.
                dismissLoading();
                if (result) {
                    // On success the typed phone text is passed to com.e.a.c and
                    // UserSession.loggedIn is set before the screen closes.
                    com.e.a.c(phoneEt.getText().toString());
                    UserSession.loggedIn = true;
                    exitLogin();
                } else {
                    messageBar.showMessage(msg).show();
                }
            }
        });

        // The loading dialog is posted to the handler rather than shown inline, and is dismissed
        // from the listener when the result arrives.
        handler.post(new Runnable() {

            @Override
            public void run() {
                showLoading("登录中...");
            }
        });
        LoginManager.getInstance().login(phoneEt.getText().toString(),
                encodePwd.toLowerCase(), true);

    }

    private void trackPaymentEvent() {
        Intent intent = new Intent(this, CheckPhoneAct.class);
        // CheckPhoneAct serves both links: type 2 from the regTv link here, type 1 from the
        // findPwdTv link in goToFindPwd.
        intent.putExtra("type", 2);
        startActivityDirect(intent);
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        // Without the WeChat app installed, no request is sent and only a toast appears.
        if (FyApplication.wxApi.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            // The snsapi_userinfo scope asks WeChat to authorise access to the user's basic
            // profile.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            FyApplication.wxApi.sendReq(req);
        } else {
            Toast.makeText(this, "未安装微信。", Toast.LENGTH_SHORT).show();
        }
    }

    private void goToFindPwd() {
        Intent intent = new Intent(this, CheckPhoneAct.class);
        intent.putExtra("type", 1);
        startActivityDirect(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LoginManager is obtained through getInstance, so clearing the listener keeps it from
        // calling back into this destroyed activity.
        LoginManager.getInstance().setLoginListener(null);
    }

    @Override
    public void back(View v) {
        exitLogin();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitLogin();
    }

    /**
     * Shared exit for a successful login, the title back action and the back key; it only finishes
     * this screen.
     */
    private void exitLogin() {
        finish();
    }
}
