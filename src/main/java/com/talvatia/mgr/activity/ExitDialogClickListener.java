package com.talvatia.mgr.activity;

import android.view.View;

/**
 * Confirm button of the dialog shown after the login password has been changed: leaves the
 * change-password screen.
 */
class ExitDialogClickListener implements View.OnClickListener {
	private final ChangeLogonPassActivity activity;

	ExitDialogClickListener(ChangeLogonPassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
