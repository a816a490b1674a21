/*
 * Lets the user find a community near a located or chosen region and add it as an address. City
 * and county come from LocationUtil, the city chooser or the region grid. Each change runs
 * updateLocationText, loadRegionData and queryCommunities, which fills communities from
 * addrMng/queryComm.sxf. SearchTextWatcher filters communities into searchResults for the list.
 * Tapping a result posts it through addCommunity, whose success runs queryCells to store the full
 * host list in UserSession and then finish. Region work only happens while locationValid is set,
 * that is, while both city and county names are known.
 */
package com.talvatia.mgr.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.LoginManager;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.adapter.HostSearchAdapter;
import com.talvatia.mgr.adapter.RegionGridAdapter;
import com.talvatia.mgr.cityfee.RegionCityDao;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.MyHostModel;
import com.talvatia.mgr.model.RegionInfModel;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.util.LocationUtil;
import com.talvatia.mgr.util.ViewUtils;
import com.talvatia.mgr.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索小区
 */
public class SearchHostActivity extends BaseActivity implements
        OnItemClickListener
{

    /**
     * True when a tap on the title should reveal chooseLayout instead of opening the city chooser.
     * It follows locationValid only while allowAutoLocate is set.
     */
    private boolean locationReady = false;

    /**
     * Cleared once the user picks a region from the grid or the chooser; after that, locationReady
     * no longer changes.
     */
    private boolean allowAutoLocate = true;

    /**
     * True when both city and county names are non-empty. It gates region loading, the community
     * query and the default list shown for an empty search.
     */
    private boolean locationValid = false;

    private ClearEditText searchEt;
    private TextView currentCityTv;
    private View chooseLayout;
    private HostSearchAdapter listAdapter;
    private RegionGridAdapter gridAdapter;

    private GridView gridView;

    private ListView listView;

    private String locationText;
    private String cityName;
    private String countyName;
    private String provCd;
    private String regionCd;
    private String countyCd;

    /**
     * All communities returned by the last query; searchResults holds the subset currently shown
     * in the list.
     */
    private List<MyHostModel> communities = new ArrayList<MyHostModel>();

    private List<MyHostModel> searchResults = new ArrayList<MyHostModel>();

    private void locate()
    {
        // Uses the cached location. Only when no city is cached is a new location requested, with
        // no listener, so initView carries on with whatever names are present.
        cityName = LocationUtil.getInstance().getCityName();
        countyName = LocationUtil.getInstance().getCountyName();
        if (TextUtils.isEmpty(cityName))
        {
            LocationUtil.getInstance().requestLocation(this, null);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LocationUtil.getInstance().stopLocation();
    }

    private void setupViews()
    {
        createClickBuilder().setClick(R.id.titleTv);
        searchEt = (ClearEditText) findViewById(R.id.searchEt);
        searchEt.addTextChangedListener(new SearchTextWatcher());

        currentCityTv = (TextView) findViewById(R.id.currentCityTv);

        currentCityTv.setText("当前城市  ：" + cityName);
        chooseLayout = findViewById(R.id.chooseLayout);

        findViewById(R.id.chooseCityRl).setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gridLayout);
        gridAdapter = new RegionGridAdapter(this);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);

        listView = (ListView) findViewById(R.id.listview);
        listAdapter = new HostSearchAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event)
            {
                // Hides the soft keyboard when a touch starts on the list. Returning false lets
                // the list still scroll and handle item clicks.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // 隐藏键盘
                    if (FyApplication.getInputMethodManager().isActive())
                    {
                        FyApplication.getInputMethodManager().hideSoftInputFromWindow(
                                v.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

    }

    private void updateLocationText()
    {
        boolean valid = false;
        // Both names must be non-empty for the location to count as valid.
        if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(countyName))
        {
            valid = true;
        }
        if (valid)
        {
            locationValid = valid;
            if (allowAutoLocate)
                locationReady = valid;

            // Only when both names exceed 7 characters is the city cut to 5. For example, a city
            // and county of 8 characters each give 5 city characters, then "..-", then the full
            // county; if only one name is long, both are shown in full.
            if (cityName.length() > 7 && countyName.length() > 7)
                locationText = cityName.substring(0, 5) + "..-" + countyName;
            else
            {
                locationText = cityName + "-" + countyName;
            }
        }
        else
        {
            locationValid = valid;
            if (allowAutoLocate)
                locationReady = valid;

            // On failure the title shows the failure text, while the city line still uses cityName
            // as it stands.
            locationText = "定位失败";
        }
        titleBar.setTitle(locationText);
        currentCityTv.setText("当前城市  ：" + cityName);
        titleBar.setRightText("手动选择");
    }

    @Override
    public void onRightClick()
    {
        super.onRightClick();
        openCityChooser();
    }

    @Override
    public void viewClick(View v)
    {
        switch (v.getId())
        {
        case R.id.chooseCityRl:
            openCityChooser();
            break;
        case R.id.titleTv:
            // Without a ready location the city chooser opens instead of the choice panel.
            if (!locationReady)
            {
                openCityChooser();
            }
            else
            {
                ViewUtils.setShowView(chooseLayout);
            }
            break;
        }
    }

    @Override
    protected void initView()
    {
        // Order matters: locate supplies the names for updateLocationText, and the locationValid
        // it sets decides whether loadRegionData and queryCommunities do anything.
        locate();
        setupViews();
        updateLocationText();
        loadRegionData();
        queryCommunities(true);
        // Starting value for the comparison made after a community is added.
        communityName=UserSession.getCommunityName();

    }

    private void loadRegionData()
    {
        if (!locationValid)
        {
            return;
        }
        try
        {
            RegionCityDao repository = FyApplication.getRepository();
            if (repository == null)
            {
                return;
            }
            // If no region matches the names, the codes keep their previous values, and the grid
            // is filled from the earlier regionCd, which may be null.
            RegionInfModel model = repository.findRegionByCodes(cityName, countyName);
            if (model != null)
            {
                provCd = model.getProv_cd();
                countyCd = model.getCounty_cd();
                regionCd = model.getRegion_cd();
            }
            gridAdapter.setItems(repository.findRegionsByCounty(regionCd));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 查询
     */
    private void queryCommunities(boolean isSilent)
    {
        if (!locationValid)
            return;

        // The choice panel is hidden whenever a query is sent.
        chooseLayout.setVisibility(View.GONE);

        RequestHelper
                .post("addrMng/queryComm.sxf")
                .setSilent(isSilent)
                .addParam("ProvCd", provCd)
                .addParam("CityCd", regionCd)
                .addParam("CountyCd", countyCd)
                .addParam("Longitude", LocationUtil.getInstance().getLnt())
                .addParam("Latitude", LocationUtil.getInstance().getLat())
                .setCallback(
                        new RequestCallback(this)
                        {

                            @Override
                            public void requestSuccess(String tag, Object respObj)
                            {
                                parseResponse(tag, (ResultMap) respObj);
                            }

                            public void parseResponse(String tag, ResultMap map)
                            {
                                // Both lists are emptied before parsing. Cells is either one map
                                // for a single community or a list of records, and any other value
                                // leaves communities empty.
                                communities.clear();
                                searchResults.clear();
                                if (map.get("Cells") instanceof ResultMap)
                                {
                                    ResultMap resultMap = map.getMap("Cells");
                                    communities.add(new MyHostModel(resultMap));
                                }
                                else if (map.get("Cells") instanceof ResultList)
                                {
                                    ResultList resultList = map.getList("Cells");
                                    if (resultList != null && resultList.size() > 0)
                                    {
                                        for (int i = 0; i < resultList.size(); i++)
                                        {
                                            communities.add(new MyHostModel(resultList
                                                    .getRecord(i)));
                                        }
                                    }
                                }

                                // Clearing the search box goes through SearchTextWatcher, which
                                // repopulates the visible list from the new communities.
                                searchEt.setText("");
                            }
                        }).execute();
    }

    private void openCityChooser()
    {
        Intent intent = new Intent();
        intent.setClass(this, ChooseCityActivity.class);
        startActivityForResult(intent, REQUEST_CHOOSE_CITY);
    }

    /**
     * Request code 12 marks results coming back from ChooseCityActivity.
     */
    public static final int REQUEST_CHOOSE_CITY = 0x0c;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CHOOSE_CITY)
        {
            if (resultCode == RESULT_OK)
            {
                // A null result intent is ignored, leaving the current region in place.
                if (data == null)
                {
                    return;
                }
                allowAutoLocate = false;
                // The picked region replaces all codes and names. The grid selection is cleared
                // because the choice came from outside the grid, and the community query is sent
                // without the silent flag.
                RegionInfModel model = (RegionInfModel) data.getSerializableExtra("model");
                provCd = model.getProv_cd();
                regionCd = model.getRegion_cd();
                cityName = model.getRegion_nm_cn();
                countyCd = model.getCounty_cd();
                countyName = model.getCounty_nm_cn();
                gridAdapter.setSelectedPosition(-1);
                updateLocationText();
                loadRegionData();
                queryCommunities(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        switch (parent.getId())
        {
        case R.id.gridLayout:
            // A grid pick marks that cell as selected and reloads the same way a chooser result
            // does, but with a silent query.
            allowAutoLocate = false;
            gridAdapter.setSelectedPosition(position);
            RegionInfModel model = gridAdapter.getItem(position);
            provCd = model.getProv_cd();
            regionCd = model.getRegion_cd();
            cityName = model.getRegion_nm_cn();
            countyCd = model.getCounty_cd();
            countyName = model.getCounty_nm_cn();
            updateLocationText();
            loadRegionData();
            queryCommunities(true);
            break;

        case R.id.listview:
            // The add request starts before communityName is set to the picked community; the
            // comparison reads the field later, in the response callback.
            MyHostModel model2 = listAdapter.getItem(position);
            addCommunity(model2);
            communityName=model2.getCommunityName();
        default:
            break;
        }
    }

    private String communityName="";
    /**
     * 请求添加小区
     */
    private void addCommunity(MyHostModel model)
    {
        // AddrTp is fixed to 1; the region codes, community name, coordinates and detail address
        // are copied from the model.
        RequestHelper.post("addrMng/addAddrForNewVer.sxf").setSilent(true)
                .addParam("AddrTp", "1")
                .addParam("ProvCd", model.getProvCd()).addParam("CityCd", model.getCityCd())
                .addParam("CountyCd", model.getCountyCd())
                .addParam("CommunityCd", model.getCommunityCd())
                .addParam("CommunityName", model.getCommunityName())
                .addParam("Latitude", model.getLatitude())
                .addParam("Longitude", model.getLongitude())
                .addParam("DetailAddr", model.getDetailAddr())
                .setCallback(new RequestCallback(this)
                {

                    @Override
                    public void requestSuccess(String tag, Object respObj)
                    {
                        parseResponse(tag, (ResultMap) respObj);
                    }

                    public void parseResponse(String tag, ResultMap map)
                    {
                        // Reloads the full cell list. It asks LoginManager to refresh the index
                        // content only when the added community's name differs from the one in the
                        // session.
                        queryCells(false);
                        if(!communityName.equals(UserSession.getCommunityName())){
                        	LoginManager.getInstance().requestIndexContent();
                        }
                    }

                }).execute();
    }

    /**
     * 查询所有小区
     */
    private void queryCells(boolean isSilent)
    {
        RequestHelper.post("addrMng/queryCells.sxf").setSilent(isSilent)
                .setCallback(new RequestCallback(this)
                {

                    @Override
                    public void requestSuccess(String tag, Object respObj)
                    {
                        parseResponse(tag, (ResultMap) respObj);
                    }

                    public void parseResponse(String tag, ResultMap map)
                    {
                        // Replaces the session's host list with the returned cells, given as one
                        // map or a list of records, and then closes the search screen.
                        SearchHostActivity.this.showToast("添加小区成功");
                        List<MyHostModel> mCommunityModels = new ArrayList<MyHostModel>();
                        if (map.get("Cells") instanceof ResultMap)
                        {
                            ResultMap resultMap = map.getMap("Cells");
                            mCommunityModels.add(new MyHostModel(resultMap));
                        }
                        else if (map.get("Cells") instanceof ResultList)
                        {
                            ResultList resultList = map.getList("Cells");
                            if (resultList != null && resultList.size() > 0)
                            {
                                for (int i = 0; i < resultList.size(); i++)
                                {
                                    mCommunityModels.add(new MyHostModel(resultList.getRecord(i)));
                                }
                            }
                        }
                        UserSession.setHostList(mCommunityModels);
                        finish();
                    }
                }).execute();
    }

    private class SearchTextWatcher implements TextWatcher
    {

        @Override
        public void afterTextChanged(Editable s)
        {
            // Rebuilds searchResults from scratch on every edit.
            String searchStr = s.toString();
            searchResults.clear();
            if (TextUtils.isEmpty(searchStr))
            {
                if (locationValid)
                {
                    // An empty query shows the first three communities, or all of them when there
                    // are fewer: 5 communities show 3, and 2 show both. Without a valid location
                    // it shows nothing.
                    if (communities.size() >= 3)
                    {
                        searchResults.addAll(communities.subList(0, 3));
                    }
                    else
                    {
                        searchResults.addAll(communities);
                    }
                    listAdapter.setItems(searchResults);
                }
            }
            else
            {
                // A non-empty query keeps each community whose name or detail address contains it
                // as a case-sensitive substring.
                for (MyHostModel model : communities)
                {
                    if (model.getCommunityName().contains(searchStr)
                            || model.getDetailAddr().contains(searchStr))
                    {
                        searchResults.add(model);
                    }
                }
            }
            listAdapter.setItems(searchResults);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

    }

	@Override
	protected int getLayoutId() {
		return R.layout.activity_host_search;
	}
}
