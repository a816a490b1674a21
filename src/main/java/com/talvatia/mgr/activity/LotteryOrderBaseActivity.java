/*
 * Runs a lottery order screen whose entries come from a subclass: refreshOrders clears orderList,
 * calls the abstract loadOrders to refill it, then shows the list and the total, or closes the
 * screen when nothing is left. The total is always betCount times 2 times multiple, kept in
 * totalAmount and shown in infoText. betCount is not assigned in this class, so subclass code must
 * keep it current. Clicks go to abstract add, edit and delete hooks. Paying goes through
 * validateAndPay, which calls createOrder only after every limit passes. setPayInfo and
 * buildOrderInfo copy the same order values into the inherited payment fields.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.pay.QueryFeeActivity;
import com.talvatia.mgr.adapter.DoubleBallOrderAdapter;
import com.talvatia.mgr.config.PaymentConfig.RechargeType;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.model.LotteryOrderModel;
import com.talvatia.mgr.util.LotteryUtil;
import com.talvatia.mgr.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 彩票订单基类
 */
public abstract class LotteryOrderBaseActivity extends QueryFeeActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    protected Button addButton;

    protected Button cleanButton;

    protected Button payButton;

    protected TextView infoText;

    protected ListView listView;

    protected EditText multipleEdit;

    protected CheckBox agreementCheckBox;

    protected View footerView;

    /**
     * Cleared and refilled on every refreshOrders. Its size is the entry count that validateAndPay
     * limits to 100.
     */
    protected List<HashMap<String, String>> orderList = new ArrayList<HashMap<String, String>>();

    SimpleAdapter orderAdapter;

    /**
     * Number of bets. Each bet costs 2 yuan in every amount formula in this class.
     */
    protected int betCount = 0;

    /**
     * Starts at 1 to match the "1" that initViews writes into multipleEdit. Within this class,
     * only updateMultiple changes it.
     */
    protected int multiple = 1;

    /**
     * Amount in yuan, recomputed by refreshOrders and updateMultiple. For example, 5 bets at
     * multiple 3 give 5 * 2 * 3 = 30.
     */
    protected int totalAmount = 0;

    protected String[] deleteLabels = new String[] { "删除" };

    /**
     * Attached to multipleEdit in initViews, after that field's starting text is set.
     */
    protected TextWatcher multipleWatcher = new MultipleTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleResId = R.string.lottery_center;
        setContentLayout(R.layout.lottery_double_ball_order, R.layout.opr_title_bar,
                getString(R.string.double_ball));
        // initViews must run first: refreshOrders writes to listView and infoText, and
        // setLongClickListener needs listView.
        initViews();
        refreshOrders();
        setLongClickListener();
    }

    @Override
    protected void onResume() {
        // Reloading here picks up orders changed on other screens, and finishes this screen if
        // none remain.
        refreshOrders();
        super.onResume();
    }

    protected void initViews() {
        cleanButton = (Button) findViewById(R.id.cleanOrder);
        cleanButton.setOnClickListener(this);

        footerView = getLayoutInflater().inflate(R.layout.lettery_order_list_footer, null);
        listView = (ListView) findViewById(R.id.lottery_double_order_list);
        listView.setSelector(new ColorDrawable(0));
        // The footer is added before refreshOrders sets any adapter. It holds the agreement
        // checkbox and the explain views, which are found through footerView.
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(this);

        addButton = (Button) findViewById(R.id.addNewDoubleBall);
        addButton.setOnClickListener(this);
        payButton = (Button) findViewById(R.id.pay_double_ball_order);
        payButton.setOnClickListener(this);
        setRightTopText("帮助");

        infoText = (TextView) findViewById(R.id.double_ball_order_info);
        multipleEdit = (EditText) findViewById(R.id.multiple_number);
        // The starting text is set before the watcher is attached, so the watcher does not fire
        // for it.
        multipleEdit.setText("1");
        multipleEdit.addTextChangedListener(multipleWatcher);

        agreementCheckBox = (CheckBox) footerView.findViewById(R.id.read_talvatia_xieyi);
        // The box is checked before its listener is attached, so no change callback runs for the
        // default.
        agreementCheckBox.setChecked(true);
        agreementCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.addNewAutoDoubleBall).setOnClickListener(this);
    }

    /** 重新加载订单列表，没有订单时关闭页面 **/
    protected void refreshOrders() {
        if (orderList != null) {
            orderList.clear();
        }
        loadOrders();
        if (orderList != null && orderList.size() > 0) {
            listView.setAdapter(new DoubleBallOrderAdapter(this, orderList));
            totalAmount = betCount * 2 * multiple;
            String info = "2元 * " + betCount + "注 * " + multiple + "倍 = <font color=#FF8C00> \uffe5"
                    + totalAmount + "</font> 元";
            infoText.setText(Html.fromHtml(info));
        } else {
            // With no entries there is nothing to pay for, so removing the last order also closes
            // this screen.
            finish();
        }
    }

    /** 子类必须实现此方法 **/
    protected abstract void onLoaded();

    @Override
    public void onRightTopBtnClick(View v) {
        // Called before the explain screen starts, so a subclass can prepare what that screen
        // shows.
        prepareExplain();
        startActivity(new Intent(LotteryOrderBaseActivity.this, LotteryExplainActivity.class));
    }

    protected abstract void prepareExplain();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yishua_explain:
                // actionType is set before the network and login check, whether or not the explain
                // screen then opens.
                actionType = "gcxy";
                if (checkNetworkAndLogin()) {
                    startActivity(new Intent(LotteryOrderBaseActivity.this,
                            ExplainActivity.class).putExtra("explainAction", actionType));
                }
                break;
            case R.id.addNewDoubleBall:
                addDoubleBall();
                break;
            case R.id.addNewAutoDoubleBall:
                addAutoDoubleBalls(1);
                // Refreshing right away shows the added entry and the new total.
                refreshOrders();
                break;
            case R.id.cleanOrder:
                showDeleteDialog();
                break;
            case R.id.pay_double_ball_order:
                validateAndPay();
                break;
            default:
                break;
        }

    }

    protected abstract void addDoubleBall();

    protected abstract void addAutoDoubleBalls(int num);

    @Override
    public void showExplain() {
        View talvatiaExplainLayout = footerView.findViewById(R.id.explain_layout);
        View yishuaExplain = footerView.findViewById(R.id.yishua_explain);
        if (talvatiaExplainLayout != null && yishuaExplain != null) {
            talvatiaExplainLayout.setVisibility(View.VISIBLE);
            TextView text = (TextView) yishuaExplain;
            text.setText("我已阅读《示例支付用户服务协议》");
            // OR-ing keeps the paint's existing flags and only adds underlining.
            text.getPaint().setFlags(text.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
            text.setOnClickListener(this);
        }
    }

    /*
     * *显示删除确认框
     */
    protected void showDeleteDialog() {
        DialogManager pwd = new DialogManager(this);
        pwd.getDialog().setType(2).setTitleRes(R.string.friend_tip_title)
                .setMessage((CharSequence) "确定删除吗？").setOkListener(new ConfirmDeleteListener(this))
                .setCancelListener(new CancelDeleteListener(this, pwd)).show();
    }

    /**
     * 设置列表长按事件
     */
    protected void setLongClickListener() {
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    /**
     * 根据输入的倍数更新金额
     */
    protected void updateMultiple() {
        // Integer.parseInt throws NumberFormatException for empty, non-numeric or out-of-range
        // text, so the edit field must hold digits that fit in an int.
        multiple = Integer.parseInt(multipleEdit.getText().toString());
        totalAmount = betCount * 2 * multiple;
        String info = "2元 * " + betCount + "注 * " + multiple + "倍 = <font color=#FF8C00> \uffe5"
                + totalAmount + "</font> 元";
        infoText.setText(Html.fromHtml(info));
    }

    /**
     * The 2000 limit applies to the total in yuan: 10 bets at multiple 100 give 2000 and pass,
     * while multiple 101 gives 2020 and is refused. totalAmount is the value from the last refresh
     * or updateMultiple, so it is checked before the multiple text itself.
     */
    protected void validateAndPay() {
        // Checks run in this order and only the first failure is shown. createOrder is reached only
        // when all of them pass.
        if (totalAmount > 2000) {
            showMessage("支付金额不能高于2000，请删除部分彩票");
        } else if (orderList.size() > 100) {
            showMessage("投注不能超过100笔，请删除部分彩票");
        } else if (totalAmount <= 0) {
            showMessage("当前没有彩票可以支付");
        } else if ((!agreementCheckBox.isChecked())) {
            showMessage("请先阅读示例支付用户服务协议");
        } else if (multipleEdit.getText() == null || multipleEdit.getText().length() < 1) {
            showMessage("请选择投注的倍数");
        } else {
            createOrder();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.read_talvatia_xieyi:
                // CompoundButton.setChecked does nothing when the state is unchanged, so passing
                // the value the box already has does not call back into this method.
                agreementCheckBox.setChecked(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The row position is passed as the entry index for the subclass's editOrder.
        data.putExtra("index", position);
        editOrder(data);
    }

    protected abstract void editOrder(Intent data);
    protected abstract void deleteOrder(int index);

    /**
     * 加载彩票订单
     */
    public abstract void loadOrders();

    protected final void setPayInfo() {
        rechargeType = RechargeType.BuyLottery; // 交易类型
        // The yuan total becomes fen by appending two zeros to its text. For example, 3 bets at
        // multiple 2 give 12, which is sent as "1200".
        amount = (betCount * 2 * multiple) + "00"; // 转为分单位
    }

    /**
     * 生成彩票订单信息
     */
    protected final void buildOrderInfo(LotteryOrderModel model) {
        // One label and value per line, shown to the user. The same model fields are then added to
        // requestBundle.
        StringBuilder orderData = new StringBuilder();
        orderData.append(getString(R.string.lottery_no))
                .append(LotteryUtil.getLotteryName(model.getLotteryNo())).append("\n")
                .append(getString(R.string.lottery_batchCode)).append(model.getBatchCode())
                .append("\n").append(getString(R.string.lottery_award_time))
                .append(LotteryUtil.formatTime(model.getOpenDate())).append("\n")
                .append(getString(R.string.lottery_betNum)).append(model.getOrderNum()).append("\n")
                .append(getString(R.string.lottery_multiples)).append(model.getOrderMultiples())
                .append("\n").append(getString(R.string.lottery_amt))
                .append(StringUtil.formatMoney(model.getOrderAmt()));

        extras.putString("trans_order_info_str", orderData.toString());
        // The app id is passed on from the launching intent, or 0 if that intent has none.
        extras.putInt("app_id", getIntent().getIntExtra("app_id", 0));
        // Raw model values go into the request, while the text above shows the lottery name,
        // formatted open time and formatted amount.
        requestBundle.putParam("LotteryNo", model.getLotteryNo());
        requestBundle.putParam("BatchCode", model.getBatchCode());
        requestBundle.putParam("BetNum", model.getOrderNum());
        requestBundle.putParam("BetMultiples", model.getOrderMultiples());
        requestBundle.putParam("BetNumContent", model.getBetNumContent());
        requestBundle.putParam("Amt", model.getOrderAmt());
    }

}
