/*
 * Requests the account transaction records between the passed dates from "v03.do" in pages of five
 * and appends each page to one list. initViews sets all request parameters and sends the first
 * request. A click on the next-page button rewrites BNum and ENum for the following range and
 * sends again. Each reply lands in onResponseData, which parses the "List" entry into
 * pendingRecords, appends them through refreshRecords and sets lastPageCount, which onClick checks
 * to decide whether another page may exist. currentPage advances only when a next-page reply
 * arrives.
 */
package com.talvatia.mgr.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.AccountRecordAdapter;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.http.HttpRequestActivity;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.model.TalvatiaAccountModel;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：交易记录列表展示界面
 */
public class TalvatiaAccTransactionRecordListActivity extends HttpRequestActivity
        implements View.OnClickListener {

    public static final String TAG = "TalvatiaAccTransactionRecordListActivity";

    // 交易记录列表键值
    private final static String LIST_KEY = "List";
    // 分页请求：Rst字段位置
    private int resultStart = 0;
    // 已展示的交易记录
    private List<TalvatiaAccountModel> records = new ArrayList<TalvatiaAccountModel>();
    // 本次请求返回的交易记录
    private List<TalvatiaAccountModel> pendingRecords = new ArrayList<TalvatiaAccountModel>();
    // 展示交易记录列表
    private ListView recordList;
    private TextView noDataView;
    private LoadingDialog requestHelper;
    private DialogManager dialogHelper;
    // 下一页按钮
    private Button nextPageButton;
    // ListView的Adapter
    private AccountRecordAdapter recordAdapter;
    // 列表动画
    private LayoutAnimationController layoutAnimation;
    // 上个页面传入的起止日期
    private Bundle queryExtras;
    /**
     * Set after the first next-page request and never cleared, so every later reply advances
     * currentPage and an empty later page keeps the list visible.
     */
    private boolean isLoadingMore = false;
    private int currentPage = 1;
    private int startNum = 1;
    private int pageSize = 5;
    // 上次请求返回的记录数，用于判断是否还有下一页
    private int lastPageCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleResId = R.string.acc_details;
        setContentLayout(R.layout.talvatia_acc_transaction_recode_list, R.layout.opr_title_bar, getString(R.string.acc_details));
        initViews();

    }

    private void initViews() {
        // 打开界面的包
        queryExtras = getIntent().getExtras();
        requestHelper = new LoadingDialog(this);
        dialogHelper = new DialogManager(this);
        noDataView = (TextView) findViewById(R.id.no_data);
        noDataView.setText(getString(R.string.no_transaction_record));
        noDataView.setVisibility(View.GONE);
        recordList = (ListView) findViewById(R.id.record_list);
        recordAdapter = new AccountRecordAdapter(this);
        recordList.setAdapter(recordAdapter);
        // 下一页按钮
        nextPageButton = (Button) findViewById(R.id.next_page);
        nextPageButton.setOnClickListener(this);
        // 设置tid
        putParam("Tid", "");
        // 设置版本号
        putParam("Ver", getVersionName());
        // 设置Lid
        putParam("Lid", UserSession.getLoginId());
        // 设置起始日期
        putParam("BDt", StringUtil.formateDateToStr(queryExtras.getString("begin")));
        // 设置结束日期
        putParam("EDt", StringUtil.formateDateToStr(queryExtras.getString("end")));
        // The first page asks for records 1 to 5 (pageSize times currentPage).
        putParam("BNum", String.valueOf(startNum));
        putParam("ENum", String.valueOf(pageSize * currentPage));
        putParam("Rst", String.valueOf(resultStart));
        createLayoutAnimation();
        // Sends with the parameters above; the reply arrives in onResponseData.
        sendRequestWithDialog("v03.do", false);
    }
    /**
     * 为列表设置动画
     */
    private void applyLayoutAnimation() {
        recordList.setLayoutAnimation(layoutAnimation);
    }

    /**
     * 创建动画
     */
    private void createLayoutAnimation() {
        AnimationSet layoutAnimationSet = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(50);
        layoutAnimationSet.addAnimation(alphaAnimation);
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(100);
        layoutAnimationSet.addAnimation(translateAnimation);
        // Each row fades in over 50 ms while sliding down from one row height above over 100 ms;
        // the 0.5 delay starts each row half an animation length after the row before.
        layoutAnimation = new LayoutAnimationController(layoutAnimationSet,0.5f);
    }

    /**
     * 将本次返回的记录加入列表并刷新
     */
    private void refreshRecords() {
        // A null or empty pending list adds nothing, but the adapter is still given the full list
        // and refreshed.
        if (pendingRecords != null && pendingRecords.size() >= 1) {
            records.addAll(pendingRecords);
        }
        recordAdapter.setAccounts(records);
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // Records this screen's name in a shared static field on every resume, before the
        // superclass call.
        Constants.CUR_CLASS_NAME = "TalvatiaAccTransactionRecordListActivity";
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_page:
                // Fewer than five records in the last reply means no more records remain; this
                // also blocks clicks before any reply, since lastPageCount starts at 0.
                if (lastPageCount < pageSize) {
                    dialogHelper.showAlert("没有下一页记录了");
                    return;
                }
                // 上一页最后一条记录的序号+1就是下一页的第一条记录
                putParam("BNum", String.valueOf((currentPage * pageSize) + 1));
                // With currentPage 1 this asks for records 6 to 10. currentPage becomes 2 only
                // when the reply arrives, so if no reply comes, the next click asks for the same
                // range.
                putParam("ENum", String.valueOf((currentPage + 1) * pageSize));
                sendRequestWithDialog("v03.do", false);
                isLoadingMore = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        recordAdapter.clear();
        // Both lists are released here; onResponseData recreates pendingRecords when it finds it
        // null.
        records = null;
        pendingRecords = null;
        super.onDestroy();
    }

    @Override
    protected void onResponseData(ResultMap x) {
        Log.i("test", x + "");
        // 下一页请求成功返回后才推进页码
        if (isLoadingMore) {
            currentPage++;
        }
        if (pendingRecords == null) {
            pendingRecords = new ArrayList<TalvatiaAccountModel>();
        }
        // "List" can be a single ResultMap for one record or a ResultList for several; anything
        // else, including no entry, is treated as empty.
        Object object = x.get("List");
        if (object instanceof ResultMap) {
            ResultMap response = x.getMap("List");
            if (response.size() == 0 || response == null) {
                pendingRecords = null;
            } else {
                pendingRecords.add(parseAccount(response));
            }
            if (response.size() == 0 || response == null) {
                LogUtil.i("list", "列表为空");
                // Only the first request shows the no-data message; an empty later page leaves the
                // loaded rows on screen.
                if (!isLoadingMore) {
                    noDataView.setVisibility(View.VISIBLE);
                    noDataView.setText(getString(R.string.no_transaction_record));
                    recordList.setVisibility(View.INVISIBLE);
                }
                lastPageCount = 0;
            } else {
                {
                    LogUtil.i("list", "列表不为空:" + pendingRecords.toString());
                    noDataView.setVisibility(View.GONE);
                    noDataView.setText(getString(R.string.no_transaction_record));
                    recordList.setVisibility(View.VISIBLE);
                    // A single record arrives in this branch, so lastPageCount is 1 and onClick
                    // will refuse a next page.
                    lastPageCount = pendingRecords.size();
                    refreshRecords();
                    // Cleared once refreshRecords has added the records to records, so the next
                    // reply starts fresh.
                    pendingRecords = null;
                    // Reapplied so the layout animation runs again when the list next lays out.
                    applyLayoutAnimation();
                }
            }
        } else if (object instanceof ResultList) {
            ResultList responseArray = x.getList("List");

            if (responseArray.size() == 0 || responseArray == null) {
                pendingRecords = null;
            } else {
                if (responseArray != null && responseArray.size() > 0) {
                    for (int i = 0; i < responseArray.size(); i++) {
                        // Each entry becomes one model, in reply order.
                        pendingRecords.add(parseAccount(responseArray.getRecord(i)));
                    }
                }
            }
            if (responseArray.size() == 0 || responseArray == null) {
                LogUtil.i("list", "列表为空");
                if (!isLoadingMore) {
                    noDataView.setVisibility(View.VISIBLE);
                    noDataView.setText(getString(R.string.no_transaction_record));
                    recordList.setVisibility(View.INVISIBLE);
                }
                lastPageCount = 0;
            } else {
                {
                    LogUtil.i("list", "列表不为空:" + pendingRecords.toString());
                    noDataView.setVisibility(View.GONE);
                    noDataView.setText(getString(R.string.no_transaction_record));
                    recordList.setVisibility(View.VISIBLE);
                    // A full page of five allows another next-page request; a reply of 3 records
                    // sets 3 and ends paging.
                    lastPageCount = pendingRecords.size();
                    refreshRecords();
                    pendingRecords = null;
                    applyLayoutAnimation();
                }
            }
        } else {
            LogUtil.i("list", "列表为空");
            if (!isLoadingMore) {
                noDataView.setVisibility(View.VISIBLE);
                noDataView.setText(getString(R.string.no_transaction_record));
                recordList.setVisibility(View.INVISIBLE);
            }
            lastPageCount = 0;
        }
    }

    /**
     * 将响应数据转换为账户model
     */
    private TalvatiaAccountModel parseAccount(ResultMap response) {
        TalvatiaAccountModel model = new TalvatiaAccountModel();
        // String.valueOf passes a missing key on as the text "null".
        model.setC_amt(String.valueOf(response.get("c_amt")));
        model.setC_dt(String.valueOf(response.get("c_dt")));
        model.setC_tm(String.valueOf(response.get("c_tm")));
        model.setBook_digest(String.valueOf(response.get("book_digest")));
        return model;
    }

}
