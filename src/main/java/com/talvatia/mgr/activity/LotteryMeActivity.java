/*
 * Shows the logged-in user's lottery orders as a paged list with two filter tabs, an "all" tab
 * (orderType 0) and a "draw" tab (orderType 1). Each load sends a LotteryRequest for a window of
 * record numbers, from a begin number up to pageIndex * pageSize, with orderType as the result
 * code. The shared requestListener, built with this activity, takes the reply. updateList then
 * moves the batch in allOrders into the list for the current tab. Tab changes and the top-right
 * refresh reset paging to the first page, and the next-page button extends it. The bottom tab row
 * opens the sibling lottery screens and finishes this one.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.adapter.LotteryOrderListAdapter;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.lottery.LotteryRequest;
import com.talvatia.mgr.model.LotteryOrderModel;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class LotteryMeActivity extends AbstractActivity implements android.view.View.OnClickListener, android.widget.CompoundButton.OnCheckedChangeListener
{

    public LotteryMeActivity()
    {
        // The defaults put paging on the first page of 10 records for the all-orders tab, which
        // matches the tab that initViews checks.
        requestHelper = new LotteryRequest(2);
        isAllOrdersTab = true;
        needReload = false;
        orderType = 0;
        pageIndex = 1;
        startIndex = 1;
        pageSize = 10;
        recordCount = 0;
        requestListener = new OrdersListener(this);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        titleResId = R.string.lottery_mine;
        setContentLayout(R.layout.lottery_me_center, R.layout.opr_title_bar, getString(R.string.lottery_mine));
        // Both lists must exist before initViews, because checking the all tab there triggers the
        // first load at once.
        drawOrders = new ArrayList<>();
        pendingOrders = new ArrayList<>();
        initViews();
    }

    /**
     * Used by the refresh button after paging is reset, so with the defaults it asks for records 1
     * to 10 (startIndex 1, end 1 * 10).
     */
    private void requestOrders()
    {
        // Unlike the tab and next-page paths, this path attaches the callback before sending.
        requestHelper.setOrderCallback(requestListener);
        requestHelper.setLotteryId(UserSession.getLoginId());
        requestHelper.setBeginNum((new StringBuilder(String.valueOf(startIndex))).toString());
        requestHelper.setEndNum((new StringBuilder(String.valueOf(pageIndex * pageSize))).toString());
        requestHelper.buildRequest();
        requestHelper.setResultCode((new StringBuilder(String.valueOf(orderType))).toString());
        loadingDialog.show();
        requestHelper.send();
    }

    private void initViews()
    {
        titleView = (TextView)findViewById(R.id.trans_title);
        loadingDialog = new LoadingDialog(this);
        messageDialog = new DialogManager(this);
        noDataView = (TextView)findViewById(R.id.no_data);
        // 8 is View.GONE, so the empty-state text takes no space until it is shown.
        noDataView.setVisibility(8);
        setRightTopText("\u5237\u65B0");
        orderList = (ListView)findViewById(R.id.order_list);
        // 0 is TRANSCRIPT_MODE_DISABLED, so appending a new page does not jump the list to the
        // bottom.
        orderList.setTranscriptMode(0);
        orderAdapter = new LotteryOrderListAdapter(this);
        orderList.setAdapter(orderAdapter);
        // A transparent selector hides the pressed-row highlight.
        orderList.setSelector(new ColorDrawable(0));
        orderList.setOnItemClickListener(new ItemClickListener(this));
        allOrdersTab = (RadioButton)findViewById(R.id.order_all);
        allOrdersTab.setOnCheckedChangeListener(this);
        // The listener is registered before setChecked so that checking this tab runs
        // onCheckedChanged, which sends the first request for records 1 to pageSize.
        allOrdersTab.setChecked(true);
        drawOrdersTab = (RadioButton)findViewById(R.id.order_draw);
        drawOrdersTab.setOnCheckedChangeListener(this);
        nextPageButton = (Button)findViewById(R.id.next_page);
        nextPageButton.setOnClickListener(this);
        homeTab = (RadioButton)findViewById(R.id.lottery_home);
        homeTab.setOnClickListener(this);
        drawTab = (RadioButton)findViewById(R.id.lottery_draw);
        drawTab.setOnClickListener(this);
        meTab = (RadioButton)findViewById(R.id.lottery_me);
        meTab.setOnClickListener(this);
        moreTab = (RadioButton)findViewById(R.id.lottery_more);
        moreTab.setOnClickListener(this);
        createListAnimation();
    }

    /**
     * Only installs the controller; the animation plays when the list next lays out its rows.
     */
    final void startListAnimation()
    {
        orderList.setLayoutAnimation(listAnimation);
    }

    // Fade in while sliding each row down from above.
    private void createListAnimation()
    {
        AnimationSet animationset = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(50L);
        animationset.addAnimation(animation);
        // Type 1 is RELATIVE_TO_SELF, so each row starts one full row height above its place (Y
        // -1.0) and ends in place (Y 0.0).
        Animation slide = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);
        slide.setDuration(100L);
        animationset.addAnimation(slide);
        // A delay of 0.5 starts each row half an animation length after the one before, which
        // staggers the rows.
        listAnimation = new LayoutAnimationController(animationset, 0.5F);
    }

    // Appends the latest loaded batch to the list of the current tab and shows it.
    final void updateList()
    {
        // onDestroy sets drawOrders and pendingOrders to null, so they are recreated here before
        // appending.
        if (drawOrders == null)
            drawOrders = new ArrayList<>();
        if (pendingOrders == null)
            pendingOrders = new ArrayList<>();
        switch (orderType)
        {
        default:
            break;

        // Tab 0 builds up drawOrders. For example, after page one and one next page it holds 20
        // rows.
        case 0:
            if (allOrders != null && allOrders.size() >= 1)
                drawOrders.addAll(allOrders);
            orderAdapter.setOrders(drawOrders);
            orderAdapter.notifyDataSetChanged();
            break;

        case 1:
            if (allOrders != null && allOrders.size() >= 1)
                pendingOrders.addAll(allOrders);
            orderAdapter.setOrders(pendingOrders);
            orderAdapter.notifyDataSetChanged();
            break;
        }
        // Clearing the batch after the copy keeps a later call from appending the same rows a
        // second time.
        if (allOrders != null)
            allOrders.clear();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        boolean flag;
        // 4 is KEYCODE_BACK, and a repeat count of 0 means a held key navigates only once. Back
        // goes to IndexActivity and closes this screen.
        if (4 == i && keyevent.getRepeatCount() == 0)
        {
            startActivity(new Intent(this, IndexActivity.class));
            finish();
            flag = true;
        } else
        {
            flag = super.onKeyDown(i, keyevent);
        }
        return flag;
    }

    @Override
    protected void onResume()
    {
        // The bottom tabs are separate activities, so each screen marks its own tab as checked
        // when it comes to the front.
        titleView.setText(getString(R.string.lottery_mine));
        homeTab.setChecked(false);
        drawTab.setChecked(false);
        meTab.setChecked(true);
        moreTab.setChecked(false);
        Constants.CUR_CLASS_NAME = Constants.NO_CLASS_TAG;
        super.onResume();
    }

    @Override
    public void onRightTopBtnClick(View view)
    {
        // Refresh goes back to page one and empties the adapter before reloading, so rows from
        // earlier pages are not kept on screen.
        pageIndex = 1;
        startIndex = 1;
        recordCount = 0;
        allOrders = new ArrayList<>();
        drawOrders = new ArrayList<>();
        pendingOrders = new ArrayList<>();
        needReload = false;
        drawOrders = new ArrayList<>();
        orderAdapter.setOrders(drawOrders);
        orderAdapter.notifyDataSetChanged();
        pendingOrders = new ArrayList<>();
        orderAdapter.setOrders(pendingOrders);
        orderAdapter.notifyDataSetChanged();
        requestOrders();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        default:
            break;

        case R.id.lottery_home:
            startActivity(new Intent(this, LotteryActivity.class));
            finish();
            break;

        case R.id.lottery_draw:
            startActivity(new Intent(this, LotteryDrawActivity.class));
            finish();
            break;

        case R.id.lottery_more:
            startActivity(new Intent(this, LotteryMoreActivity.class));
            finish();
            break;

        case R.id.next_page:
            // recordCount is reset to 0 by refresh and by tab changes. Below pageSize it means no
            // full page is known to remain, so the alert is shown and nothing is sent.
            if (recordCount < pageSize)
            {
                messageDialog.showAlert("\u6CA1\u6709\u4E0B\u4E00\u9875\u8BB0\u5F55\u4E86");
            } else
            {
                requestHelper.setLotteryId(UserSession.getLoginId());
                // The begin number is worked out before pageIndex is incremented. With pageIndex 1
                // and pageSize 10 the request covers 11 to 20, and pageIndex becomes 2.
                requestHelper.setBeginNum((new StringBuilder(String.valueOf(pageIndex * pageSize + 1))).toString());
                pageIndex++;
                requestHelper.setEndNum((new StringBuilder(String.valueOf(pageIndex * pageSize))).toString());
                requestHelper.buildRequest();
                requestHelper.setResultCode((new StringBuilder(String.valueOf(orderType))).toString());
                loadingDialog.show();
                requestHelper.send();
                needReload = true;
            }
            break;
        }
    }

    @Override
    protected void onDestroy()
    {
        orderAdapter.clear();
        drawOrders = null;
        pendingOrders = null;
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean
            flag)
    {
        // Calls with flag false are ignored, so only the tab that was just checked starts a load.
        if (flag)
        {
            switch (compoundbutton.getId())
            {
            default:
                break;

            case R.id.order_all:
                pageIndex = 1;
                startIndex = 1;
                recordCount = 0;
                // The all tab gets a fresh list, and the draw tab below clears its list in place.
                // The draw tab's list is null-checked because onDestroy may have set it to null.
                drawOrders = new ArrayList<>();
                allOrders = new ArrayList<>();
                needReload = false;
                isAllOrdersTab = true;
                orderType = 0;
                requestHelper.setLotteryId(UserSession.getLoginId());
                requestHelper.setBeginNum("1");
                requestHelper.setEndNum((new StringBuilder(String.valueOf(pageSize))).toString());
                requestHelper.buildRequest();
                requestHelper.setResultCode((new StringBuilder(String.valueOf(orderType))).toString());
                loadingDialog.show();
                requestHelper.send();
                // Scrolls back to the top so the new tab's first page is in view.
                orderList.setSelection(0);
                break;

            case R.id.order_draw:
                pageIndex = 1;
                startIndex = 1;
                recordCount = 0;
                if (pendingOrders != null)
                    pendingOrders.clear();
                if (allOrders != null)
                    allOrders.clear();
                needReload = false;
                orderType = 1;
                isAllOrdersTab = false;
                requestHelper.setLotteryId(UserSession.getLoginId());
                requestHelper.setBeginNum("1");
                requestHelper.setEndNum((new StringBuilder(String.valueOf(pageSize))).toString());
                requestHelper.buildRequest();
                requestHelper.setResultCode((new StringBuilder(String.valueOf(orderType))).toString());
                loadingDialog.show();
                requestHelper.send();
                orderList.setSelection(0);
                break;
            }
            // Attaches the shared listener after whichever tab's request was sent.
            requestHelper.setOrderCallback(requestListener);
        }
    }

    public static final String TAG = "LotteryMeActivity";
    LotteryRequest requestHelper;
    private boolean isAllOrdersTab;
    LotteryOrderListAdapter orderAdapter;
    DialogManager messageDialog;
    LoadingDialog loadingDialog;
    TextView noDataView;
    private LayoutAnimationController listAnimation;
    ListView orderList;
    private RadioButton allOrdersTab;
    private RadioButton drawOrdersTab;
    RadioButton homeTab;
    RadioButton drawTab;
    RadioButton meTab;
    RadioButton moreTab;
    /**
     * Set to true after a next-page request and to false on every reset to page one.
     */
    boolean needReload;
    List<LotteryOrderModel> allOrders;
    List<LotteryOrderModel> drawOrders;
    List<LotteryOrderModel> pendingOrders;
    /**
     * 0 means the all tab and 1 the draw tab. It picks the target list in updateList and is sent
     * as the request's result code.
     */
    int orderType;
    /**
     * The number of pages requested so far. The end record of the next request is pageIndex *
     * pageSize.
     */
    private int pageIndex;
    /**
     * Set to 1 in every path shown here.
     */
    private int startIndex;
    private int pageSize;
    int recordCount;
    Button nextPageButton;
    private TextView titleView;
    private LotteryRequest.OrderCallback requestListener;
}
