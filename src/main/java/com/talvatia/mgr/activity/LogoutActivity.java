/*
 * Routes the user on every resume. When the launching intent carries a LOGOUT_FLAG extra whose
 * value is that same text, the activity finishes; otherwise it starts LoadActivity, and it makes
 * this choice again on each resume.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talvatia.mgr.util.LogUtil;

public class LogoutActivity extends AbstractActivity {
    private Bundle extras = new Bundle();

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        LogUtil.e("check", "!!!LogoutActivity--onCreate");
        // getExtras may return null and replaces the empty default Bundle, which is why onResume
        // checks for null.
        extras = getIntent().getExtras();

    }

    @Override
    protected void onResume() {
        LogUtil.e("check", "!!!LogoutActivity--onResume");
        if (extras != null && "LOGOUT_FLAG".equals(extras.getString("LOGOUT_FLAG"))) {
            LogUtil.e("check", "!!!LogoutActivity--finish");
            finish();
        } else {
            LogUtil.e("check", "!!!LogoutActivity--LoadActivity");           
            Intent intent = new Intent();
            intent.setClass(this, LoadActivity.class);
            startActivityDirect(intent);            
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();     
        LogUtil.e("check", "!!!LogoutActivity--onDestroy");
    }

}
