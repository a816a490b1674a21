package com.talvatia.mgr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.talvatia.mgr.R;

/**
 * Modal spinner shown while a request runs. Not cancelable until a caller allows it.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}

	public void setCancelEnabled(boolean cancelable) {
		setCancelable(cancelable);
	}

	public void setBackCancelable(boolean cancelable) {
		setCancelable(cancelable);
	}

	public void setDialogCancelable(boolean cancelable) {
		setCancelable(cancelable);
	}

	/** Shows the spinner with the message as the dialog's title. */
	public void showLoading(String message) {
		setTitle(message);
		show();
	}
}
