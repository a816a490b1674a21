/*
 * Wraps one Android Dialog built from a layout with a title, a message and two buttons, and sets
 * it up through chained setters that return the same instance. The constructor finds the views,
 * sends both button clicks through onButton, and ends with reset, so a new instance starts with
 * the default title and positive text, an empty message and the negative button hidden. Setters
 * change the views directly, so they also work while the dialog is showing. To reuse an instance,
 * call reset before the next chain so earlier texts and listeners do not carry over.
 */
package com.talvatia.mgr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.mgr.R;

/**
 * Warning dialog with a fluent builder: a message, a positive button and, when its text is set, a
 * negative one. A button closes the dialog and then tells its listener which button it was
 * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
 */
public class CustomDialog {

	/**
	 * Because which is BUTTON_POSITIVE or BUTTON_NEGATIVE, one listener object can serve both
	 * buttons and tell them apart.
	 */
	public interface DialogButtonListener {
		void dialogBtnClick(int which);
	}

	public static final int BUTTON_NEGATIVE = 0;
	public static final int BUTTON_POSITIVE = 1;

	private final Dialog dialog;
	private final TextView titleView;
	private final TextView messageView;
	private final Button positiveButton;
	private final Button negativeButton;
	/**
	 * May stay null; the button then only closes the dialog.
	 */
	private DialogButtonListener positiveListener;
	private DialogButtonListener negativeListener;

	public CustomDialog(Context context) {
		dialog = new Dialog(context, R.style.Theme_CustomDialog);
		dialog.setContentView(R.layout.dialog_scan_pick_package);
		titleView = (TextView) dialog.findViewById(R.id.dialog_title);
		messageView = (TextView) dialog.findViewById(R.id.dialog_msg);
		positiveButton = (Button) dialog.findViewById(R.id.dialog_bt_ok);
		negativeButton = (Button) dialog.findViewById(R.id.dialog_bt_no);
		// The handlers read the listener fields at click time, so a listener set after
		// construction, or even after show, is the one called.
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButton(positiveListener, BUTTON_POSITIVE);
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButton(negativeListener, BUTTON_NEGATIVE);
			}
		});
		// Must run after the buttons are found, because it sets their text and hides the negative
		// one.
		reset();
	}

	private void onButton(DialogButtonListener listener, int which) {
		// Dismissing before the callback lets the listener show this same dialog again, or another
		// one, without it being closed right afterwards.
		dialog.dismiss();
		if (listener != null) {
			listener.dialogBtnClick(which);
		}
	}

	/** Back to a titled one-button dialog with no message and no listeners. */
	public CustomDialog reset() {
		setTitle("温馨提示");
		setMessage("");
		setPositiveButton("确定");
		// Null hides the negative button, which gives the one-button default.
		setNegativeButton(null);
		positiveListener = null;
		negativeListener = null;
		// Drops a cancel listener left over from an earlier use of this instance.
		dialog.setOnCancelListener(null);
		return this;
	}

	/**
	 * Does nothing but return this, so a chain can start with it.
	 */
	public CustomDialog builder() {
		return this;
	}

	/** Shows the dialog: OpenBoxUtil's chains end here; setters after it apply to the showing dialog. */
	public CustomDialog build() {
		show();
		return this;
	}

	public CustomDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public CustomDialog setMessage(String message) {
		messageView.setText(message);
		return this;
	}

	public CustomDialog withMessage(String message) {
		return setMessage(message);
	}

	/** The buttons follow the texts set, so the kind of warning changes nothing here. */
	public CustomDialog setType(int type) {
		return this;
	}

	public CustomDialog setDialogType(int type) {
		return setType(type);
	}

	public CustomDialog withType(int type) {
		return setType(type);
	}

	public CustomDialog setStyle(int type) {
		return setType(type);
	}

	public CustomDialog setPositiveButton(String text) {
		positiveButton.setText(text);
		return this;
	}

	public CustomDialog setButtonText(String text) {
		return setPositiveButton(text);
	}

	public CustomDialog withButtonText(String text) {
		return setPositiveButton(text);
	}

	public CustomDialog setNegativeButton(String text) {
		negativeButton.setText(text);
		// Only null hides the button; an empty string leaves a visible button with no text.
		negativeButton.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public CustomDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
		return this;
	}

	public CustomDialog withCancelListener(DialogInterface.OnCancelListener listener) {
		return setOnCancelListener(listener);
	}

	public CustomDialog setPositiveListener(DialogButtonListener listener) {
		positiveListener = listener;
		return this;
	}

	public CustomDialog setButtonListener(DialogButtonListener listener) {
		return setPositiveListener(listener);
	}

	public CustomDialog withButtonListener(DialogButtonListener listener) {
		return setPositiveListener(listener);
	}

	public CustomDialog setNegativeListener(DialogButtonListener listener) {
		negativeListener = listener;
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void showNow() {
		show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void cancel() {
		dialog.cancel();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
