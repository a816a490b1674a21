/*
 * Shows one lottery order. loadOrder reads the order number from the launching intent and sets it,
 * with the login id, on the shared orderQuery. It then shows the loading dialog and sends the
 * request; results go to an OrderDetailQueryCallback that holds this activity. loadOrder runs on
 * every onResume and on the top-right refresh button, so the details are fetched again each time
 * the screen returns to the front. buildBetText and showDrawNumbers turn bet and draw codes into
 * coloured HTML, and setSettledViews and setTransferViews show or hide the prize rows by state
 * code. The rebuy button copies orderDetails into a per-lottery shared list before opening that
 * lottery's order screen.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.lottery.LotteryRequest;
import com.talvatia.mgr.model.LotteryDoubleBallListsModel;
import com.talvatia.mgr.model.LotteryDoubleBallModel;
import com.talvatia.mgr.model.LotteryFuCai3DModel;
import com.talvatia.mgr.model.LotteryFuCai3DModelList;
import com.talvatia.mgr.model.LotteryOrderDetailModel;
import com.talvatia.mgr.model.LotterySuperLottoListsModel;
import com.talvatia.mgr.model.LotterySuperLottoModel;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.LotteryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩票订单详情
 */
public class LotteryOrderDetailActivity extends AbstractActivity implements View.OnClickListener {

    public static final String TAG = "LotteryOrderDetailActivity";
    /**
     * Separator used when bet and draw codes are turned into readable text.
     */
    public static final String SPACE = " ";

    TextView batchCodeText;
    TextView orderNoText;
    TextView orderTimeText;
    TextView amountText;
    TextView prizeAmountText;
    TextView orderStateText;
    TextView transferStateText;
    LoadingDialog loadingDialog;

    TextView multipleText;

    TextView orderNumText;
    TextView superAddText;
    TextView drawTitleText;
    TextView betCodeText;
    TextView openDateText;
    TextView settleFlagText;
    ImageView settleFlagImage;
    DialogManager messageDialog;
    // 订单详情
    List<LotteryOrderDetailModel> orderDetails;
    // 彩种类型
    String lotteryType;

    /**
     * One request object is reused for every load. loadOrder sets its callback, login id and order
     * id again before each build and send.
     */
    LotteryRequest orderQuery = new LotteryRequest(3);
    /**
     * Empty until loadOrder runs, and it stays empty only if the intent has no extras at all.
     */
    String orderNo = "";
    private TextView drawResultText;
    RadioButton radioHome, radioDraw, radioMe, radioMore;
    private LinearLayout drawLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleResId = R.string.lottery_order_detail;
        setContentLayout(R.layout.lottery_order_detail, R.layout.opr_title_bar,
                getString(R.string.lottery_order_detail));
        initViews();
    }

    /**
     * Created with the other field initializers, before onCreate, and set on orderQuery again in
     * every loadOrder.
     */
    private LotteryRequest.OrderDetailCallback callback = new OrderDetailQueryCallback(this);

    /**
     * loadingDialog is created in initViews, so this method must not run before onCreate has
     * finished. onResume meets that rule.
     */
    private void loadOrder() {
        orderQuery.setOrderDetailCallback(callback);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            orderNo = bundle.getString("OrderNo");
        orderQuery.setLotteryId(UserSession.getLoginId());
        orderQuery.setOrderIdQuery(orderNo);
        // The request is built after the login id and order number are set, so it carries their
        // current values.
        orderQuery.buildRequest();
        // The dialog is shown before sending, so it stays up while the request is in flight.
        loadingDialog.show();
        orderQuery.send();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        messageDialog = new DialogManager(this);
        findViewById(R.id.again_touzhu).setOnClickListener(this);

        drawLayout = (LinearLayout) findViewById(R.id.draw);
        drawResultText = (TextView) findViewById(R.id.drow_lettery);
        batchCodeText = (TextView) findViewById(R.id.lottery_no_batch_code);
        orderNoText = (TextView) findViewById(R.id.order_no);
        orderTimeText = (TextView) findViewById(R.id.new_order_time);
        amountText = (TextView) findViewById(R.id.order_amt);
        prizeAmountText = (TextView) findViewById(R.id.order_prize_amt);
        orderStateText = (TextView) findViewById(R.id.order_state);
        transferStateText = (TextView) findViewById(R.id.transfer_state);
        multipleText = (TextView) findViewById(R.id.order_multiples);

        orderNumText = (TextView) findViewById(R.id.order_num);
        superAddText = (TextView) findViewById(R.id.is_super_add);
        // This row starts hidden even though it is given placeholder text below.
        superAddText.setVisibility(View.GONE);
        drawTitleText = (TextView) findViewById(R.id.open_draw_title);
        betCodeText = (TextView) findViewById(R.id.betcode);
        openDateText = (TextView) findViewById(R.id.open_date);
        settleFlagText = (TextView) findViewById(R.id.order_settle_flag);

        setRightTopText("刷新");
        // Each value shows a loading placeholder until the callback supplies real data.
        batchCodeText.setText(Html.fromHtml("彩种期次载入中"));
        orderNoText.setText(Html
                .fromHtml("<font color='#013893'>订&nbsp;&nbsp;单&nbsp;&nbsp;号:</font> <font color='#4f5151'>载入中</font>"));
        orderTimeText.setText(Html
                .fromHtml("<font color='#013893'>支付时间:</font> <font color='#4f5151'>载入中</font>"));
        amountText.setText(Html
                .fromHtml("<font color='#013893'>支付金额:</font> <font color='#4f5151'>载入中</font>"));
        prizeAmountText.setText(Html
                .fromHtml("<font color='#013893'>中奖金额:</font> <font color='#4f5151'> 载入中</font>"));
        orderStateText.setText(Html
                .fromHtml("<font color='#013893'>订单状态:</font> <font color='#4f5151'>载入中</font>"));
        settleFlagText.setText(Html
                .fromHtml("<font color='#013893'>中奖状态:</font> <font color='#4f5151'>载入中</font>"));
        transferStateText.setText(Html
                .fromHtml("<font color='#013893'>返奖状态:</font> <font color='#4f5151'>载入中</font>"));
        multipleText.setText(Html
                .fromHtml("<font color='#013893'>订单倍数:</font> <font color='#4f5151'> 载入中</font>"));
        orderNumText.setText(Html
                .fromHtml("<font color='#013893'>订单注数:</font> <font color='#4f5151'> 载入中</font>"));
        superAddText.setText(Html
                .fromHtml("<font color='#013893'>是否追加:</font> <font color='#4f5151'>载入中</font>"));
        drawTitleText
                .setText(Html
                        .fromHtml("<font color='#ea6212'>温馨提示:</font><br/><font color='#4f5151'>如中奖,万元以上的奖金将有专人通知,万元以下奖金将打入您的示例支付账户。</font>"));
        openDateText.setText(Html
                .fromHtml("<font color='#013893'>开奖时间:</font> <font color='#4f5151'> 载入中</font>"));
        settleFlagImage = (ImageView) findViewById(R.id.isSettleFlag);
        // The settle-flag image also starts hidden.
        settleFlagImage.setVisibility(View.GONE);
    }

    /** 设置对奖相关视图 **/
    final void setSettledViews(String orderState) {
        // Only order states "3" and "5" show the prize amount, win status, payout status and
        // multiple rows; every other state hides all four. orderState must not be null.
        if (orderState.equals("3") || orderState.equals("5")) {
            prizeAmountText.setVisibility(View.VISIBLE);
            settleFlagText.setVisibility(View.VISIBLE);
            transferStateText.setVisibility(View.VISIBLE);
            multipleText.setVisibility(View.VISIBLE);
        } else {
            prizeAmountText.setVisibility(View.GONE);
            settleFlagText.setVisibility(View.GONE);
            transferStateText.setVisibility(View.GONE);
            multipleText.setVisibility(View.GONE);
        }
    }

    /** 设置派奖相关视图 **/
    final void setTransferViews(String state) {
        // A null state hides both rows, because "1".equals(null) is false. When this runs after
        // setSettledViews, its result decides the prize and payout rows that both methods set.
        if ("1".equals(state)) {
            prizeAmountText.setVisibility(View.VISIBLE);
            transferStateText.setVisibility(View.VISIBLE);
        } else {
            prizeAmountText.setVisibility(View.GONE);
            transferStateText.setVisibility(View.GONE);
        }
    }

    /**
     * 判断一个元素是否在数组中
     * 
     * @param elements
     *            数组
     * @param element
     *            元素
     * @return true表示在，否则不在
     */

    public boolean containsItem(String element, String[] elements) {
        boolean isKeyExist = false;
        // A null or empty array gives false without scanning. Matching is exact string equality,
        // so "05" matches "05" but not "5".
        if (elements == null || elements.length == 0) {
            return isKeyExist;
        }
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].equals(element)) {
                return true;
            }
        }
        return isKeyExist;
    }

    /**
     * Builds one HTML line per bet detail, each ending in "<br/>", and returns "" for a null or
     * empty list. A null or blank winCode means the draw is not in, so every line uses the plain
     * format. Otherwise ssq and dlt lines colour each number that appears in the matching part of
     * the draw. state must be non-null, and when state is not 0, 1 or 6, each detail's bet state
     * must also be non-null.
     */
    public String buildBetText(List<LotteryOrderDetailModel> betDetails, String winCode,
            String lotteryType, String state) {

        if (betDetails == null || betDetails.size() == 0) {
            return "";
        }
        boolean isSettled = true; // 是否已开奖
        if (winCode == null || winCode.trim().equals("")) {
            isSettled = false;
        }
        StringBuilder sb = new StringBuilder();
        for (LotteryOrderDetailModel detailModel : betDetails) {
            String betNumString = "";
            // 订单状态为0、1、6时不显示投注状态
            if (state.equals("0") || state.equals("1") || state.equals("6")) {
                betNumString = "";
            } else {
                // Bet state "1" shows the settle-flag text from getBetFlag. Any other bet state,
                // including "0" and "2", shows the text getLotteryDetailState gives for that
                // state.
                if (detailModel.getBetState().equals("1")) {
                    betNumString = "("
                            + LotteryUtil.getOrderSettleFlag(detailModel.getBetFlag())
                            + ")";
                } else if (detailModel.getBetState().equals("2")
                        || detailModel.getBetState().equals("0")) {
                    betNumString = "("
                            + LotteryUtil.getLotteryDetailState(detailModel.getBetState())
                            + ")";
                } else {
                    betNumString = "("
                            + LotteryUtil.getLotteryDetailState(detailModel.getBetState())
                            + ")";
                }
            }

            if (!isSettled) {
                // Commas become spaces, so "01,05,09|03" prints as "01 05 09|03". The play method,
                // the bet count with 注 and any status suffix follow.
                sb.append(detailModel.getBetCode().replace(",", SPACE)).append(SPACE)
                        .append(LotteryUtil.GetplayMethodStr(lotteryType, "0", detailModel.getPlayMethod()))
                        .append(SPACE).append(detailModel.getBetNum()).append("注").append(betNumString);
                sb.append("<br/>");
                continue;
            }
            if (lotteryType.equals("ssq")
                    || lotteryType.equals("dlt")) {
                // Both the bet code and winCode are split at their first "|" into front and back
                // numbers, so both must contain one. If indexOf returned -1, substring(0, -1)
                // would throw.
                String[] betVaiable = detailModel.getBetCode().substring(0,
                        detailModel.getBetCode().indexOf("|")).split(",");
                String[] betTuozhuVaiable = detailModel.getBetCode().substring(detailModel.getBetCode().indexOf("|") + 1).split(",");

                // Example: bet "01,05,09|03" against draw "01,02,05,10,20,30|03" colours 01 and 05
                // red and 03 blue, leaving 09 plain.
                String[] code = winCode.substring(0, winCode.indexOf("|")).split(
                        ",");
                String[] codeT = winCode.substring(winCode.indexOf("|") + 1).split(
                        ",");
                for (int i = 0; i < betVaiable.length; i++) {
                    if (containsItem(betVaiable[i], code)) {
                        sb.append("<font color='#ff0000'>");
                        sb.append(betVaiable[i]);
                        sb.append("</font>");
                    } else {
                        sb.append(betVaiable[i]);
                    }
                    // A space goes between numbers but not after the last, so the "|" sits
                    // directly against the numbers on each side.
                    if (!(i == (betVaiable.length - 1))) {
                        sb.append(" ");
                    }
                }
                sb.append("|");
                for (int i = 0; i < betTuozhuVaiable.length; i++) {
                    if (containsItem(betTuozhuVaiable[i], codeT)) {
                        sb.append("<font color='#2000ff'>");
                        sb.append(betTuozhuVaiable[i]);
                        sb.append("</font>");
                    } else {
                        sb.append(betTuozhuVaiable[i]);
                    }
                    if (!(i == (betTuozhuVaiable.length - 1))) {
                        sb.append(" ");
                    }

                }
                // After the numbers come the play method, the bet count with 注 and the status
                // suffix, as in the unsettled format.
                sb.append(SPACE)
                        .append(LotteryUtil.GetplayMethodStr(lotteryType, "0", detailModel.getPlayMethod()))
                        .append(SPACE).append(detailModel.getBetNum()).append("注")
                        .append(betNumString);
                sb.append("<br/>");
            } else if (lotteryType.equals("3d")) {
                // 3d bets are not coloured; the line matches the unsettled format.
                sb.append(detailModel.getBetCode().replace(",", SPACE)).append(SPACE)
                        .append(LotteryUtil.GetplayMethodStr(lotteryType, "0", detailModel.getPlayMethod()))
                        .append(SPACE).append(detailModel.getBetNum()).append("注")
                        .append(betNumString);
                sb.append("<br/>");
            } else {
                // Other lottery types are also left uncoloured; the only difference is a space
                // after 注.
                sb.append(detailModel.getBetCode().replace(",", SPACE)).append(SPACE)
                        .append(LotteryUtil.GetplayMethodStr(lotteryType, "0", detailModel.getPlayMethod()))
                        .append(SPACE).append(detailModel.getBetNum()).append("注 ")
                        .append(betNumString);
                sb.append("<br/>");
            }
        }
        return sb.toString();
    }

    /**
     * Bars become commas, so the whole draw is one flat list. The element at blueBallIndex is
     * blue, and for dlt every element after it too; all others are red.
     */
    void showDrawNumbers(String drawCode, String lotteryType) {
        String[] drawCodes = drawCode.replace("|", ",").split(",");
        // Example: ssq "01,02,03,04,05,06|07" flattens to seven elements, and indexes 0 to 5 are
        // red. 06 at index 5 is followed by "|", because i > 3 and i equals blueBallIndex - 1, and
        // 07 is blue, giving "01 02 03 04 05 06|07". For dlt the bar follows index 4, and indexes
        // 5 and 6 are both blue with nothing between them. For 3d no bar is added, because index 2
        // fails i > 3. Any other type keeps index 0, so only its first element is blue.
        int blueBallIndex = 0;
        if (lotteryType.equals("ssq")) {
            blueBallIndex = 6;
        } else if (lotteryType.equals("dlt")) {
            blueBallIndex = 5;
        } else if (lotteryType.equals("3d")) {
            blueBallIndex = 3;
        }

        // 显示开奖结果
        StringBuffer resultSB = new StringBuffer();
        if (drawCodes != null && drawCodes.length > 0) {
            for (int i = 0; i < drawCodes.length; i++) {
                // Blue elements get no trailing separator; only red ones are followed by a space
                // or the bar.
                if (i == blueBallIndex || (lotteryType.equals("dlt") && i > blueBallIndex)) {
                    resultSB.append("<font color='#0000FF'>").append(drawCodes[i])
                            .append("</font>");
                } else {
                    resultSB.append("<font color='#ff0000'>").append(drawCodes[i])
                            .append("</font>");
                    if (i > 3 && i == blueBallIndex - 1) {
                        resultSB.append("|");
                    } else {
                        resultSB.append(" ");
                    }
                }
            }
        }
        drawResultText.setText(Html.fromHtml(resultSB.toString()));
    }

    @Override
    protected void onResume() {
        Constants.CUR_CLASS_NAME = Constants.NO_CLASS_TAG;
        // Reloads on every return to the screen, after the shared class-name marker is reset.
        loadOrder();
        super.onResume();
    }

    @Override
    public void onRightTopBtnClick(View v) {
        loadOrder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.again_touzhu:
            // 重新购买当前订单
            if (orderDetails == null || orderDetails.size() < 1) {
                // Stops here when the details have not loaded, before any shared list is changed
                // or a screen opens.
                showMessage("加载彩票数据失败，请重新刷新");
                break;
            }
            Intent intent = new Intent();
            if (lotteryType.equals("ssq")) {
                intent.setClass(LotteryOrderDetailActivity.this,
                        LotteryDoubleBallOrderActivity.class);
                // Each lottery's order screen gets its issue under its own key. The shared list is
                // filled before startActivity, so the new screen can read it.
                intent.putExtra("ssqIssue", LotteryUtil.getLotteryIssuesModelByName("ssq"));
                // 存储订单数据
                saveDoubleBallOrders();

            } else if (lotteryType.equals("dlt")) {
                intent.setClass(LotteryOrderDetailActivity.this,
                        LotterySuperLottoOrderActivity.class);
                intent.putExtra("dltIssue", LotteryUtil.getLotteryIssuesModelByName("dlt"));
                // 存储订单数据
                saveSuperLottoOrders();
            } else if (lotteryType.equals("3d")) {
                intent.setClass(LotteryOrderDetailActivity.this,
                        LotteryFuCai3DOrderActivity.class);
                intent.putExtra("fc3dIssue", LotteryUtil.getLotteryIssuesModelByName("3d"));
                // 存储订单信息
                saveFuCai3DOrders();
            } else {
                // Unsupported types break out without starting any screen.
                showMessage("暂不支持该彩种重新购买");
                break;
            }
            startActivity(intent);
            break;
        case R.id.lottery_home:
            startActivity(new Intent(LotteryOrderDetailActivity.this, LotteryActivity.class));
            break;
        case R.id.lottery_draw:
            startActivity(new Intent(LotteryOrderDetailActivity.this, LotteryDrawActivity.class));
            break;
        case R.id.lottery_me:
            startActivity(new Intent(LotteryOrderDetailActivity.this, LotteryMeActivity.class));
            break;
        case R.id.lottery_more:
            startActivity(new Intent(LotteryOrderDetailActivity.this, LotteryMoreActivity.class));
            break;
        default:
            break;
        }
    }

    private void saveDoubleBallOrders() {
        // The shared singleton is cleared first, so its earlier contents are replaced rather than
        // added to. Each order detail becomes one model, in the same order. onClick only calls
        // this when orderDetails has at least one entry.
        LotteryDoubleBallListsModel models = LotteryDoubleBallListsModel.getInstance();
        models.clear();
        List<LotteryDoubleBallModel> list = new ArrayList<LotteryDoubleBallModel>();
        for (int i = 0; i < orderDetails.size(); i++) {
            LotteryDoubleBallModel model = new LotteryDoubleBallModel(orderDetails.get(i));
            list.add(model);
        }
        models.setDoubleBallOrderLists(list);
    }

    /***
     * 存储大乐透订单数据
     */
    private void saveSuperLottoOrders() {
        // Same steps as saveDoubleBallOrders, applied to the LotterySuperLottoListsModel instance.
        LotterySuperLottoListsModel models = LotterySuperLottoListsModel.getInstance();
        models.clear();
        List<LotterySuperLottoModel> list = new ArrayList<LotterySuperLottoModel>();
        for (int i = 0; i < orderDetails.size(); i++) {
            LotterySuperLottoModel model = new LotterySuperLottoModel(orderDetails.get(i));
            list.add(model);
        }
        models.setSuperLottoOrderLists(list);
    }

    /**
     * 存储福彩3D列表订单数据
     */
    private void saveFuCai3DOrders() {
        // Same steps again, applied to the LotteryFuCai3DModelList instance.
        LotteryFuCai3DModelList models = LotteryFuCai3DModelList.getInstance();
        models.clear();
        List<LotteryFuCai3DModel> list = new ArrayList<LotteryFuCai3DModel>();
        for (int i = 0; i < orderDetails.size(); i++) {
            LotteryFuCai3DModel model = new LotteryFuCai3DModel(orderDetails.get(i));
            list.add(model);
        }
        models.setFuCai3DOrderLists(list);
    }

}
