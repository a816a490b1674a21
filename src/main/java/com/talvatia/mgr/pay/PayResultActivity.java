/*
 * Shows the paid amount from the "amt" extra followed by 元. Any click, including the done button,
 * finishes the screen, and finish also asks ActivityCollector to close PayChooseActivity, so the
 * user does not land back on the cashier.
 */
package com.talvatia.mgr.pay;

import android.view.View;
import android.widget.TextView;

import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;

public class PayResultActivity extends BaseActivity {
    TextView amountTv;

    private void bindViews() {
        amountTv = (TextView) findViewById(R.id.amtTv);
        amountTv.setText(getIntent().getStringExtra("amt") + "元");
        findViewById(R.id.doneBtn).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_activity_result;
    }

    @Override
    public void viewClick(View v) {
        finish();
    }

    @Override
    protected void initView() {
        titleBar.setTitle("订单支付");
        bindViews();
    }

    @Override
    public void finish() {
        ActivityCollector.finishActivities(PayChooseActivity.class);
        super.finish();
    }
}
