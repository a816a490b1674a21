/*
 * Shows the outcome of a password flow, chosen by the int extra "type" (default 1), and routes
 * every exit through navigateNext. Types 1 and 4 go to the login screen, type 3 just closes, and
 * any other type leaves the screen open.
 */
package com.talvatia.mgr.act;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.util.IntentUtils;

public class ResultAct extends BaseActivity {

    private Button nextButton;
    private TextView resultText;
    private int resultType;

    @Override
    public void viewClick(View viewClick) {
        switch (viewClick.getId()) {
            case R.id.nextBtn:
                navigateNext();
                break;
        }
    }

    @Override
    protected void initView() {
        resultText = (TextView) findViewById(R.id.resultTv);
        nextButton = (Button) findViewById(R.id.nextBtn);
        // navigateNext also reads this value, so it must be set before any click or back press is
        // handled.
        resultType = getIntent().getIntExtra("type", 1);
        switch (resultType) {
            case 1:
                titleBar.setTitle("找回密码");
                resultText.setText("密码找回成功，请重新登陆");
                break;
            case 3:
                titleBar.setTitle("支付密码重置");
                resultText.setText("支付密码重置成功.");
                nextButton.setText("完成");
                break;
            case 4:
                titleBar.setTitle("登陆密码重置");
                resultText.setText("登陆密码重置成功.");
                break;
            // Types other than 1, 3 and 4 keep the layout's default texts.
            default:
                break;
        }
        nextButton.setOnClickListener(this);
    }

    @Override
    public void goBack(){
        navigateNext();
    }

    private void goLogin() {
        // needLogin(false) lets the login screen open without an existing session. This result
        // screen is then finished.
        IntentUtils.builder(this, LoginAct.class).needLogin(false).startActivity();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        navigateNext();
    }

    private void navigateNext() {
        switch (resultType) {
            case 1:
            case 4:
                goLogin();
                break;
            case 3:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_result;
    }
}
