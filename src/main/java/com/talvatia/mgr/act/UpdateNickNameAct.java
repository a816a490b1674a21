/*
 * Edits a nickname and returns it to the caller as the "nickName" extra with RESULT_OK. An input
 * filter limits what can be typed, and validateNickName checks the trimmed length before
 * submitNickName finishes the screen.
 */
package com.talvatia.mgr.act;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvatia.mgr.R;

public class UpdateNickNameAct extends BaseActivity {

    private EditText nickEdit;

    @Override
    public void viewClick(View viewClick) {
        switch (viewClick.getId()) {
            case R.id.okBtn:
                if(validateNickName()) {
                    submitNickName();
                }
                break;
        }
    }

    @Override
    protected void initView() {
        titleBar.setTitle("修改昵称");
        nickEdit = (EditText)findViewById(R.id.nameEt);
        createClickBuilder().setClick(R.id.okBtn).builder();
        // setFilters replaces any filters from the layout with this single one.
        nickEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int len = nickEdit.getText().length();
                // The cap looks at the text already in the field: once it holds 20 chars, any
                // further insertion is dropped.
                if (len >= 20) {
                    return "";
                }
                // One rejected char drops the whole inserted chunk. Returning null keeps the
                // source as typed.
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c == '\u02c9') {
                        return "";
                    }
                    if (!Character.isLetterOrDigit(source.charAt(i)) &&
                            !Character.toString(source.charAt(i)).equals("_") &&
                            !Character.toString(source.charAt(i)).equals("-")) {
                        return "";
                    }
                }
                return null;
            }
        }});
    }

    private boolean validateNickName() {
        String name = nickEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("昵称格式不正确");
            return false;
        }
        // Empty and out-of-range names get the same message; the trimmed length must be 4 to 20.
        if (name.length() < 4 || name.length() > 20) {
            showToast("昵称格式不正确");
            return false;
        }
        return true;
    }

    private void submitNickName() {
        // Sends the untrimmed text, written into the launching intent and handed back through
        // setResult.
        getIntent().putExtra("nickName", nickEdit.getText().toString());
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_update_nickname;
    }
}
