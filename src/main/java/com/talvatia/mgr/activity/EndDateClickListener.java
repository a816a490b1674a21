package com.talvatia.mgr.activity;

import android.content.Intent;
import android.view.View;

/**
 * End date field of the transaction-query screen: opens the date picker, whose day comes back
 * to that field in onActivityResult.
 */
class EndDateClickListener implements View.OnClickListener {
    private final TalvatiaAccTransactionActivity activity;

    EndDateClickListener(TalvatiaAccTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickerTarget = "end";
        activity.startActivityForResult(new Intent(activity, CalendarActivity.class), 0);
    }
}
