/*
 * Wraps one Dialog built from a fixed layout and keeps its title, message and two buttons as
 * fields. Most setters are aliases that forward to a few core ones: setType for the cancel button,
 * setTitle, setMessage, setConfirmText, setCancelText and the two listener setters. Both buttons
 * go through onButton, which holds the dismiss rule.
 */
package com.talvatia.mgr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.mgr.R;

/**
 * Alert (type 1: one button) or confirm (type 2: two buttons) dialog behind DialogManager. Every
 * setter applies at once and returns the dialog, so one instance is reconfigured and shown again.
 * A button runs its listener and then, with autoDismiss on, closes the dialog.
 */
public class AlertDialog2 {
	private final Context context;
	private final Dialog dialog;
	private final TextView titleView;
	private final TextView messageView;
	private final Button okButton;
	private final Button cancelButton;
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	/**
	 * With this set to false, a button that has a listener leaves the dialog open, and the
	 * listener has to close it.
	 */
	private boolean autoDismiss = true;

	public AlertDialog2(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.Theme_CustomDialog);
		dialog.setContentView(R.layout.dialog_scan_pick_package);
		titleView = (TextView) dialog.findViewById(R.id.dialog_title);
		messageView = (TextView) dialog.findViewById(R.id.dialog_msg);
		okButton = (Button) dialog.findViewById(R.id.dialog_bt_ok);
		cancelButton = (Button) dialog.findViewById(R.id.dialog_bt_no);
		okButton.setText(R.string.dialog_quit_ok);
		cancelButton.setText(R.string.dialog_quit_cancel);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButton(okListener, v);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButton(cancelListener, v);
			}
		});
		// The dialog starts as the one-button alert until setType is called with another value.
		setType(1);
	}

	private void onButton(View.OnClickListener listener, View v) {
		if (listener != null) {
			listener.onClick(v);
		}
		// A button without a listener always closes the dialog, even when autoDismiss is off.
		if (autoDismiss || listener == null) {
			dismiss();
		}
	}

	public AlertDialog2 setType(int type) {
		// Only 1 hides the cancel button; 2 or any other value shows it.
		cancelButton.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
		return this;
	}

	/**
	 * The count is used as the type, so count 1 gives the alert and count 2 the confirm dialog.
	 */
	public AlertDialog2 setButtonCount(int count) {
		return setType(count);
	}

	/**
	 * Sets only the button type; the message is not changed.
	 */
	public AlertDialog2 showMessageRes(int type) {
		return setType(type);
	}

	public AlertDialog2 setTitle(CharSequence title) {
		titleView.setText(title);
		// A null or empty title hides the title view; any other text shows it.
		titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
		return this;
	}

	public AlertDialog2 setTitle(int titleRes) {
		return setTitle(context.getString(titleRes));
	}

	public AlertDialog2 setTitleRes(int titleRes) {
		return setTitle(titleRes);
	}

	public AlertDialog2 setMessage(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
		return this;
	}

	/** A string message is HTML (AboutMgrActivity gives the update notes as paragraphs). */
	public AlertDialog2 setMessage(String message) {
		// Java picks this overload for String arguments, so plain text containing < or & is parsed
		// as HTML. setMessageText passes the text as a CharSequence to avoid that.
		return setMessage(message == null ? null : Html.fromHtml(message));
	}

	public AlertDialog2 setMessageText(String message) {
		return setMessage((CharSequence) message);
	}

	public AlertDialog2 setContent(CharSequence message) {
		return setMessage(message);
	}

	public AlertDialog2 setContentRes(int messageRes) {
		// This goes through the String overload, so resource text is read as HTML as well.
		return setMessage(context.getString(messageRes));
	}

	public AlertDialog2 resolveString(int messageRes) {
		return setContentRes(messageRes);
	}

	public AlertDialog2 setConfirmText(String text) {
		okButton.setText(text);
		return this;
	}

	public AlertDialog2 setPositiveText(String text) {
		return setConfirmText(text);
	}

	/**
	 * Sets only the confirm button's text; it does not show the dialog.
	 */
	public AlertDialog2 showAlert(String text) {
		return setConfirmText(text);
	}

	public AlertDialog2 setOkTextRes(int textRes) {
		return setConfirmText(context.getString(textRes));
	}

	public AlertDialog2 setCancelText(String text) {
		cancelButton.setText(text);
		return this;
	}

	public AlertDialog2 setNegativeText(String text) {
		return setCancelText(text);
	}

	public AlertDialog2 setConfirmListener(View.OnClickListener listener) {
		okListener = listener;
		return this;
	}

	public AlertDialog2 setOkListener(View.OnClickListener listener) {
		return setConfirmListener(listener);
	}

	public AlertDialog2 setPositiveListener(View.OnClickListener listener) {
		return setConfirmListener(listener);
	}

	public AlertDialog2 setCancelListener(View.OnClickListener listener) {
		cancelListener = listener;
		return this;
	}

	public AlertDialog2 setNegativeListener(View.OnClickListener listener) {
		return setCancelListener(listener);
	}

	public AlertDialog2 cancelable(boolean cancelable) {
		// Dialog.setCancelable decides whether the back key can cancel the dialog.
		setCancelable(cancelable);
		return this;
	}

	public AlertDialog2 setCancelEnabled(boolean cancelable) {
		return cancelable(cancelable);
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
	}

	public void setAutoDismiss(boolean autoDismiss) {
		this.autoDismiss = autoDismiss;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void show() {
		// Shows the same Dialog with whatever settings the setters left on it.
		dialog.show();
	}

	public void dismiss() {
		// Only a dialog that is showing is dismissed, so repeated calls, such as a listener
		// closing it before onButton does, have no effect.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void cancel() {
		// Dialog.cancel runs the cancel listener of the Dialog and then dismisses it, so the
		// dismiss listener fires as well.
		dialog.cancel();
	}
}
