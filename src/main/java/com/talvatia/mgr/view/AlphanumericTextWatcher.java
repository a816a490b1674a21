/*
 * Text watcher that keeps the end of an edited field to ASCII digits and letters. After each
 * change it removes a last character that encodes to more than one byte. It then removes a last
 * character that falls outside 0-9, A-Z and a-z.
 */
package com.talvatia.mgr.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.talvatia.mgr.util.LogUtil;

// 字母和数字的过滤器
public class AlphanumericTextWatcher implements TextWatcher {
    @Override
    public void afterTextChanged(Editable s) {
        String editable = s.toString();
        LogUtil.i("length", "length="+editable.length());
        // drop a trailing multi-byte character
        if (editable.length() > 0
                && editable.substring(editable.length() - 1).getBytes().length != 1) {
            s.delete(editable.length() - 1, editable.length());
        }
        // Only the final character is checked, so text pasted with symbols in the middle stays. On
        // empty text the substring throws and the empty catch leaves the field unchanged. After
        // typing "ab#", the '#' is not a digit or letter and is deleted, leaving "ab".
        try {
            String latstr = editable.substring(editable.length() - 1, editable.length());
            char[] last = latstr.toCharArray();
            char lastchar = last[last.length - 1];
            if (lastchar >= '0' && lastchar <= '9')
                return;

            if (lastchar >= 'A' && lastchar <= 'Z')
                return;
            if (lastchar >= 'a' && lastchar <= 'z')
                return;

            s.delete(editable.length() - 1, editable.length());
        } catch (Exception e) {
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
