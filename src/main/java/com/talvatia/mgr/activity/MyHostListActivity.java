/*
 * Shows the user's saved communities, kept in UserSession, and lets the user add one, delete one
 * or mark one as the default. The list is drawn from the session cache when the screen opens and
 * after returning from SearchHostActivity. Setting a default or deleting calls the server, and on
 * success the callback sets UserSession.needRefresh and calls loadHostList. loadHostList fetches
 * the list again, stores it in UserSession and redraws the adapter from that cache. tipView is
 * shown whenever the cached list is null or empty.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.mgr.LoginManager;
import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.HostListAdapter;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.MyHostModel;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的小区列表，可添加，删除，设为默认
 */
public class MyHostListActivity extends BaseActivity implements HostListAdapter.OnHostActionListener{

    private ListView listView;
    private HostListAdapter adapter;
    private TextView tipView;

    /**
     * 加载小区列表
     * @param isShowDialog     是否显示加载框
     */
    private void loadHostList(boolean isShowDialog) {
        // The isShowDialog flag is passed straight to setSilent.
        RequestHelper.post("addrMng/queryCells.sxf")
                .setSilent(isShowDialog)
                .setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String url, Object result) {
                        handleSuccess(url, (ResultMap) result);
                    }

                    public void handleSuccess( String url, ResultMap result) {
                        List<MyHostModel> myHosts = new ArrayList<>();
                        // Cells may arrive as a single map or as a list, and both become a list;
                        // any other type, or a missing key, leaves the list empty.
                        if(result.get("Cells") instanceof ResultMap){
                            ResultMap map = result.getMap("Cells");
                            myHosts.add(new MyHostModel(map));
                        }else if(result.get("Cells") instanceof ResultList){
                            ResultList list = result.getList("Cells");
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    ResultMap map = list.getRecord(i);
                                    myHosts.add(new MyHostModel(map));
                                }
                            }
                        }
                        // The new list replaces the session cache first and the adapter reads it
                        // back from there, so the screen and the cache match.
                        UserSession.setHostList(myHosts);
                        adapter.setItems(UserSession.getHostList());
                        if(UserSession.getHostList() == null || UserSession.getHostList().size() == 0){
                            ViewUtils.showView(tipView);
                        }else{
                            ViewUtils.goneView(tipView);
                        }
                        // needRefresh is set by the set-default and delete callbacks, so after
                        // either one the index content is requested again.
                        if(UserSession.needRefresh){
                            LoginManager.getInstance().requestIndexContent();
                        }
                    }
                }).execute();
    }

    @Override
    public void onHostSelected(final MyHostModel hostModel) {//设为默认小区
        // Sends every address field of the chosen entry back with CheckSt 1; RowId names the
        // stored record to update.
        RequestHelper.post("addrMng/editAddr.sxf")
                .addParam("CommunityCd", hostModel.getCommunityCd())
                .addParam("CityCd", hostModel.getCityCd())
                .addParam("ProvCd", hostModel.getProvCd())
                .addParam("CommunityName", hostModel.getCommunityName())
                .addParam("DetailAddr", hostModel.getDetailAddr())
                .addParam("CountyCd", hostModel.getCountyCd())
                .addParam("CheckSt", "1")// 1 默认
                .addParam("RowId",hostModel.getRowId())
                .addParam("AddrTp", "1")// 地址类型 1: 小区
                .setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String url, Object result) {
                        handleSuccess(url, (ResultMap) result);
                    }

                    public void handleSuccess( String url, ResultMap result) {
                        showToast("设置默认小区成功");
                        // needRefresh is marked before reloading, so the loadHostList callback
                        // requests fresh index content.
                        UserSession.needRefresh = true;
                        loadHostList(true);
                    }
                }).execute();
    }

    /**
     * 添加小区
     */
    public void addHostBtn(View view) {
        // A null cache counts as none; with 4 saved the search screen opens, and with 5 or more
        // only the toast appears.
        if (UserSession.getHostList() == null || UserSession.getHostList().size() < 5) {
            IntentUtils
                    .builder(this, SearchHostActivity.class)
                    .startActivity(REQUEST_SEARCH_HOST);
        } else {
            showToast("您设置的小区已经超过5个,不能再添加新小区");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are not read; the screen redraws from UserSession, so anything
        // added must already be in the session cache.
        if (requestCode == REQUEST_SEARCH_HOST) {
            //更新缓存数据及显示
            adapter.setItems(UserSession.getHostList());
            if(UserSession.getHostList() == null || UserSession.getHostList().size() == 0){
                ViewUtils.showView(tipView);
            }else{
                ViewUtils.goneView(tipView);
            }
        }
    }

    /**
     * 小区删除
     */
    @Override
    public void onHostDeleted(final MyHostModel hostModel) {
        // Only RowId and the address type identify the record to delete.
        RequestHelper.post("addrMng/delAddr.sxf")
                .addParam("RowId", hostModel.getRowId())
                .addParam("AddrTp", 1)
                .setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String url, Object result) {
                        handleSuccess(url, (ResultMap) result);
                    }

                    public void handleSuccess( String url, ResultMap result) {
                            // Clears UserSession.defaultSet and marks needRefresh before the list
                            // is fetched again.
                            UserSession.defaultSet = false;
                            UserSession.needRefresh = true;
                            showToast("删除小区成功");
                            loadHostList(true);
                    }
                }).execute();
    }

    /**
     * @desc 选择小区跳转请求码
     */
    private static final int REQUEST_SEARCH_HOST = 5;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_host_list;
    }

    @Override
    protected void initView() {
        // No server request is made here; the first display comes from the cached list, and the
        // adapter is filled only when the list has entries.
        titleBar.setTitle("我的小区");
        tipView = (TextView) findViewById(R.id.tipTv);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new HostListAdapter(this);
        listView.setAdapter(adapter);
        adapter.setOnHostActionListener(this);

        if(UserSession.getHostList() == null || UserSession.getHostList().size() == 0){
            ViewUtils.showView(tipView);
        }else{
            ViewUtils.goneView(tipView);
            adapter.setItems(UserSession.getHostList());
        }
    }

}
