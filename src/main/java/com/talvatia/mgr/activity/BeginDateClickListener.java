package com.talvatia.mgr.activity;

import android.content.Intent;
import android.view.View;

/**
 * Begin date field of the transaction-query screen: opens the date picker, whose day comes back
 * to that field in onActivityResult.
 */
class BeginDateClickListener implements View.OnClickListener {
    private final TalvatiaAccTransactionActivity activity;

    BeginDateClickListener(TalvatiaAccTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickerTarget = "begin";
        activity.startActivityForResult(new Intent(activity, CalendarActivity.class), 0);
    }
}
