package com.talvatia.mgr.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.talvatia.mgr.http.ApiRequest;

import java.util.HashMap;

/**
 * Phone field of the WeChat complete-info screen: once 11 digits are in, asks the server whether
 * the number is registered (the CHECK_PHONE reply decides between bind and register).
 */
class PhoneTextWatcher implements TextWatcher {
    private final PerfectUserInfoActivity activity;

    PhoneTextWatcher(PerfectUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 11) {
            HashMap<String, String> params = ApiRequest.defaultParams();
            params.put("Lid", s.toString());
            activity.pendingRequest = PerfectUserInfoActivity.BindRequestType.CHECK_PHONE;
            ApiRequest.send("party/checkReg.sxf", 2, params, null, activity, null);
        }
    }
}
