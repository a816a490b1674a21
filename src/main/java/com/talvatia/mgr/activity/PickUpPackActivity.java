/*
 * Shows the user's pending packages and lets them open the box holding one. Each start refreshes
 * the list and, once per stored preference, pops a tip. queryPackages posts the current moreFlag,
 * and its callback rebuilds the shared packages list, which the adapter renders. Tapping a row
 * opens a detail screen, while the adapter's package-click callback builds an OpenBoxModel for
 * OpenBoxUtil. OpenBoxUtil also receives forwarded activity results and is released in onDestroy.
 * The more button switches moreFlag to 1 for every later query.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.PickupPackageAdapter;
import com.talvatia.mgr.adapter.PickupPackageAdapter.OnPackageClickListener;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.AppModel;
import com.talvatia.mgr.model.OpenBoxModel;
import com.talvatia.mgr.model.PackageModel;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.NetworkUtil;
import com.talvatia.mgr.util.OpenBoxUtil;
import com.talvatia.mgr.util.PreferenceUtils;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.view.PackageTipPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 取快递包裹列表页
 */
public class PickUpPackActivity extends CustomListViewActivity implements
        OnItemClickListener, OnPackageClickListener
{
    /**
     * Backing list for the adapter; each successful query clears and refills this same instance
     * before passing it to adapter.setData.
     */
    private List<PackageModel> packages = new ArrayList<PackageModel>();
    private PickupPackageAdapter adapter;
    private View rootView;
	private Button moreButton;
    private OpenBoxUtil openBoxUtil;

    /**
     * Sent as IsMorePkg: 0 asks for the default list and 1 for the extended one. Only the more
     * button changes it, setting it to 1, and nothing here sets it back, so later refreshes keep
     * asking for the extended list.
     */
    private int moreFlag = 0;

    private TextView tipTv;

    /**
     * Any message shows the package tip popup anchored to the bottom of rootView; showPackageTip
     * is the only sender. Returning false leaves the message unconsumed by this callback.
     */
    private Handler handler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            PackageTipPopup packageTipPopup = new PackageTipPopup(PickUpPackActivity.this);
            packageTipPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            return false;
        }
    });

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Every start, including a return from a detail or settings screen, begins a list refresh,
        // and the tip check follows right after.
        scrollView.startRefresh();
        showPackageTip();
    }

    private static final String TIP_SHOWN_KEY = "_is_showed_package_tip_";

    private void showPackageTip()
    {
        // The flag is written before the delayed popup runs. So the tip is shown at most once per
        // stored preference, and not at all if onDestroy removes the message within the 200 ms
        // delay.
        if (!PreferenceUtils.getBoolean(this, TIP_SHOWN_KEY))
        {
            PreferenceUtils.saveBoolean(this, TIP_SHOWN_KEY, true);
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    @Override
    public void onCancel()
    {
        // Reloads without the silent flag, using whatever moreFlag currently holds.
        queryPackages(false);
    }

    @Override
    public void onRightClick()
    {
        super.onRightClick();
        // Without a connection only a toast appears and the delivery settings screen is not
        // opened.
        if (NetworkUtil.getNetworkType() == NetworkUtil.NO_NET_CONNECT)
        {
            showToast("请检查网络连接");
            return;
        }
        Intent intent = new Intent(this, SetDeliverPermissionActivity.class);
        startActivity(intent);
    }

    private void queryPackages(boolean isSilent)
    {
        // Posts to pkgMng/queryScanPkg.sxf; isSilent is passed straight to the request builder.
        RequestHelper
                .post("pkgMng/queryScanPkg.sxf")
                .setSilent(isSilent)
                .addParam("IsMorePkg", moreFlag + "")
                .setCallback(
                        new RequestCallback(PickUpPackActivity.this)
                        {

                            @Override
                            public void requestSuccess(String tag, Object respObj)
                            {
                                parseResponse(tag, (ResultMap) respObj);
                            }

                            @Override
                            public void requestFail(String tag, String code, String msg, RequestHelper.RequestBuilder builder)
                            {
                                // After the base handles the failure, refreshComplete ends the
                                // refresh state so the list does not stay loading.
                                super.requestFail(tag, code, msg, builder);
                                refreshComplete();
                            }

                            public void parseResponse(String tag, ResultMap map)
                            {
                                // Resets the global count to 0 and empties packages before
                                // parsing, so the adapter ends with only this response's records.
                                refreshComplete();
                                AppModel.setCount(0);
                                packages.clear();
                                String tipInfo = map.getString("tipsInfo");
                                // An empty or absent tipsInfo leaves the previous tip text in
                                // place.
                                if (!TextUtils.isEmpty(tipInfo))
                                {
                                    tipTv.setText(tipInfo);
                                }
                                // List arrives either as one map for a single package or as a list
                                // of records. Both shapes become PackageModel entries, and any
                                // other value leaves packages empty.
                                if (moreFlag != 1)
                                {
                                    if (map.get("List") instanceof ResultMap)
                                    {
                                        ResultMap resultMap = map.getMap("List");
                                        packages.add(new PackageModel(resultMap));
                                    }
                                    else if (map.get("List") instanceof ResultList)
                                    {
                                        ResultList resultList = map.getList("List");
                                        
                                        if (resultList != null && resultList.size() > 0)
                                        {
                                            for (int i = 0; i < resultList.size(); i++)
                                            {
                                                packages.add(new PackageModel(resultList.getRecord(i)));
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // In extended mode the loading dialog is dismissed and the
                                    // more button is hidden, so it cannot be pressed again.
                                    cancelLoadingDialog();
                                    moreButton.setVisibility(View.GONE);
                                    if (map.get("List") instanceof ResultMap)
                                    {
                                        ResultMap resultMap = map.getMap("List");
                                        packages.add(new PackageModel(resultMap));
                                    }
                                    else if (map.get("List") instanceof ResultList)
                                    {
                                        ResultList resultList = map.getList("List");
                                        if (resultList != null && resultList.size() > 0)
                                        {
                                            for (int i = 0; i < resultList.size(); i++)
                                            {
                                                packages.add(new PackageModel(resultList.getRecord(i)));
                                            }
                                        }
                                    }
                                }
                                // Hands the same list instance to the adapter, even when it is
                                // empty.
                                adapter.setData(packages);
                            }
                        }).execute();
    }

    @Override
    public void viewClick(View v)
    {
        switch(v.getId()){
        case R.id.moreBtn:
            // Switches this activity to the extended list for good and reloads silently.
            moreFlag = 1;
            queryPackages(true);
            break;
        default:
            break;
        }
    }

    @Override
    protected int getLayoutId()
    {
        // Logs a page-view event each time the base asks for the layout.
        MobclickAgent2.onEvent(this, "express_pv_PickUpPackActivity");
        return R.layout.activity_pickup_pack;
    }

    @Override
    protected void initView()
    {
        titleBar.setTitle("我的快件");
        titleBar.setRightText("收件设置");
        initViews();
        setHeadVisible(true);
        setFootVisible(false);
        adapter = new PickupPackageAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.setOnPackageClickListener(this);
        tipTv = (TextView) findViewById(R.id.tipTv);
        // The divider is cleared first because ListView.setDivider resets the divider height.
        // Setting 10 dp afterwards leaves a blank 10 dp gap between rows.
        listView.setDivider(null);
        listView.setDividerHeight(SystemUtil.dipToPx(this, 10));
        rootView = findViewById(R.id.rootView);
		moreButton = (Button) findViewById(R.id.moreBtn);
		moreButton.setOnClickListener(this);
        // Must be created here, because onDestroy and onActivityResult both call into it.
        openBoxUtil = new OpenBoxUtil(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops a pending tip message so the popup is never shown on a destroyed activity, then
        // unregisters the receiver held by openBoxUtil.
        handler.removeCallbacksAndMessages(null);
        openBoxUtil.wxPayUnregisterWxPayReceiver();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        PackageModel model = (PackageModel) adapter.getItem(position);
        // Both analytics services get an event named with the package's postNo before the detail
        // screen opens with the model as an extra.
        AnalyticsHelper.trackEvent(currentActivity, "express_bgxq_" + model.getPostNo());
        MobclickAgent2.onEvent(this, "express_bgxq_" + model.getPostNo());
        Intent intent = new Intent(this, PackDetailActivity.class);
        intent.putExtra("model", model);
        startActivity(intent);
    }

    @Override
    public void onPackageClick(PackageModel model)
    {
        AnalyticsHelper.trackEvent(currentActivity, "express_bgqj_" + model.getPostNo());
        MobclickAgent2.onEvent(this, "express_bgqj_" + model.getPostNo());
        // Copies host id, open way, draw code, box number and package id into an OpenBoxModel and
        // hands it to openBoxUtil.
        OpenBoxModel model2 = new OpenBoxModel(model.getHostId(), model.getOpenWay(),
                model.getDrawCode(), model.getBoxNo(), model.getPkgId());
        openBoxUtil.openBoxClick(model2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to openBoxUtil, whatever the request code.
        openBoxUtil.onActivityResult(requestCode, resultCode, data);
    }
}
