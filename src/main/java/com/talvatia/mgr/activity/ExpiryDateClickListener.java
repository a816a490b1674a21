package com.talvatia.mgr.activity;

import android.view.View;

/**
 * Opens the card-expiry month/year picker of the bind-card screen; the date comes back in its
 * onDateSet.
 */
class ExpiryDateClickListener implements View.OnClickListener {
	private final QuickPayBindCardActivity activity;

	ExpiryDateClickListener(QuickPayBindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.expiryPicker.show();
	}
}
