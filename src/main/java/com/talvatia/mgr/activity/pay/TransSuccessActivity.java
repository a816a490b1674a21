package com.talvatia.mgr.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.IndexActivity;
import com.talvatia.mgr.activity.LotteryActivity;
import com.talvatia.mgr.activity.UserLogonActivity;
import com.talvatia.mgr.config.PaymentConfig.RechargeType;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.MyPersonInfo;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.EncryptUtils;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.PreferenceUtils;
import com.talvatia.mgr.util.StringUtil;

/**
 * Result page shown after a successful transaction. The next screen depends on the intent extras
 * and on lastClassTag.
 */
public class TransSuccessActivity extends HttpRequestActivity implements OnClickListener {

    public static final String TAG = "TransSuccessActivity";

    /**
     * This field is static, so every instance shares it and it outlives this one until the next
     * onResume.
     */
    public static String lastClassTag = "";

    private String resultTitle = null;

    private String successInfo = null;

    private Button confirmBtn;

    private String transferCode;

    private TextView msgView;

    private TextView successInfoView;

    private String userName;

    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.trans_success, R.layout.opr_title_bar,
                getString(R.string.msr_page));

        initViews();

    }

    @Override
    protected void onResume() {

        // Extras are re-read on every resume, before super.onResume, so the page reflects the
        // current intent.
        Constants.CUR_CLASS_NAME = Constants.NO_CLASS_TAG;
        
        resultTitle = null;
        
        resultTitle = getIntent().getStringExtra("result_title");
        
        lastClassTag = getIntent().getStringExtra("tag");
        
        LogUtil.i("last class tag", "lastClassTag = " + lastClassTag);
        
        // With no result_title, the default success text is shown and the title becomes empty.
        if (resultTitle == null) {
            
            msgView.setText("支付成功");
            resultTitle = "";
            
        } else {
            
            msgView.setText(resultTitle);
        }
        successInfo = getIntent().getStringExtra("success_info");
        
        // The success info view is hidden entirely when no text is supplied.
        if (StringUtil.checkNotNull(successInfo)) {
            
            successInfoView.setText(successInfo);
            
        } else {
            
            successInfoView.setVisibility(View.GONE);
        }
        
        transferCode = getIntent().getStringExtra("transfer_code");

        super.onResume();
    }

    private void initViews() {
        confirmBtn = (Button) findViewById(R.id.success_confirm);
        confirmBtn.setOnClickListener(this);
        msgView = (TextView) findViewById(R.id.msg);
        successInfoView = (TextView) findViewById(R.id.success_info);
        TextView contactTv = (TextView) findViewById(R.id.contactTv);
        // Text set in the layout takes precedence. The user's phone number fills the view only
        // when it is empty.
        if (TextUtils.isEmpty(contactTv.getText())) {
            contactTv.setText(MyPersonInfo.getPhoneNo());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        // The back button, the confirm button and the hardware back key all take the same path.
        case R.id.back_btn:

            navigateAfterSuccess();

            break;

        case R.id.success_confirm:

            navigateAfterSuccess();

            break;

        default:

            break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            navigateAfterSuccess();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The find-password tag is checked before the lottery code, and both before app_model_type.
     * Only findbackpwd_type "0" opens login. If app_model_type is not "2", the caller gets
     * RESULT_OK; if it is "2", the index screen starts. onLeavePage runs after every branch.
     */
    private void navigateAfterSuccess() {
        LogUtil.e("123456");
        // 找回密码
        if ("FindBackPassActivity".equals(lastClassTag)) {
            String findbackpwd_type =
                    getIntent().getStringExtra("findbackpwd_type");

            if (findbackpwd_type.equals("0")) {
                // 跳转登录页面
                startActivity(new Intent(this, UserLogonActivity.class));
            } else {

                finish();
            }

        } else if (RechargeType.BuyLottery.equals(transferCode)) {    // 福彩缴费

            startActivity(new Intent(this, LotteryActivity.class));

        } else if (!"2".equals(getIntent().getStringExtra("app_model_type"))) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            startActivity(new Intent(this, IndexActivity.class));
        }

        onLeavePage();
    }


    @Override
    protected void handleTaggedResponse(String tag, ResultMap response) {

        // Only the "m03.do" reply is handled. It stores the MD5 of the password and sets
        // login_type to "2" before closing.
        if (tag.equals("m03.do")) {
            UserSession.saveLoginInfo(userName, EncryptUtils.md5Encrypt(password), response);
            PreferenceUtils.setData(this, "login_type", "2");
            finish();
        }
    }
}
