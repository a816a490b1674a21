/*
 * Shows the user's orders of one kind (unpaid, paid or done) in a pull-to-refresh list and pages
 * through them on the server by record-number ranges. A refresh resets the paging fields and
 * clears records. loadCurrentPage then has requestOrders fetch records FirstNum through
 * PageSize*pageNumber. The next-page view asks for the following range, and those results are
 * appended. Each response is parsed by parseRecord into Record objects, staged in pendingRecords
 * and appended by updateAdapter to records, the list the adapter shows. conut keeps the size of
 * the last response and decides whether another page is offered. Row and check clicks open a
 * detail view chosen by record type, and pay clicks go to PayManager.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.RecordListAdapter;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.WebAppManager;
import com.talvatia.mgr.http.ResultList;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.model.AppModel;
import com.talvatia.mgr.model.BaseAdModel;
import com.talvatia.mgr.model.Record;
import com.talvatia.mgr.pay.PayManager;
import com.talvatia.mgr.g.DownloadManager;
import com.talvatia.mgr.util.AppIconUtils;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.PreferenceUtils;
import com.talvatia.mgr.util.LotteryUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.util.WebViewUtils;
import com.talvatia.mgr.view.PullDownToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * my order activity
 */
public class TransactionRecordListActivity extends BaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, RecordListAdapter.OnCheckClickListener,
        RecordListAdapter.OnPayClickListener {
    /**
     * Response key whose value is either a single record map or a list of record maps;
     * handleRecordList handles both shapes.
     */
    private static final String LIST_KEY = "List";
    private PullDownToRefreshListView listView;
    private RecordListAdapter adapter;
    private LayoutAnimationController controller;
    /**
     * Position of the last visible row, counted with the header row, written by onScroll and read
     * by onScrollStateChanged.
     */
    private int lastVisibleIndex;
    /**
     * Records shown by the adapter, created lazily by updateAdapter, appended to on every page and
     * cleared on refresh.
     */
    private List<Record> records;
    private List<Record> pendingRecords;//reuse for temporary record list
    private int folderIntValue;
    private String folderValue = null;
    private AppModel serviceModel;
    private View footerView;
    /**
     * True while a next-page request is pending; a failure then undoes the page increment, and an
     * empty result shows no toast.
     */
    private boolean isLoadingMoreData = false;
    private ProgressBar footerProgressBar;
    private RelativeLayout nextPageView;
    /**
     * Number of pages loaded, starting at 1; viewClick pre-increments it when asking for the next
     * page.
     */
    private int pageNumber = 1;
    private int FirstNum = 1;
    /**
     * Records per page; every requested range is a multiple of this, for example 1..10, then
     * 11..20.
     */
    private int PageSize = 10;
    /**
     * Size of the last response; a value under PageSize means the server has no more pages, and
     * zero after an empty or failed parse blocks paging.
     */
    private int conut = 0;
    /**
     * Order kind codes sent as OrderType; the radio buttons switch between them and refresh.
     */
    private final String UNPAID_TYPE = "0";
    private final String PAID_TYPE = "1";
    private final String DONE_TYPE = "2";
    private String orderType = UNPAID_TYPE;
    private AppIconUtils appIconUtils;

    /**
     * init pull down list view.
     */
    private void initList() {
        // Views and listeners are wired only on the first call, but each call, one per onResume,
        // still starts a refresh below.
        if (listView == null) {
            listView = (PullDownToRefreshListView) findViewById(R.id.record_list);
            footerView = getLayoutInflater().inflate(R.layout.list_view_foot_more_data, null);
            // The footer is added hidden; onScrollStateChanged shows it when scrolling stops at
            // the end of a full or multi-page list.
            listView.addFooterView(footerView);
            footerView.setVisibility(View.GONE);

            nextPageView = (RelativeLayout) findViewById(R.id.next_page_relative);
            nextPageView.setOnClickListener(this);
            footerProgressBar = (ProgressBar) findViewById(R.id.pg);
            adapter = new RecordListAdapter(this);
            adapter.setOnPayListener(this);
            adapter.setOnCheckListener(this);
            findViewById(R.id.radio_done).setOnClickListener(this);
            findViewById(R.id.radio_paid).setOnClickListener(this);
            findViewById(R.id.radio_unpaid).setOnClickListener(this);
            listView.setAdapter(adapter);
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            listView.setOnScrollListener(this);
            listView.setonRefreshListener(new PullDownToRefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Resets paging so the reload starts over; for example, after three pages
                    // pageNumber goes from 3 back to 1 and the request covers 1..10.
                    footerView.setVisibility(View.GONE);
                    pageNumber = 1;
                    FirstNum = 1;
                    PageSize = 10;
                    conut = 0;
                    isLoadingMoreData = false;
                    if (records != null) records.clear();
                    // The footer is removed and re-added so the list keeps a single footer after
                    // repeated refreshes.
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footerView);
                    }
                    listView.addFooterView(footerView);
                    footerView.setVisibility(View.GONE);
                    footerProgressBar = (ProgressBar) findViewById(R.id.pg);
                    footerProgressBar.setVisibility(View.GONE);
                    listView.setAdapter(adapter);
                    listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                    loadCurrentPage();
                }
            });
        }
        // Asks the list to start a refresh on every call, so returning to the screen always
        // reloads the current order kind.
        listView.triggerRefresh();
        listView.setOnItemClickListener(this);
    }

    /**
     * Queries the orders of the current order type (action orderQueryByKind).
     *
     * @param firstNum number of the first record to return
     * @param pageSize number of the last record to return
     */
    private void requestOrders(int firstNum, int pageSize) {
        // BNum and ENum carry the record range and OrderType the selected kind; the first page
        // sends BNum 1 and ENum 10.
        RequestHelper.post("fly/fly.sxf")
                .setSilent(false)
                .addParam("BDt", "20120301")
                .addParam("EDt", LotteryUtil.getCurDate())
                .addParam("BNum", firstNum)
                .addParam("ENum", pageSize)
                .addParam("Action", "orderQueryByKind")
                .addParam("OrderType", orderType)
                .setCallback(new RequestCallback(this) {
                    /**
                     * on net result
                     *
                     * @param tag        request tag
                     * @param resultData result data
                     */
                    @Override
                    public void requestSuccess(String tag, Object resultData) {
                        // The success result is cast to ResultMap before parsing.
                        handleRecordList(tag, (ResultMap) resultData);
                    }

                    /**
                     * on net error
                     *
                     * @param tag          request tag
                     * @param errorType    error type
                     * @param errorMessage error message
                     * @param requestData  request data
                     */
                    @Override
                    public void requestFail(String tag, String errorType, String errorMessage, RequestHelper.RequestBuilder requestData) {
                        // On failure the spinner stops and next page is re-enabled, so the user
                        // can retry.
                        super.requestFail(tag, errorType, errorMessage, requestData);
                        listView.onRefreshComplete();//refresh complete
                        if (nextPageView != null) {
                            nextPageView.setEnabled(true);
                        }
                        footerProgressBar.setVisibility(View.GONE);
                        // Undoes the increment viewClick made; if page 2 fails, pageNumber returns
                        // to 1 and the next click asks for 11..20 again.
                        if (isLoadingMoreData) {
                            pageNumber--;
                        }
                    }

                    @Override
                    public void requestStart(String tag, boolean iconVisiable, String message) {
                        super.requestStart(tag, iconVisiable, message);
                    }

                    /**
                     * handle order list
                     *
                     * @param tag    request tag
                     * @param result result data
                     */
                    public void handleRecordList(String tag, ResultMap result) {
                        // A fresh staging list for each response, handed to updateAdapter and then
                        // dropped.
                        pendingRecords = new ArrayList<Record>();
                        if (nextPageView != null) {
                            nextPageView.setEnabled(true);
                        }
                        listView.onRefreshComplete();//刷新完成
                        // A single map means exactly one record, so conut becomes 1, under
                        // PageSize, and no further page is offered.
                        if (result.get(LIST_KEY) instanceof ResultMap) {
                            ResultMap recordMap = result.getMap(LIST_KEY);
                            if (recordMap.size() == 0 || recordMap == null) {
                                pendingRecords = null;
                            } else {
                                pendingRecords.add(parseRecord(recordMap));
                            }
                            if (recordMap.size() == 0 || recordMap == null) {
                                if (!isLoadingMoreData) {
                                    FyApplication.getInstance().showToast("没有交易记录");
                                }
                                // Zero makes the next-page click show the no-more-pages warning
                                // instead of requesting.
                                conut = 0;
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                conut = pendingRecords.size();
                                // Appends the staged records to records before the staging list is
                                // dropped.
                                updateAdapter();
                                pendingRecords = null;
                                // Uses the controller built by createLayoutAnimation when this
                                // load started.
                                applyLayoutAnimation();
                            }
                        } else if (result.get(LIST_KEY) instanceof ResultList) {
                            ResultList recordList = result.getList(LIST_KEY);
                            if (recordList.size() == 0 || recordList == null) {
                                pendingRecords = null;
                            } else {
                                if (recordList != null && recordList.size() > 0) {
                                    // Each list element is parsed into its own Record, in server
                                    // order.
                                    for (int i = 0; i < recordList.size(); i++) {
                                        pendingRecords.add(parseRecord(recordList.getRecord(i)));
                                    }
                                }
                            }
                            if (recordList.size() == 0 || recordList == null) {
                                if (!isLoadingMoreData) {
                                    FyApplication.getInstance().showToast("没有交易记录");
                                }
                                conut = 0;
                            } else {
                                listView.setVisibility(View.VISIBLE);
                                footerView.setVisibility(View.GONE);
                                // Ten records give conut 10, equal to PageSize, so a next page may
                                // be requested; seven records mark the last page.
                                conut = pendingRecords.size();
                                updateAdapter();
                                pendingRecords = null;
                                applyLayoutAnimation();
                            }
                        } else {
                            // A List value that is neither a map nor a list is treated as an empty
                            // result.
                            LogUtil.e("list6", "列表为空");
                            if (!isLoadingMoreData) {
                                FyApplication.getInstance().showToast("没有交易记录");
                            }
                            conut = 0;
                        }
                    }
                }).execute();
    }

    /**
     * load current page.
     */
    private void loadCurrentPage() {
        // The controller must exist before the response arrives, since handleRecordList applies
        // it.
        createLayoutAnimation();
        // Next page stays disabled until the response or failure callback re-enables it.
        findViewById(R.id.next_page_relative).setEnabled(false);
        // After a refresh pageNumber is 1, so this requests records 1 through 10.
        requestOrders(FirstNum, PageSize * pageNumber);
    }


    /**
     * Copies the named response fields into a new Record and then passes the same map and record
     * to BaseAdModel.toBaseAdModel.
     */
    private Record parseRecord(ResultMap servedMap) {
        Record record = new Record();
        record.setRecordName(String.valueOf(servedMap.getString("TranName")));
        record.setMoney(String.valueOf(servedMap.getString("Amt")));
        record.setPayDate(String.valueOf(servedMap.getString("Date")));
        record.setOrderId(String.valueOf(servedMap.getString("OrderNo")));
        record.setRecordCode(String.valueOf(servedMap.getString("TranSt")));
        record.setUrl(String.valueOf(servedMap.getString("Url")));
        record.setAppId(String.valueOf(servedMap.getString("AppId")));
        record.setOrderCrtTs(String.valueOf(servedMap.getString("OrderCrtTs")));
        record.setShowOrderNo(String.valueOf(servedMap.getString("ShowOrderNo")));
        BaseAdModel.toBaseAdModel(servedMap, record);
        return record;
    }


    /**
     * apply layout animation.
     */
    private void applyLayoutAnimation() {
        listView.setLayoutAnimation(controller);
    }


    /**
     * create layout animation.
     */
    private void createLayoutAnimation() {
        // Rows fade in over 50 ms while sliding down from one row height above over 100 ms; the
        // 0.5 delay starts each row half an animation length after the one before.
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        controller = new LayoutAnimationController(set, 0.5f);
    }

    /**
     * Creates records on first use, appends any staged records, and gives the adapter the whole
     * list.
     */
    private void updateAdapter() {
        if (records == null) {
            records = new ArrayList<Record>();
        }
        if (pendingRecords != null && pendingRecords.size() >= 1) {
            records.addAll(pendingRecords);
        }
        adapter.setRecords(records);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Sets the shared class tag before the base class's onResume runs.
        Constants.CUR_CLASS_NAME = Constants.NO_CLASS_TAG;
        super.onResume();
        // Every resume reloads the list through initList.
        initList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void viewClick(View btn) {
        super.viewClick(btn);
        switch (btn.getId()) {
            case R.id.next_page_relative:
                // A last response shorter than a full page means there is nothing more to fetch.
                if (conut < PageSize) {
                    dialog.showWarning("没有下一页记录了");
                    footerView.setVisibility(View.GONE);
                } else {
                    // The left operand is evaluated before the increment; with pageNumber 1 this
                    // asks for 11..20 and leaves pageNumber at 2.
                    requestOrders(pageNumber * PageSize + 1, ++pageNumber * PageSize);
                    footerProgressBar.setVisibility(View.VISIBLE);

                    findViewById(R.id.next_page_relative).setEnabled(false);
                    // Marks the pending load as a page append, which the failure callback uses to
                    // roll back pageNumber.
                    isLoadingMoreData = true;
                }
                break;
            case R.id.radio_unpaid:
                // Changing kind refreshes, which resets paging and clears the loaded records.
                orderType = UNPAID_TYPE;
                isLoadingMoreData = false;
                listView.triggerRefresh();
                break;
            case R.id.radio_done:
                orderType = DONE_TYPE;
                isLoadingMoreData = false;
                listView.triggerRefresh();
                break;
            case R.id.radio_paid:
                orderType = PAID_TYPE;
                isLoadingMoreData = false;
                listView.triggerRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.transaction_recode_list;
    }

    @Override
    protected void initView() {
        // Sets the title and prepares the shared AppIconUtils instance for this activity.
        titleBar.setTitle("我的订单");
        appIconUtils = AppIconUtils.getInstance();
        appIconUtils.init(this);
    }

    @Override
    public void onDestroy() {
        // Clears the adapter and drops staged records before the base class teardown.
        adapter.clear();
        pendingRecords = null;
        super.onDestroy();
    }

    /**
     * Callback method to be invoked while the list view or grid view is being scrolled.
     * If the view is being scrolled,
     * this method will be called before the next frame of the scroll is rendered.
     * In particular, it will be called before any calls to Adapter.getView(int, View, ViewGroup).
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Visible rows include the header, so positions are one above adapter indexes.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * Shows the "more data" footer when scrolling stops at the end of the list.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With the header at position 0, the footer sits at adapter.getCount() + 1; for 10 records
        // it is position 11, so this matches only when the footer is the last visible row.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == adapter.getCount() + 1
                && (conut >= PageSize || pageNumber > 1)) {
            footerView.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Takes an adapter index, with no header offset; a null item shows a retry toast.
     */
    private void onRecordSelected(int position) {
        Record record = (Record) adapter.getItem(position);
        if (record == null) {
            LogUtil.e("check", "serviceModels=" + serviceModel);
            Toast.makeText(this, "数据初始化失败，退出重试。", Toast.LENGTH_SHORT).show();
            return;
        }
        // Type 4 opens its download URL in a web view; type 2 saves the order params and opens the
        // record URL with the record.
        if (record.getType() == 4) {
            WebViewUtils.goWebView(this, record.getDownloadUrl(), null, true, "订单详情", false, null, null);
        } else if (record.getType() == 2) {
            saveOrderParams(record);
            WebViewUtils.goWebView(this, record.getUrl(), record);
        } else {
            folderIntValue = DownloadManager.getInstance().getVersion(record.getFolder());
            folderValue = DownloadManager.getInstance().getStatus(record.getFolder());
            Intent it = new Intent();
            // Shopping and group-buy records save the order params and open the local order detail
            // page, after a download when the local copy is out of date.
            if (Constants.TAG_SHOPPING.equals(record.getAppId()) || Constants.TAG_GROUP_BUY.equals(record.getAppId())) {
                saveOrderParams(record);
                if (DownloadManager.getInstance().isUpToDate(record)) {
                    openOrderDetail();
                } else {
                    DownloadManager.getInstance().enqueue(
                            this, record, new DownloadManager.TaskListener() {
                                @Override
                                public void taskStart() {

                                }

                                @Override
                                public void taskError() {

                                }

                                @Override
                                public void taskEnd() {
                                    // The detail page opens only when the download reports
                                    // completion; start and error do nothing.
                                    openOrderDetail();
                                }
                            });
                }

            } else {
                // All other records open TransInfoDetailActivity with the order id.
                it.putExtra("order_id", record.getOrderId());
                it.setClass(this, TransInfoDetailActivity.class);
                startActivity(it);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header row, so tapping the first record at list position 1 selects adapter
        // index 0.
        position -= 1;
        onRecordSelected(position);
    }

    /**
     * 查询状态值
     * ORDER_00	订单已生成，待支付
     * ORDER_01	订单已支付，待确认
     * ORDER_02	订单货到付款，待确认
     * ORDER_03	订单已确认，待发货
     * ORDER_04	订单已确认，卖家已发货
     * ORDER_05	订单已确认，买家收货
     * ORDER_06	订单已确认，交易完成
     * ORDER_07	订单退款中
     * ORDER_08	订单已退款
     * ORDER_09	交易关闭
     * ORDER_10	订单支付失败
     * ORDER_11	订单已取消
     * ORDER_12	订单支付中
     *
     * @param status      order status code
     * @param fittingName name compared with "电子券" for ORDER_06
     * @return status text
     */
    public static String getStatusText(String status, String fittingName) {
        // An empty or null status and any unmatched code both return the same failure text.
        if (!TextUtils.isEmpty(status)) {
            if (Constants.ORDERST_00.equals(status)) {
                return "订单已生成，待支付";
            } else if (Constants.ORDERST_01.equals(status)) {
                return "订单已支付，待确认";
            } else if (Constants.ORDERST_02.equals(status)) {
                return "订单货到付款，待确认";
            } else if (Constants.ORDERST_03.equals(status)) {
                return "订单已确认，待发货";
            } else if (Constants.ORDERST_04.equals(status)) {
                return "订单已确认，卖家已发货";
            } else if (Constants.ORDERST_05.equals(status)) {
                return "订单已确认，买家收货";
            } else if (Constants.ORDERST_06.equals(status)) {
                //这里要进行特殊处理
                if ("电子券".equals(fittingName)) {
                    // fittingName matters only for ORDER_06; an exact match returns the shorter
                    // completion text.
                    return "交易完成";
                } else {
                    return "订单已确认，交易完成";
                }
            } else if (Constants.ORDERST_07.equals(status)) {
                return "订单退款中";
            } else if (Constants.ORDERST_08.equals(status)) {
                return "订单已退款";
            } else if (Constants.ORDERST_09.equals(status)) {
                return "交易关闭";
            } else if (Constants.ORDERST_10.equals(status)) {
                return "订单支付失败";
            } else if (Constants.ORDERST_11.equals(status)) {
                return "订单已取消";
            } else if (Constants.ORDERST_12.equals(status)) {
                return "订单支付中";
            } else {
                return "失败";
            }
        } else {
            return "失败";
        }
    }

    @Override
    public void onPayClick(Record record) {
        // Type 4 records open their URL in a web view instead of starting payment.
        if (record.getType() == 4) {
            WebViewUtils.goWebView(this, record.getUrl(), null, true, "订单详情", false, null, null);
        } else {
            // Payment is by order id; the callback only ends the refresh indicator and does not
            // reload the list.
            PayManager.getInstance().pay(record.getOrderId(), this, new PayManager.PayCallback() {
                @Override
                public void onPayResult(boolean isOk, String code, String message) {
                    listView.onRefreshComplete();//刷新完成
                }
            });
        }
    }

    @Override
    public void onCheckClick(int position) {
        // The adapter supplies its own index, so no header offset is subtracted here, unlike
        // onItemClick.
        onRecordSelected(position);
    }

    private void openOrderDetail() {
        // Points the web view at the order detail page inside the local web apps directory.
        String url = "file://" + WebAppManager.getWebAppsDir() + "o2o/orderDetail.html";
        Intent intent = new Intent();
        intent.putExtra("web_app_index_url", url);
        intent.setClass(this, WebViewActivity.class);
        startActivity(intent);
    }

    private void saveOrderParams(Record record) {
        // Copies orderNo and busiCd from the string StringUtil.splitString returns into static
        // Constants fields; for "orderNo=A1&busiCd=B2" they become "A1" and "B2", and a missing
        // key leaves the old value.
        String[] params = StringUtil.splitString(record.getUrl()).split("&");
        for (int i = 0; i < params.length; i++) {
            if (params[i].startsWith("orderNo=")) {
                Constants.webOrderNo = params[i].replace("orderNo=", "");
            }
            if (params[i].startsWith("busiCd=")) {
                Constants.webBusCd = params[i].replace("busiCd=", "");
            }
        }
    }
}
