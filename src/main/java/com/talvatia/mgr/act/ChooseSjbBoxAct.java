/*
 * Lets the user pick a parcel-locker host by region. It first tries to resolve the current city
 * and county through LocationUtil, and otherwise falls back to the first province, city and county
 * from RegionCityDao. The chosen region is shown in three labels and kept in step with three
 * RegionListPopup wheels. Every county selection, whether it comes from location, the fallback or
 * the county wheel, triggers queryHosts, whose response fills hostList and shows at most three
 * entries. The drawer's search field filters the full hostList, tapping a row checks that host and
 * enables OK, and OK forwards the region and host to AddAddressAct.
 */
package com.talvatia.mgr.act;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.BoxChooseAdapter;
import com.talvatia.mgr.cityfee.RegionCityDao;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.model.HostModel;
import com.talvatia.mgr.model.RegionInfModel;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.LocationUtil;
import com.talvatia.mgr.view.CustomDrawerLayout;
import com.fenbetec.widget.picker.BasePickerPopup;
import com.fenbetec.widget.picker.RegionListPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收件宝快递柜
 */

public class ChooseSjbBoxAct extends BaseActivity {
    private CustomDrawerLayout drawerLayout;
    private EditText searchEt;
    private ListView listView;
    private BoxChooseAdapter adapter;
    private TextView provinceTv, cityTv, countyTv;
    private Button okBtn;
    private RegionListPopup provinceWheel, cityWheel, countyWheel;
    /**
     * Holds a county-level record with province, city and county codes and names; it feeds the
     * three labels, queryHosts and the extra sent to AddAddressAct.
     */
    private RegionInfModel selectedRegion;//当前所在城、县
    private RegionCityDao regionManager;
    /**
     * The one host currently checked in the list, kept so its check flag can be cleared when
     * another row is tapped.
     */
    private HostModel selectedHost;
    /**
     * Compared with the province and city labels to tell whether a parent level has been chosen
     * yet.
     */
    private final String selectHint = "请选择";
    /**
     * hostList keeps every host from the last query, while filteredHostList is what the adapter
     * shows: the first three hosts after a query, or the search matches.
     */
    private List<HostModel> hostList = new ArrayList<>();
    private List<HostModel> filteredHostList = new ArrayList<>();//用于展示的数据
    /**
     * Stays false until the location lookup finishes one way or the other, and the three region
     * labels refuse to open their wheels before then.
     */
    private boolean locationReady = false;

    /**
     * One listener is shared by all three wheels, and the picker argument tells which level
     * changed. Lower levels are reset to their first entry, so selectedRegion stays a full
     * province-city-county record.
     */
    private BasePickerPopup.OnRegionSelectedListener wheelListener =
            new BasePickerPopup.OnRegionSelectedListener() {

                @Override
                public void onRegionSelected(BasePickerPopup picker, RegionInfModel item) {
                    // Picking a province reloads the city wheel, then loads the county wheel for
                    // that list's first city and takes its first county. For example, choosing any
                    // province leaves the labels on that province, its first city and that city's
                    // first county. No host query runs until a county is picked.
                    if (picker == provinceWheel) {
                        List<RegionInfModel> cityList = regionManager.findRegionsByCity(item.getProv_cd());
                        cityWheel.setRegions(cityList);
                        List<RegionInfModel> countyList = regionManager.findRegionsByCounty(cityList.get(0).getRegion_cd());
                        countyWheel.setRegions(countyList);
                        selectedRegion = countyList.get(0);//默认选中第一个区、县
                    } else if (picker == cityWheel) {
                        List<RegionInfModel> countyList = regionManager.findRegionsByCounty(item.getRegion_cd());
                        countyWheel.setRegions(countyList);
                        selectedRegion = countyList.get(0);//默认选中第一个区、县
                    } else if (picker == countyWheel) {
                        selectedRegion = item;
                        queryHosts(selectedRegion.getProv_cd(), selectedRegion.getRegion_cd(), selectedRegion.getCounty_cd(), true);
                    }
                    // Labels are refreshed from selectedRegion after a pick at any level, so a
                    // province or city pick also shows the defaulted city and county.
                    provinceTv.setText(selectedRegion.getProv_nm_cn().trim());
                    cityTv.setText(selectedRegion.getRegion_nm_cn().trim());
                    countyTv.setText(selectedRegion.getCounty_nm_cn().trim());
                }
            };

    /**
     * 用户当前位置
     */
    private void locateCurrentCity() {
        // Uses the cached names from the LocationUtil singleton when both are present; if either
        // is empty it requests a fresh location and reads the names again inside the callback.
        String cityCn = LocationUtil.getInstance().getCityName();
        String countyCn = LocationUtil.getInstance().getCountyName();
        if (TextUtils.isEmpty(cityCn) || TextUtils.isEmpty(countyCn)) {
            LocationUtil.getInstance().requestLocation(this, new LocationUtil.IRequestLocation() {
                @Override
                public void onRequestComplete(boolean success) {
                    // A failed request leaves no names to look up, so the user is sent to manual
                    // selection.
                    if (!success) {
                        fallbackToManualSelect();
                        return;
                    }
                    String cityCn = LocationUtil.getInstance().getCityName();
                    String countyCn = LocationUtil.getInstance().getCountyName();
                    loadRegionByName(cityCn, countyCn);
                }
            });
        } else {
            loadRegionByName(cityCn, countyCn);
        }
    }

    /**
     * Seeds the wheels with the first province, its first city and that city's first county, then
     * selects that county and queries its hosts. locationReady is set first, so the labels can
     * open their wheels even if a lookup comes back empty.
     */
    private void fallbackToManualSelect() {
        showToast("获取您当前的位置信息失败,请手动选择您的位置");
        locationReady = true;
        List<RegionInfModel> provinceList = regionManager.findAllRegions();
        provinceWheel.setRegions(provinceList);
        // With no provinces, or later no cities, the lower wheels are left unset and no region is
        // selected or queried.
        if (provinceList == null || provinceList.isEmpty()) {
            return;
        }
        List<RegionInfModel> cityList = regionManager.findRegionsByCity(provinceList.get(0).getProv_cd());
        cityWheel.setRegions(cityList);
        if (cityList == null || cityList.isEmpty()) {
            return;
        }
        List<RegionInfModel> countyList = regionManager.findRegionsByCounty(cityList.get(0).getRegion_cd());
        countyWheel.setRegions(countyList);
        selectedRegion = countyList.get(0);
        provinceTv.setText(selectedRegion.getProv_nm_cn().trim());
        cityTv.setText(selectedRegion.getRegion_nm_cn().trim());
        countyTv.setText(selectedRegion.getCounty_nm_cn().trim());
        queryHosts(selectedRegion.getProv_cd(), selectedRegion.getRegion_cd(), selectedRegion.getCounty_cd(), true);
    }

    /**
     * Turns the located city and county names into a region record, shows it, and loads each
     * wheel's list. Each wheel is then moved to the entry whose code matches; when no record is
     * found the method falls back to manual selection.
     */
    private void loadRegionByName(String cityCn, String countyCn) {
        locationReady = true;
        selectedRegion = regionManager.findRegionByCodes(cityCn, countyCn);
        if (selectedRegion == null) {
            fallbackToManualSelect();
            return;
        }
        provinceTv.setText(selectedRegion.getProv_nm_cn().trim());
        cityTv.setText(selectedRegion.getRegion_nm_cn().trim());
        countyTv.setText(selectedRegion.getCounty_nm_cn().trim());
        //查表设置位置
        List<RegionInfModel> regionList = regionManager.findAllRegions();
        provinceWheel.setRegions(regionList);
        // Each loop stops at the first matching code; without a match the wheel keeps its default
        // index.
        for (int i = 0; i < regionList.size(); i++) {
            if (selectedRegion.getProv_cd().equals(regionList.get(i).getProv_cd())) {
                provinceWheel.setSelectedIndex(i);
                break;
            }
        }
        regionList = regionManager.findRegionsByCity(selectedRegion.getProv_cd());
        cityWheel.setRegions(regionList);
        for (int i = 0; i < regionList.size(); i++) {
            if (selectedRegion.getRegion_cd().equals(regionList.get(i).getRegion_cd())) {
                cityWheel.setSelectedIndex(i);
                break;
            }
        }
        List<RegionInfModel> countyList = regionManager.findRegionsByCounty(selectedRegion.getRegion_cd());
        countyWheel.setRegions(countyList);
        for (int i = 0; i < countyList.size(); i++) {
            if (selectedRegion.getCounty_cd().equals(countyList.get(i).getCounty_cd())) {
                countyWheel.setSelectedIndex(i);
                break;
            }
        }
        queryHosts(selectedRegion.getProv_cd(), selectedRegion.getRegion_cd(), selectedRegion.getCounty_cd(), true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener on the LocationUtil singleton, which outlives this screen.
        LocationUtil.getInstance().setOnLocationListener(null);
    }

    @Override
    public void viewClick(final View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                drawerLayout.close();
                FyApplication.getInputMethodManager().hideSoftInputFromWindow(
                        getWindow().getDecorView().getWindowToken(), 0);
                break;
            case R.id.searchRl:
                drawerLayout.open();
                searchEt.requestFocus();
                showSoftKeyboard();
                break;
            // The labels open their wheels in order. Province works any time after location is
            // ready, city only once the province label no longer shows the hint, and county only
            // once the city label no longer does.
            case R.id.tv1:
                if (!locationReady) {
                    showToast("请稍等,正在获取您当前的位置信息");
                    return;
                }
                provinceWheel.show();
                hideSoftKeyboard();
                break;
            case R.id.tv2:
                if (!locationReady) {
                    showToast("请稍等,正在获取您当前的位置信息");
                    return;
                }
                if (provinceTv.getText().toString().equals(selectHint)) {
                    showToast("请先选择省份");
                    return;
                }
                cityWheel.show();
                hideSoftKeyboard();
                break;
            case R.id.tv3:
                if (!locationReady) {
                    showToast("请稍等,正在获取您当前的位置信息");
                    return;
                }
                if (cityTv.getText().toString().equals(selectHint)) {
                    showToast("请先选择城市");
                    return;
                }
                countyWheel.show();
                hideSoftKeyboard();
                break;
            case R.id.okBtn:
                addAddress();
                break;
        }
    }

    @Override
    protected void initView() {
        titleBar.setTitle("选择收件宝快递柜");
        findViewById(R.id.searchRl).setOnClickListener(this);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        drawerLayout = (CustomDrawerLayout) findViewById(R.id.cdl);
        searchEt = (EditText) findViewById(R.id.searchEt);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new BoxChooseAdapter(this);
        listView.setAdapter(adapter);
        provinceTv = (TextView) findViewById(R.id.tv1);
        cityTv = (TextView) findViewById(R.id.tv2);
        countyTv = (TextView) findViewById(R.id.tv3);
        provinceTv.setOnClickListener(this);
        cityTv.setOnClickListener(this);
        countyTv.setOnClickListener(this);
        okBtn = (Button) findViewById(R.id.okBtn);
        okBtn.setOnClickListener(this);
        // Stays disabled until a host row is tapped, and each new host response disables it again.
        okBtn.setEnabled(false);
        provinceWheel = new RegionListPopup(this, 1);
        cityWheel = new RegionListPopup(this, 2);
        countyWheel = new RegionListPopup(this, 3);
        provinceWheel.setOnRegionSelectedListener(wheelListener);
        cityWheel.setOnRegionSelectedListener(wheelListener);
        countyWheel.setOnRegionSelectedListener(wheelListener);
        // The DAO and all three wheels must exist before locateCurrentCity. Both its located path
        // and its fallback path read regions and fill the wheels, directly when cached names are
        // already present.
        regionManager = FyApplication.getRepository();
        locateCurrentCity();
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering reads the full hostList, so search can reveal hosts beyond the three
                // shown after a query; with nothing loaded the displayed list is left as it is.
                if (hostList.isEmpty()) {
                    return;
                }
                filteredHostList.clear();
                for (HostModel host : hostList) {
                    // A host matches when its cell name or short address contains the typed text;
                    // for example, typing part of a street name keeps every host whose short
                    // address holds it. The contains check on filteredHostList keeps duplicates
                    // out.
                    if (host.getCellNm().contains(s) || host.getHostAddrShort().contains(s)) {
                        if (!filteredHostList.contains(host)) {
                            filteredHostList.add(host);
                        }
                    }
                }
                adapter.setData(filteredHostList);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one host is checked at a time: the previous one is unchecked, then the
                // tapped row, read from the adapter, is checked and stored.
                if (selectedHost != null) {
                    selectedHost.setCheck(false);
                }
                HostModel host = (HostModel) parent.getItemAtPosition(position);
                host.setCheck(true);
                selectedHost = host;
                adapter.notifyDataSetChanged();
                listView.invalidate();
                okBtn.setEnabled(true);
            }
        });
    }

    private void addAddress() {
        if (selectedHost == null) {
            showToast("请先选择一个地址");
            return;
        }
        // Passes the selected county record, type 3, and the host's id and full address to
        // AddAddressAct.
        IntentUtils.builder(this, AddAddressAct.class)
                .putExtra("areaModel", selectedRegion)
                .putExtra("type", 3)
                .putExtra("hostId", selectedHost.getHostId())
                .putExtra("address", selectedHost.getHostAddr())
                .startActivity();
    }

    private void showSoftKeyboard() {
        FyApplication.getInputMethodManager().showSoftInput(searchEt, 0);
    }

    private void hideSoftKeyboard() {
        FyApplication.getInputMethodManager().hideSoftInputFromWindow(
                getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Posts the province, city and county codes; every caller passes true for immediate, which
     * goes to setSilent.
     */
    private void queryHosts(String provNm, String regionNm, String countyNm, boolean immediate) {
        RequestHelper.post("addrMng/queryHost.sxf")
                .setSilent(immediate)
                .addParam("ProvCd", provNm)
                .addParam("CityCd", regionNm)
                .addParam("CountyCd", countyNm)
                .setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String tag, Object obj) {
                        handleHosts(tag, (ResultMap) obj);
                    }

                    // Each response replaces the previous results: OK is disabled and both lists
                    // are emptied before the new hosts are loaded.
                    public void handleHosts(String tag, ResultMap rst) {
                        okBtn.setEnabled(false);
                        hostList.clear();
                        filteredHostList.clear();
                        loadHosts(rst);
                    }
                })
                .execute();
    }

    /**
     * The List field may hold one record as a map or several as a list, and both become HostModel
     * entries. Only the first three go into the displayed list, so five hosts show indices 0, 1
     * and 2 until the user searches.
     */
    private void loadHosts(ResultMap rst) {
        // A null result returns before adapter.setData, leaving both lists empty after handleHosts
        // cleared them.
        if (rst == null) {
            return;
        }
        if (rst.get("List") instanceof ResultMap) {//单条记录
            ResultMap map = rst.getMap("List");
            hostList.add(new HostModel(map));
        } else if (rst.get("List") instanceof ResultList) {
            ResultList rstList = rst.getList("List");
            if (rstList != null && rstList.size() > 0) {
                for (int i = 0; i < rstList.size(); i++) {
                    hostList.add(new HostModel(rstList.getRecord(i)));
                }
            }
        }
        for (int i = 0; i < hostList.size(); i++) {
            if (i < 3) {
                filteredHostList.add(hostList.get(i));
            } else {
                break;
            }
        }
        adapter.setData(filteredHostList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_choose_sjbbox;
    }
}
