/*
 * Lists utility payment options. Each of the five rows logs a tracking event to two analytics
 * helpers under the same event name and then opens a payment screen. Mobile top-up opens
 * PhoneRechargeActivity. Water, electricity, gas and network all open WaterCostAct, told apart
 * only by a "type" extra from 0 to 3.
 */
package com.talvatia.mgr.act;

import android.view.View;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.R;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.view.FyItemView;

/**
 * 便民缴费
 */
public class UtilityCostAct extends BaseActivity {

    private FyItemView waterItem,electricityItem,gasItem,networkItem,phoneItem;

    @Override
    protected int getLayoutId() {
        return R.layout.act_utility_cost;
    }

    @Override
    protected void initView() {
        titleBar.setTitle("便民服务");
        // The five ids registered here are exactly the cases handled in viewClick; a new row needs
        // both an entry here and a case there.
        createClickBuilder().setClick(R.id.water_recharge_phone).setClick(R.id.water_recharge_rela).setClick(R.id.electricity_recharge_rela)
                .setClick(R.id.gasr_recharge_rela).setClick(R.id.network_recharge_rela);
    }

    @Override
    protected void viewClick(View v) {
        // The base class handling runs before the switch.
        super.viewClick(v);
        switch (v.getId()){
            //手机充值
            case R.id.water_recharge_phone:
                AnalyticsHelper.trackEvent(this,"payfree_mobile");
                MobclickAgent2.onEvent(this,"payfree_mobile");
                IntentUtils.builder(this, PhoneRechargeActivity.class).startActivity();
                break;
            //水费缴纳
            case R.id.water_recharge_rela:
                AnalyticsHelper.trackEvent(this,"payfree_water");
                MobclickAgent2.onEvent(this,"payfree_water");
                // WaterCostAct gets type 0 for water, 1 for electricity, 2 for gas and 3 for
                // network, so these numbers must match how that screen reads "type".
                IntentUtils.builder(this, WaterCostAct.class).putExtra("type",0).startActivity();
                break;
            //电费缴纳
            case R.id.electricity_recharge_rela:
                AnalyticsHelper.trackEvent(this,"payfree_electric");
                MobclickAgent2.onEvent(this,"payfree_electric");
                IntentUtils.builder(this, WaterCostAct.class).putExtra("type",1).startActivity();
                break;
            //燃气缴费
            case R.id.gasr_recharge_rela:
                AnalyticsHelper.trackEvent(this,"payfree_fuelgas");
                MobclickAgent2.onEvent(this,"payfree_fuelgas");
                IntentUtils.builder(this, WaterCostAct.class).putExtra("type",2).startActivity();
                break;
            //网费充值
            case R.id.network_recharge_rela:
                AnalyticsHelper.trackEvent(this,"payfree_broad");
                MobclickAgent2.onEvent(this,"payfree_broad");
                IntentUtils.builder(this, WaterCostAct.class).putExtra("type",3).startActivity();
                break;
            // Ids not listed above do nothing here.
            default:
                break;
        }
    }
}
