/*
 * Shows or hides the soft keyboard for an EditText through the system InputMethodManager.
 */
package com.talvatia.mgr.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        // Toggling after showSoftInput forces the keyboard open even when the first request is
        // ignored.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
        // Passing 0 as the flag hides the keyboard for the field's window whether it was opened
        // implicitly or forced.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
    }

}
