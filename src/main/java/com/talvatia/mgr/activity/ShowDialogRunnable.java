package com.talvatia.mgr.activity;

/**
 * Shows the loading dialog of the login screen while the login runs; onLoginResult dismisses it.
 */
class ShowDialogRunnable implements Runnable {
    private final UserLogonActivity activity;

    ShowDialogRunnable(UserLogonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showLoading("登录中...");
    }
}
