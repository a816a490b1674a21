/*
 * Sets a password for a phone number passed in the starting intent. It either registers a new
 * account (type 2) or resets a forgotten one (any other type, default 1). The next button is
 * enabled only at six or more characters and is disabled while a request is in flight; a failure
 * re-enables it. A reset leads to ResultAct with the same type and phone. A registration logs in
 * through LoginManager.getInstance() and opens the index screen, which is why onDestroy clears the
 * listener.
 */
package com.talvatia.mgr.act;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvatia.mgr.LoginManager;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.SystemUtil;

import java.io.UnsupportedEncodingException;

public class SetPwdAct extends BaseActivity {

    private EditText pwdEdit;
    private ImageView pwdToggle;
    private Button nextButton;

    /**
     * True while the field masks its text. Each tap on the eye icon flips it and swaps both the
     * icon and the input type.
     */
    private boolean pwdHidden = true;

    private String phone;
    private int type;
    /**
     * MD5 of the password, kept from register so the login after a successful registration sends
     * the same hash, lowercased.
     */
    private String pwdMd5;


    @Override
    public void onClick(View viewClick) {
        switch (viewClick.getId()) {
            case R.id.nextBtn:
                // Length is checked again here even though the TextWatcher already disables the
                // button below six characters.
                if (checkPwdLength()) {
                    // Disabled before the request to block double submits. Only the requestFail
                    // overrides turn it back on.
                    nextButton.setEnabled(false);
                    switch (type) {
                        case 2:
                            register();
                            return;
                        default:
                            resetPwd();
                            break;
                    }
                }
                break;
            case R.id.pwdImg:
                pwdHidden = !pwdHidden;
                if (pwdHidden) {
                    pwdToggle.setImageResource(R.drawable.login_pwd_true);
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    pwdToggle.setImageResource(R.drawable.login_pwd_false);
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
        }
    }

    @Override
    protected void initView() {
        phone = getIntent().getStringExtra("phone");
        // A missing extra defaults to 1, the password-recovery title. Values other than 1 and 2
        // keep the default title.
        type = getIntent().getIntExtra("type", 1);
        switch (type) {
            case 1:
                titleBar.setTitle("找回密码");
                break;
            case 2:
                titleBar.setTitle("注册");
                break;
        }
        pwdEdit = (EditText) findViewById(R.id.pwdEt);
        pwdToggle = (ImageView) findViewById(R.id.pwdImg);
        nextButton = (Button) findViewById(R.id.nextBtn);
        findViewById(R.id.nextBtn).setOnClickListener(this);
        pwdToggle.setOnClickListener(this);
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() < 6) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
        // Appends rather than replaces, copying the existing filters so those set from the layout
        // still apply.
        InputFilter[] filters = pwdEdit.getFilters();
        InputFilter[] newFilter = new InputFilter[filters.length + 1];
        for (int i = 0; i < filters.length; i++) {
            newFilter[i] = filters[i];
        }
        newFilter[filters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {// UTF-8编码用三个字节表示一个汉字，因此正常汉字所占字节数为字符数的3倍。
                try {
                    String editable = source.toString();
                    int len = editable.getBytes("UTF-8").length;
                    // Accepts the inserted text only when its UTF-8 byte count equals its char
                    // count, which holds only when every char is ASCII. Otherwise the whole chunk
                    // is dropped, so pasting "ab中" (3 chars, 5 bytes) inserts nothing.
                    if (len == editable.length()) {
                        return source;// 不是中文
                    }
                    return "";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // If the UTF-8 encoding is reported unsupported, the text is let through
                // unfiltered.
                return source;
            }
        };
        pwdEdit.setFilters(newFilter);
    }

    private boolean checkPwdLength() {
        String pwd = pwdEdit.getText().toString();
        if (pwd.length() < 6) {
            showToast("密码不能少于6位");
            return false;
        } else {
            return true;
        }
    }

    private void goResult() {
        IntentUtils.builder(this, ResultAct.class).
                putExtra("type", type).
                putExtra("phone", phone).
                needLogin(false).startActivity();
    }

    private void resetPwd() {
        // Reset call sends the phone as the login id, an empty VerCd, the MD5 of the new password
        // as NLkey, and Status "0".
        RequestHelper.post("m13.do")
                .setSilent(true)
                .addParam("Lid", phone)//
                .addParam("VerCd", "")//
                .addParam("NLkey", EncryptUtils.md5Encrypt(pwdEdit.getText().toString()))//
                .addParam("Status", "0").setCallback(new RequestCallback(this) {
            @Override
            public void requestSuccess(String rc, Object result) {
                // ResultAct receives the same type, so type 1 there leads back to login.
                goResult();
            }

            @Override
            public void requestFail(String rc, String rt, String rawString, RequestHelper.RequestBuilder rawRequest) {
                super.requestFail(rc, rt, rawString, rawRequest);
                nextButton.setEnabled(true);
            }
        }).execute();
    }

    private void register() {
        pwdMd5 = EncryptUtils.md5Encrypt(pwdEdit.getText().toString());
        // Register call sends the app version, the phone, the password hash, Ctp 0 and an empty
        // VerCd.
        RequestHelper.post("m01.do")
                .setSilent(true)
                .addParam("Ver", SystemUtil.versionName)//
                .addParam("Lid", phone)//
                .addParam("Lkey", pwdMd5)//
                .addParam("Ctp", 0)
                .addParam("VerCd", "").setCallback(new RequestCallback(this) {
            @Override
            public void requestSuccess(String rc, Object result) {
                onRegisterSuccess(rc, (ResultMap) result);
            }

            public void onRegisterSuccess(String rc, ResultMap resultMap) {
                SetPwdAct.this.showToast("注册成功");
                // The listener is installed before login is called so the result reaches this
                // screen. It hides the loading dialog in both outcomes.
                LoginManager.getInstance().setLoginListener(new LoginManager.LoginListener() {
                    @Override
                    public void onLoginResult(boolean success, String msg) {
                        cancelLoadingDialog();
                        if (success) {
                            // Marks the session as logged in before the index screen opens.
                            // FLAG_ACTIVITY_CLEAR_TOP drops activities above an existing index
                            // instance.
                            UserSession.loggedIn = true;
                            IntentUtils.builder(SetPwdAct.this.currentActivity, IndexActivity.class).
                                    needLogin(false).flag(Intent.FLAG_ACTIVITY_CLEAR_TOP).startActivity();
                        } else {
                            SetPwdAct.this.dialog.showWarning(msg);
                        }
                    }
                });
                LoginManager.getInstance().login(phone, pwdMd5.toLowerCase(), true);
            }

            @Override
            public void requestFail(String rc, String rt, String rawString, RequestHelper.RequestBuilder rawRequest) {
                super.requestFail(rc, rt, rawString, rawRequest);
                nextButton.setEnabled(true);
            }
        }).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LoginManager is reached through getInstance, and the anonymous listener holds this
        // activity. Clearing it stops a finished screen from receiving a late login result.
        LoginManager.getInstance().setLoginListener(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_set_pwd;
    }
}
