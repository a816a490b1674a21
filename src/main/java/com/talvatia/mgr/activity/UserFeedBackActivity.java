/*
 * Collects feedback text and sends it together with the logged-in user's id, which is shown in a
 * locked mobile field. The send button calls submitFeedback. That method validates the form, posts
 * the two fields, and on success shows a toast and closes the screen.
 */
package com.talvatia.mgr.activity;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.PromptEditText;

/**
 * 用户反馈-activity.
 */
public class UserFeedBackActivity extends BaseActivity {

    private EditText feedbackEdit;//反馈内容输入编辑.
    private PromptEditText mobileEdit;//手机号码输入编辑.


    /**
     * 用户提交反馈消息
     */
    public void submitFeedback() {
        // When validation fails no request is sent; the checks show their own messages through
        // dialog.
        if (validateForm()) {
            // Only success is handled here; failures fall through to RequestCallback's default
            // handling.
            RequestHelper.post("m23.do")
                    .setSilent(true)
                    .addParam("Lid", mobileEdit.getText().toString())
                    .addParam("GdNum", feedbackEdit.getText().toString())
                    .setCallback(new RequestCallback(UserFeedBackActivity.this) {
                        @Override
                        public void requestSuccess(String tag, Object resultData) {
                            onSubmitSuccess(tag, (ResultMap) resultData);
                        }

                        /**
                         * 处理反馈提交成功
                         *
                         * @param url    request tag
                         * @param result result data
                         */
                        public void onSubmitSuccess(String url, ResultMap result) {
                            FyApplication.getInstance().showToast("提交成功");
                            // Closing after success keeps the same feedback from being sent twice
                            // from this screen.
                            finish();
                        }
                    }).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private boolean validateForm() {
        // The checks run in order: feedback length with bounds 5 and 200, then mobile length 11,
        // then mobile format, stopping at the first failure.
        if (!StringUtil.checkLengthIsOk(feedbackEdit.getText()
                .toString(), "反馈内容", 5, 200, dialog)) {
            return false;
        }
        if (!StringUtil.checkLengthIsOk(mobileEdit.getText()
                .toString(), "手机号码", 11, dialog)) {
            // Mobile failures move focus to the mobile field, though initView disables it for
            // editing.
            mobileEdit.requestFocus();
            return false;
        }

        if (!StringUtil.isMobileNO(mobileEdit.getText()
                .toString(), "手机号码", dialog)) {
            mobileEdit.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void viewClick(View btn) {
        switch (btn.getId()) {
            case R.id.btn_send_userfeedback:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        titleBar.setTitle("用户反馈");
        feedbackEdit = (EditText) findViewById(R.id.edit_text_user_feed_bank);
        feedbackEdit.requestFocus();
        mobileEdit = (PromptEditText) findViewById(R.id.input_user_feed_mobile_number);
        mobileEdit.setPromptText("手机号码：");
        // Prefilled with the login id and then disabled, so the submitted Lid is always the
        // session's id and validation still checks it.
        mobileEdit.setText(UserSession.getLoginId());
        mobileEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mobileEdit.setEnabled(false);
        findViewById(R.id.btn_send_userfeedback)
                .setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_feed_bank;
    }
}
