/*
 * Draw center screen showing the latest winning numbers of three lotteries and linking to their
 * history lists. Titles and number boxes start in a loading state; onResume either redraws the
 * draw list cached in LotteryUtil, when it was queried today and is non-empty, or sends a fresh
 * query whose DrawResultCallback is built with this activity. showDrawResults and fillNumbers
 * write each result's issue number into a title and its winning numbers into the CheckBox children
 * of the matching layout. The bottom radio tabs open the other lottery screens, and Back opens
 * IndexActivity.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.lottery.LotteryRequest;
import com.talvatia.mgr.model.LotteryDrawModel;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.LotteryUtil;
import com.talvatia.mgr.util.StringUtil;

import java.util.List;

/**
 * 开奖中心
 */
public class LotteryDrawActivity extends AbstractActivity implements View.OnClickListener {
    public static final String TAG = "LotteryDrawActivity";
    private LoadingDialog loadingDialog;
    /**
     * Layouts whose CheckBox children hold drawn numbers; fillNumbers picks one by type 1, 2 or 3.
     */
    private RelativeLayout doubleBallLayout;
    private RelativeLayout daletouLayout;
    private RelativeLayout sanDLayout;

    // 实例化数据处理类
    LotteryRequest requestHelper = new LotteryRequest(5);
    boolean initialized = true;
    DialogManager toastDialog;
    boolean ssqLoaded;
    boolean dltLoaded;
    boolean sanDLoaded;
    TextView ssqHint;
    TextView dltHint;
    TextView sanDHint;

    RadioButton homeTab;
    RadioButton drawTab;
    RadioButton meTab;
    RadioButton moreTab;

    TextView doubleBallTitle;
    TextView daletouTitle;
    TextView sanDTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleResId = R.string.lottery_award_center;
        setContentLayout(R.layout.lottery_draw_center, R.layout.opr_title_bar, getString(R.string.lottery_award_center));
        initViews();
    }

    // 初始化界面信息
    public void initViews() {
        loadingDialog = new LoadingDialog(LotteryDrawActivity.this);
        toastDialog = new DialogManager(this);

        doubleBallLayout = (RelativeLayout) findViewById(R.id.double_ball);
        doubleBallLayout.setOnClickListener(this);

        daletouLayout = (RelativeLayout) findViewById(R.id.daletou);
        daletouLayout.setOnClickListener(this);
        sanDLayout = (RelativeLayout) findViewById(R.id.san_d);
        sanDLayout.setOnClickListener(this);

        setRightTopText("刷新");

        homeTab = (RadioButton) findViewById(R.id.lottery_home);
        homeTab.setOnClickListener(this);
        drawTab = (RadioButton) findViewById(R.id.lottery_draw);
        drawTab.setOnClickListener(this);
        meTab = (RadioButton) findViewById(R.id.lottery_me);
        meTab.setOnClickListener(this);
        moreTab = (RadioButton) findViewById(R.id.lottery_more);
        moreTab.setOnClickListener(this);

        doubleBallTitle = (TextView) findViewById(R.id.double_ball_title);
        sanDTitle = (TextView) findViewById(R.id.san_d_title);
        daletouTitle = (TextView) findViewById(R.id.daletou_title);

        // The loading state goes in at once, so the screen is filled before onResume decides
        // whether to request data.
        showLoadingTitles();
    }

    public void showLoadingTitles() {
        // Html.fromHtml renders the bold name and the non-breaking space before the loading text.
        doubleBallTitle.setText(Html.fromHtml("<b>双色球</b> &nbsp;期次载入中"));
        daletouTitle.setText(Html.fromHtml("<b>大乐透</b> &nbsp;期次载入中"));
        sanDTitle.setText(Html.fromHtml("<b>福彩3D</b> &nbsp;期次载入中"));
        // Dash pairs fill the number boxes while loading: seven for each of the first two
        // lotteries and three for 3D, one per CheckBox that fillNumbers writes.
        fillNumbers("--,--,--,--,--,--,--", 1);
        fillNumbers("--,--,--,--,--,--,--", 2);
        fillNumbers("--,--,--", 3);
    }

    /**
     * Expects at least 12 characters shaped like yyyyMMddHHmm; "yyyyMMddHHmm" becomes
     * "MM-dd&nbsp;HH:mm". A shorter string throws.
     */
    public String formatDrawTime(String drawTimeString) {
        return drawTimeString.substring(4, 6) + "-" + drawTimeString.substring(6, 8) + "&nbsp;"
                + drawTimeString.substring(8, 10) + ":" + drawTimeString.substring(10, 12);
    }

    @Override
    public void onRightTopBtnClick(View view) {
        // Resets titles and boxes to the loading state first, so old numbers are not shown while
        // the new query runs.
        showLoadingTitles();
        requestDrawData();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
        // Each lottery row opens the history list with an upper-case LotteryNo;
        // LotteryDrawListActivity lowercases it for its request.
        case R.id.double_ball:
            intent = new Intent(LotteryDrawActivity.this, LotteryDrawListActivity.class);
            intent.putExtra("LotteryNo", "SSQ");
            startActivity(intent);
            break;

        case R.id.daletou:
            intent = new Intent(LotteryDrawActivity.this, LotteryDrawListActivity.class);
            intent.putExtra("LotteryNo", "DLT");
            startActivity(intent);
            break;
        case R.id.san_d:
            intent = new Intent(LotteryDrawActivity.this, LotteryDrawListActivity.class);
            intent.putExtra("LotteryNo", "3D");
            startActivity(intent);
            break;

        // 彩票首页
        case R.id.lottery_home:
            startActivity(new Intent(LotteryDrawActivity.this, LotteryActivity.class));
            break;
        case R.id.lottery_draw:
            intent = new Intent(LotteryDrawActivity.this, LotteryDrawActivity.class);
            break;
        case R.id.lottery_me:
            startActivity(new Intent(LotteryDrawActivity.this, LotteryMeActivity.class));
            break;
        case R.id.lottery_more:
            startActivity(new Intent(LotteryDrawActivity.this, LotteryMoreActivity.class));
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event (repeat count 0) is handled: it opens IndexActivity and
        // returns true so the default Back handling does not run.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            Intent intent = new Intent(LotteryDrawActivity.this, IndexActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 查询开奖中心信息
    public void requestDrawData() {
        // The query carries the login id with a blank lottery number and range, unlike the paged
        // per-lottery query of the history screen.
        requestHelper.setDrawCallback(requestCallback);
        requestHelper.setLotteryId(UserSession.getLoginId());
        requestHelper.setLotteryNo("");
        requestHelper.setBeginNum("");
        requestHelper.setEndNum("");
        requestHelper.buildRequest();
        requestHelper.send();
    }

    @Override
    protected void onResume() {
        // Tabs are reset on every resume so only the draw tab shows as checked whenever this
        // screen comes to the front.
        homeTab.setChecked(false);
        drawTab.setChecked(true);
        meTab.setChecked(false);
        moreTab.setChecked(false);

        // The cached list is reused only when the last query date equals today and the list is
        // non-empty; a new day or an empty cache brings back the loading state and a new request.
        if (!LotteryUtil.getCurDate().equals(LotteryUtil.getLastQueryOpenDrawDate())) {
            showLoadingTitles();
            requestDrawData();
        } else {
            if (LotteryUtil.getLastLotteryDrawList() == null || LotteryUtil.getLastLotteryDrawList().size() <= 0) {
                showLoadingTitles();
                requestDrawData();
            } else {
                showDrawResults(LotteryUtil.getLastLotteryDrawList());
            }

        }
        // Set before super.onResume so the value is already in place when the base class's resume
        // runs.
        Constants.CUR_CLASS_NAME = Constants.NO_CLASS_TAG;
        super.onResume();
    }

    // 查询开奖中心回调函数
    private LotteryRequest.DrawCallback requestCallback = new DrawResultCallback(this);

    /**
     * Results are matched by lower-case lottery number; unknown numbers are skipped, and a lottery
     * missing from the list keeps whatever its title and boxes showed before.
     */
    void showDrawResults(List<LotteryDrawModel> results) {
        for (int i = 0; i < results.size(); i++) {
            LotteryDrawModel model = results.get(i);
            // 双色球
            if (model.getLotteryNo().equals("ssq")) {
                doubleBallTitle = (TextView) findViewById(R.id.double_ball_title);
                doubleBallTitle.setText(Html.fromHtml("<b>双色球</b> &nbsp;第" + model.getBatchCode() + "期"));
                fillNumbers(model.getOpenaWardCode(), 1);
                // Marks that the double-ball row now shows received data.
                ssqLoaded = true;
            }
            // 大乐透
            else if (model.getLotteryNo().equals("dlt")) {
                daletouTitle = (TextView) findViewById(R.id.daletou_title);
                daletouTitle.setText(Html.fromHtml("<b>大乐透</b> &nbsp;第" + model.getBatchCode() + "期"));
                fillNumbers(model.getOpenaWardCode(), 2);
                dltLoaded = true;
            }
            // 3D
            else if (model.getLotteryNo().equals("3d")) {
                sanDTitle = (TextView) findViewById(R.id.san_d_title);
                sanDTitle.setText(Html.fromHtml("<b>福彩3D</b> &nbsp;第" + model.getBatchCode() + "期"));
                fillNumbers(model.getOpenaWardCode(), 3);
                sanDLoaded = true;
            }
        }
    }

    /**
     * Splits on both | and commas, since red and blue parts are joined with |; e.g.
     * 01,02,03,04,05,06|07 gives seven parts. The layout must not hold more CheckBox children than
     * there are parts, or strings[count] runs past the array.
     */
    private void fillNumbers(String numberString, int lotteryType) {
        numberString = numberString.replace("|", ",");
        String[] strings = numberString.split(",");
        RelativeLayout layout = null;
        switch (lotteryType) {
        case 1: {
            layout = doubleBallLayout;
            break;
        }
        case 2: {
            layout = daletouLayout;
            break;
        }
        case 3: {
            layout = sanDLayout;
            break;
        }
        }
        // A type other than 1, 2 or 3 leaves layout null and nothing is filled.
        if (layout == null)
            return;
        int count = 0;
        // Only CheckBox children count, so other views are skipped and the parts go to the boxes
        // in child order.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view instanceof CheckBox) {
                ((CheckBox) view).setText(strings[count]);
                count++;
            }
        }
    }

}
