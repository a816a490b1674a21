/*
 * A menu for utility payments. Each button handler records analytics events, sets paymentType and
 * calls ensureHelpers. Bill types 0 to 3 open WaterCostActivity with PAYMENT_TYPE. The phone type
 * opens MobileRechargeActivity. The _key_type extra picks between two titles, and the convenience
 * title also shows two extra rows.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.R;
import com.talvatia.mgr.stat.MobclickAgent2;

/**
 * utility cost(water, elec, phone).
 */
public class UtilityCostActivity extends AbstractActivity {
    /**
     * Value of the _key_type extra that selects the convenience title and its two extra rows.
     */
    public static final int TYPE_CONVENIENCE = 10;
    public static final int TYPE_RECHARGE = 11;

    private int paymentType;
    private Intent paymentIntent;
    /**
     * Marker value that ensureHelpers uses to tell phone payment from bill types 0 to 3.
     */
    private int phoneCostType = 30;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent2.onEvent(this, "payfree_pv_UtilityCostActivity");
        if (getIntent().getIntExtra("_key_type", 0) == TYPE_CONVENIENCE) {
            setContentLayout(R.layout.utility_cost, R.layout.opr_title_bar, "便民服务");
            findViewById(R.id.network_recharge_rela).setVisibility(View.VISIBLE);
            findViewById(R.id.water_recharge_phone).setVisibility(View.VISIBLE);
        } else {
            appNameRes = R.string.utilities_cost;
            setContentLayout(R.layout.utility_cost, R.layout.opr_title_bar,
                    getString(R.string.title_utility_recharge));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any open WaterCostActivity and builds paymentIntent anew on each resume; the
        // handlers depend on it having been set here first.
        ActivityCollector.finishActivities(WaterCostActivity.class);
        paymentIntent = new Intent(this, WaterCostActivity.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void phoneCost(View btn) {
        AnalyticsHelper.trackEvent(this, "payfree_mobile");
        MobclickAgent2.onEvent(this, "payfree_mobile");
        // Phone payment uses the marker type, so ensureHelpers takes the mobile recharge branch.
        paymentType = phoneCostType;
        ensureHelpers();
    }

    public void waterCost(View btn) {
        AnalyticsHelper.trackEvent(this, "payfree_water");
        MobclickAgent2.onEvent(this, "payfree_water");
        paymentType = 0;
        ensureHelpers();
    }

    public void elecCost(View btn) {
        AnalyticsHelper.trackEvent(this, "payfree_electric");
        MobclickAgent2.onEvent(this, "payfree_electric");
        paymentType = 1;
        ensureHelpers();
    }

    public void gasCost(View btn) {
        AnalyticsHelper.trackEvent(this, "payfree_fuelgas");
        MobclickAgent2.onEvent(this, "payfree_fuelgas");
        // For example, gas sets 2, and WaterCostActivity receives PAYMENT_TYPE 2.
        paymentType = 2;
        ensureHelpers();
    }

    public void broadbandCost(View btb) {
        AnalyticsHelper.trackEvent(this, "payfree_broad");
        MobclickAgent2.onEvent(this, "payfree_broad");
        paymentType = 3;
        ensureHelpers();
    }

    private void ensureHelpers() {
        // Bill types pass their type and this activity's app_id (0 when absent) to
        // WaterCostActivity; phone opens MobileRechargeActivity with app_id 1.
        if (paymentType != phoneCostType) {
            paymentIntent.putExtra("PAYMENT_TYPE", paymentType);
            paymentIntent.putExtra("app_id", getIntent().getIntExtra("app_id", 0));
            startActivity(paymentIntent);
        } else {
            Intent intent = new Intent(this, MobileRechargeActivity.class);
            intent.putExtra("app_id", 1);
            startActivity(intent);
        }
    }

}
