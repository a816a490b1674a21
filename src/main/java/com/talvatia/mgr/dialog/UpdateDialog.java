/*
 * Shows an update prompt whose title, body and two button texts are set after construction, with
 * the body given as plain text or parsed from HTML. Both buttons pass the dialog itself to a
 * single listener. Neither button closes the dialog on its own, so the listener has to dismiss it.
 */
package com.talvatia.mgr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.mgr.R;

/**
 * App update prompt with an upgrade and a cancel button. It cannot be cancelled by back or an
 * outside touch: one of the buttons has to be pressed, and the listener decides what follows.
 */
public class UpdateDialog extends Dialog {

	public interface UpdateListener {
		void onConfirm(Dialog dialog);

		void onCancel(Dialog dialog);
	}

	private final TextView titleView;
	private final TextView contentView;
	private final Button positiveButton;
	private final Button negativeButton;
	private UpdateListener listener;

	public UpdateDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
		setContentView(R.layout.dialog_update);
		setCancelable(false);
		titleView = (TextView) findViewById(R.id.dialog_title);
		contentView = (TextView) findViewById(R.id.update_msg);
		positiveButton = (Button) findViewById(R.id.updateBtn);
		negativeButton = (Button) findViewById(R.id.cancelBtn);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onConfirm(UpdateDialog.this);
				}
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel(UpdateDialog.this);
				}
			}
		});
	}

	/**
	 * This overloads Dialog.setTitle(CharSequence) rather than overriding it. A String argument
	 * goes to the layout's title view, while a CharSequence argument still sets the window title.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	/**
	 * The markup is parsed, so tags such as line breaks or bold are rendered rather than shown as
	 * text.
	 */
	public void setHtmlContent(String html) {
		contentView.setText(Html.fromHtml(html));
	}

	public void setPositiveText(String text) {
		positiveButton.setText(text);
	}

	public void setNegativeText(String text) {
		negativeButton.setText(text);
	}

	/**
	 * Replaces any earlier listener; both click handlers read this field when pressed.
	 */
	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}
}
