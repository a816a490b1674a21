/*
 * A two-button confirmation dialog whose title, message, button texts and callbacks are stored by
 * setters and copied onto the views only in onCreate. They must therefore be set before the dialog
 * is first shown, because later setter calls do not update views already built. Either button runs
 * its callback, when one is set, and then dismisses the dialog.
 */
package com.talvatia.mgr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.mgr.R;

public class ConfirmDialog extends Dialog {

	public interface ClickCallback {
		public void onClick2();
	}

	public interface OnConfirmListener {
		void onConfirm(Dialog dialog);

		void onCancel(Dialog dialog);
	}

	private Context context;
	private int styleId;

	private LinearLayout rootLayout;
	private TextView titleView;
	private TextView messageView;
	private Button okButton;
	private Button noButton;

	private ClickCallback okCallback;
	private ClickCallback noCallback;

	private String titleText;
	private String messageText;
	private String okText;
	private String noText;
	private boolean showNoButton = true;

	public ConfirmDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
	}
	
	public ConfirmDialog(Context context, boolean showNo) {
		super(context, R.style.Theme_CustomDialog);
		// false hides the no button in onCreate; its text and listener are still set.
		showNoButton = showNo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_scan_pick_package);
		rootLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_msg);
		okButton = (Button) findViewById(R.id.dialog_bt_ok);
		noButton = (Button) findViewById(R.id.dialog_bt_no);

		if (!showNoButton) {
			noButton.setVisibility(View.GONE);
		}

		// Binds the stored texts; a text never set shows as empty, since TextView displays null as
		// an empty string.
		updateViews();
	}

	private void updateViews() {
		titleView.setText(titleText);
		messageView.setText(messageText);
		okButton.setText(okText);
		noButton.setText(noText);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okCallback != null) okCallback.onClick2();
				dismiss();
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noCallback != null) noCallback.onClick2();
				dismiss();
			}
		});
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	/**
	 * Passing a null callback keeps the button working as a plain dismiss.
	 */
	public void setOkButton(String text, ClickCallback callback) {
		this.okText = text;
		this.okCallback = callback;
	}

	public void setNoButton(String text, ClickCallback callback) {
		this.noText = text;
		this.noCallback = callback;
	}

	public void setConfirmText(String text) {
		this.okText = text;
	}

	public void setCancelText(String text) {
		this.noText = text;
	}

	/**
	 * Replaces both callbacks at once, overwriting any set by setOkButton or setNoButton; listener
	 * must be non-null or a click throws when the callback runs.
	 */
	public void setOnConfirmListener(final OnConfirmListener listener) {
		okCallback = new ClickCallback() {
			@Override
			public void onClick2() {
				listener.onConfirm(ConfirmDialog.this);
			}
		};
		noCallback = new ClickCallback() {
			@Override
			public void onClick2() {
				listener.onCancel(ConfirmDialog.this);
			}
		};
	}
}
