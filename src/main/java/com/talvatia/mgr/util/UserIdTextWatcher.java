package com.talvatia.mgr.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps an ID-number field to what an ID number can hold: at most 18 digits, the last one
 * possibly an upper-case X.
 */
public class UserIdTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String clean = text.replace('x', 'X').replaceAll("[^\\dX]", "");
		if (clean.length() > 18) {
			clean = clean.substring(0, 18);
		}
		clean = clean.replaceAll("X(?=.)", "");
		if (!clean.equals(text)) {
			s.replace(0, s.length(), clean);
		}
	}
}
