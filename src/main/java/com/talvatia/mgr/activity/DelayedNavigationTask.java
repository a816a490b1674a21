package com.talvatia.mgr.activity;

import com.talvatia.mgr.ActivityCollector;

/**
 * Runs after the success toast of the pay-password screen: closes the card-binding screens and
 * this one, back to the screen that started the binding.
 */
class DelayedNavigationTask implements Runnable {
	private final QuickPaySetPwdActivity activity;

	DelayedNavigationTask(QuickPaySetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ActivityCollector.finishActivities(QuickPayInputCardNoActivity.class);
		ActivityCollector.finishActivities(QuickPayBindCardActivity.class);
		activity.finish();
	}
}
