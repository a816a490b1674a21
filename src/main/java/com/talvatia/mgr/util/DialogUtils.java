package com.talvatia.mgr.util;

import android.content.Context;

import com.talvatia.mgr.dialog.DialogManager;

/**
 * Error messages shown in a one-button alert.
 */
public class DialogUtils {

	public static void showDialog(Context context, String message) {
		new DialogManager(context).showAlert(message);
	}
}
