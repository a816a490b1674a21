/*
 * Lets the user query and pay a water, electricity, gas or broadband bill. The payment type from
 * the launching Intent picks a service code, and that code drives every repository lookup of
 * provinces, payment companies and saved account numbers. Picking a province reloads the company
 * list. Picking a company resets the account hint and maximum length. The next button sends a
 * "b07.do" query; the returned amount and order serial are stored in the parent's fields through
 * ensureHelpers and trackPaymentEvent before createOrder. The requesting and pendingQueryTag
 * fields tie each response back to the query that caused it.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.pay.QueryFeeActivity;
import com.talvatia.mgr.config.PaymentConfig.RechargeType;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.BussinessRecordModel;
import com.talvatia.mgr.model.CityLivingModel;
import com.talvatia.mgr.model.RegionInfModel;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.LocationUtil;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.view.FyImageEditText;
import com.talvatia.mgr.view.SpinnerListDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public  class WaterCostActivity extends QueryFeeActivity implements View.OnClickListener {

    public static final String TAG = "WaterCostActivity";

    /**
     * Intent values for "PAYMENT_TYPE"; initPaymentType maps them in order to service codes "01"
     * to "04", and any other value is treated like TYPE_WATER.
     */
    public static final int TYPE_WATER = 0;
    public static final int TYPE_ELECTRICITY = 1;
    public static final int TYPE_GAS = 2;
    public static final int TYPE_BROADBAND = 3;


    /**
     * Service code set by initPaymentType and passed to every repository query, so it must be set
     * before any list is loaded.
     */
    private String paymentCode = "";

    private int paymentType = TYPE_WATER;// 缴费类型标识

    private TextView titleView2, accountHelpView;
    private FyImageEditText cityInput, unitInput, accountInput;
    private List<RegionInfModel> regionList;
    private List<CityLivingModel> cityLivingList;

    private List<String> provinceNames, companyNames;

    private DialogManager toastHelper;

    /**
     * Position in cityLivingList of the chosen company; isCurrentStateValid reads it and
     * range-checks it against that list.
     */
    private int selectedIndex = 0;

    /**
     * amount2 holds the queried total as an integer string, companyCode and accountNo are what the
     * query and the payment request send, and orderNo copies the order serial from the query
     * response.
     */
    private String amount2 = "", displayAmount = "", companyCode, accountNo, orderNo = "", totalAmount, orderSsn;

    private Button nextButton;
    private Button cameraButton;
    private View backButton;

    private boolean isLoaded = false;
    private String pendingQueryTag = "";
    private LoadingDialog loadingDialog;
    /**
     * True from a sent query until its response or error dialog, so repeated taps on the next
     * button are ignored meanwhile.
     */
    private boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order: initPaymentType sets appNameRes, which the title
        // bar needs, and paymentCode, which the lookups need. restoreHistory runs last so a saved
        // account can replace the default province and company chosen by loadProvinces.
        super.onCreate(savedInstanceState);

        initPaymentType();

        setContentLayout(R.layout.water_cost, R.layout.opr_title_bar, getString(appNameRes));

        initViews();
        updateIcons();
        loadProvinces();
        restoreHistory();
    }

    /**
     * 更新其他图片
     */
    private void updateIcons() {
        // Any code outside "01" to "04" falls back to the water icon, the same as "01".
        if ("01".equals(paymentCode)) {
            cityInput.setLeftImage(R.drawable.water_icon);
            unitInput.setLeftImage(R.drawable.water_icon);
            accountInput.setLeftImage(R.drawable.water_icon);
        } else if ("02".equals(paymentCode)) {
            cityInput.setLeftImage(R.drawable.electricity_icon);
            unitInput.setLeftImage(R.drawable.electricity_icon);
            accountInput.setLeftImage(R.drawable.electricity_icon);
        } else if ("03".equals(paymentCode)) {
            cityInput.setLeftImage(R.drawable.gas_icon);
            unitInput.setLeftImage(R.drawable.gas_icon);
            accountInput.setLeftImage(R.drawable.gas_icon);
        } else if ("04".equals(paymentCode)) {
            cityInput.setLeftImage(R.drawable.network_icon);
            unitInput.setLeftImage(R.drawable.network_icon);
            accountInput.setLeftImage(R.drawable.network_icon);
        } else {
            cityInput.setLeftImage(R.drawable.water_icon);
            unitInput.setLeftImage(R.drawable.water_icon);
            accountInput.setLeftImage(R.drawable.water_icon);
        }
    }

    /**
     * Returns true only when StringUtil.checkNotNull accepts category and the text contains the
     * given marker; any other value returns false.
     */
    public boolean isBarcode(String category) {
        if (!StringUtil.checkNotNull(category)) {
            return false;
        }
        if (category.contains("条码")) {
            return true;
        }
        return false;
    }

    private void showAccountInfo(CityLivingModel city) {
        // When the check fails, a generic title and hint are shown and the field allows 40
        // characters.
        if (StringUtil.checkNotNull(city)) {
            accountInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

            accountInput.setText("");
            titleView2.setText(String.format(getString(R.string.input_payment_account_text),
                    city.getAccountName()));

            // The length text may carry a note in full-width or ASCII parentheses; the number part
            // goes into the hint and the note goes into the help view. For example, "10(see bill)"
            // gives the hint value "10" and the help text "(see bill)".
            String accountLength = city.getAccountLength();
            if (accountLength.contains("（") || accountLength.contains("(")) {
                int indexPos;
                String strLength = "";
                String strPrompt = "";
                // The full-width parenthesis is checked first, so when both kinds occur, the split
                // happens at the full-width one even if an ASCII one comes earlier.
                if (accountLength.contains("（")) {
                    indexPos = accountLength.indexOf("（");
                } else {
                    indexPos = accountLength.indexOf("(");
                }

                strLength = accountLength.substring(0, indexPos);
                strPrompt = accountLength.substring(indexPos,
                        accountLength.length());

                accountInput.setHint(String.format(
                        getString(R.string.input_payment_account_text_hint),
                        strLength));
                accountHelpView.setVisibility(View.VISIBLE);
                accountHelpView.setText(strPrompt);
            } else {
                accountInput.setHint(String.format(
                        getString(R.string.input_payment_account_text_hint),
                        accountLength));
                accountHelpView.setVisibility(View.GONE);
            }

            // The maximum length is the largest run of digits anywhere in the length text,
            // including the note. For example, "8 or 12(last 4)" finds 8, 12 and 4 and allows 12
            // characters. Text with no digits, or only zeros, gives 40.
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(accountLength);
            int len = 0;
            while (matcher.find()) {
                String tem = new String(accountLength).substring(
                        matcher.start(), matcher.end());
                if (tem != null && tem.trim().length() > 0) {
                    int ll = Integer.parseInt(tem);
                    if (ll > len) {
                        len = ll;
                    }
                }
            }
            len = len > 0 ? len : 40;
            accountInput.setMaxLength(len);
        } else {
            titleView2.setText(R.string.input_payment_account);
            accountInput.setHint(R.string.input_payment_account_hint);
            accountInput.setMaxLength(40);
        }
    }

    private void initViews() {
        // The account field starts numeric-only with room for 11 characters; showAccountInfo later
        // replaces that limit with the company's own.
        toastHelper = new DialogManager(this);

        cameraButton = (Button) findViewById(R.id.camera_img_bt);
        cameraButton.setOnClickListener(this);
        // The scan button is hidden and nothing in this class shows it again.
        cameraButton.setVisibility(View.GONE);

        accountHelpView = (TextView) findViewById(R.id.account_help_msg);
        accountHelpView.setVisibility(View.GONE);

        cityInput = (FyImageEditText) findViewById(R.id.payment_city);
        cityInput.setOnClickListener(this);
        cityInput.bindClickListener(cityInput, this);

        unitInput = (FyImageEditText) findViewById(R.id.payment_unit);
        unitInput.bindClickListener(unitInput, this);

        accountInput = (FyImageEditText) findViewById(R.id.payment_account);
        accountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        accountInput.setMaxLength(11);
        accountInput.setOnClickListener(this);

        titleView2 = (TextView) findViewById(R.id.payment_title);

        nextButton = (Button) findViewById(R.id.water_next);
        nextButton.setOnClickListener(this);

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
    }

    /**
     * 根据省份加载缴费单位
     */
    private void loadCompanies(String provinceId) {
        // The first company is selected by default, so an empty list for the province makes get(0)
        // throw IndexOutOfBoundsException. selectedIndex is not changed here.
        cityLivingList = FyApplication.getRepository().findCityLivingsByService(provinceId, paymentCode);

        companyNames = new ArrayList<String>();
        for (int i = 0; i < cityLivingList.size(); i++) {
            companyNames.add(cityLivingList.get(i).getCompanyName());
        }
        // Sets the unit text, account title, hint and limit, and companyCode, all from the first
        // company.
        unitInput.setText(companyNames.get(0));
        showAccountInfo(cityLivingList.get(0));
        companyCode = cityLivingList.get(0).getCompanyCode();
    }

    /**
     * 初始化缴费省份
     */
    private void loadProvinces() {
        regionList = FyApplication.getRepository().findRegionsByProvince(paymentCode);

        // When no regions are returned, the province, unit and company fields stay unset.
        if (regionList != null && regionList.size() > 0) {
            provinceNames = new ArrayList<String>();
            for (int i = 0; i < regionList.size(); i++) {
                provinceNames.add(regionList.get(i).getProv_nm_cn());
            }
            int position;
            // The located province is preselected when it matches a region name exactly; otherwise
            // the first region is used.
            String provinceName = LocationUtil.getInstance()
                    .getLocationProvinceName();
            if (provinceNames.indexOf(provinceName) == -1) {
                position = 0;
            } else {
                position = provinceNames.indexOf(provinceName);
            }

            cityInput.setText(provinceNames.get(position));
            loadCompanies(regionList.get(position).getProv_cd());

            // loadCompanies already picked the first company; this sets the matching index and
            // sets companyCode again.
            selectedIndex = 0;
            companyCode = cityLivingList.get(selectedIndex).getCompanyCode();
        }
    }

    /**
     * 根据费用类型初始化标题
     */
    private String initPaymentType() {
        // With no extras, paymentType keeps its TYPE_WATER default. A bundle without
        // "PAYMENT_TYPE" gives getInt's default of 0, which is also TYPE_WATER.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            paymentType = bundle.getInt("PAYMENT_TYPE");
        }
        // Each branch logs a page-view event and sets both paymentCode and the title resource, so
        // the title and the data lookups always agree.
        switch (paymentType) {
            case TYPE_WATER:
                MobclickAgent2.onEvent(this, "paywater_pv_" + TAG);
                paymentCode = "01";
                appNameRes = R.string.water_cost;
                break;

            case TYPE_ELECTRICITY:
                MobclickAgent2.onEvent(this, "payelectricity_pv_" + TAG);
                paymentCode = "02";
                appNameRes = R.string.electricity_cost;
                break;

            case TYPE_GAS:
                MobclickAgent2.onEvent(this, "payfuelgas_pv_" + TAG);
                paymentCode = "03";
                appNameRes = R.string.gas_cost;
                break;

            case TYPE_BROADBAND:
                MobclickAgent2.onEvent(this, "paybroad_pv_" + TAG);
                paymentCode = "04";
                appNameRes = R.string.broadband;
                break;

            default:
                MobclickAgent2.onEvent(this, "paywater_pv_" + TAG);
                paymentCode = "01";
                appNameRes = R.string.water_cost;
                break;
        }
        return paymentCode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.camera_img_bt:
                // Focus moves to the scan button before the decode screen starts; the Intent
                // carries this activity's TAG as "tag".
                cameraButton.setFocusable(true);
                cameraButton.setFocusableInTouchMode(true);
                cameraButton.requestFocus();
                Intent intent = new Intent("com.talvatia.mgr.camera.decode");
                intent.putExtra("tag", TAG);
                startActivity(intent);
                break;

            case R.id.payment_city:
                createHelper();
                break;

            case R.id.payment_unit:
                showCompanyPicker();
                break;

            case R.id.payment_account:
                initAccountInput();
                break;

            case R.id.water_next:

                // Drops the tap while a query is in flight, so the same account is not sent twice.
                if (requesting) {
                    return;
                }

                logQueryEvent();

                submitQuery();

                break;
        }
    }

    private void logQueryEvent() {
        // Logs the same event name to both analytics services; any other paymentType value logs
        // nothing.
        switch (paymentType) {
            case TYPE_WATER:
                AnalyticsHelper.trackEvent(this, "paywater_querymoney");
                MobclickAgent2.onEvent(this, "paywater_querymoney");
                break;
            case TYPE_ELECTRICITY:
                AnalyticsHelper.trackEvent(this, "payelectricity_querymoney");
                MobclickAgent2.onEvent(this, "payelectricity_querymoney");
                break;
            case TYPE_GAS:
                AnalyticsHelper.trackEvent(this, "payfuelgas_querymoney");
                MobclickAgent2.onEvent(this, "payfuelgas_querymoney");
                break;
            case TYPE_BROADBAND:
                AnalyticsHelper.trackEvent(this, "paybroad_querymoney");
                MobclickAgent2.onEvent(this, "paybroad_querymoney");
                break;
        }
    }

    /**
     * 选择省份
     */
    public void createHelper() {
        // Choosing a province calls loadCompanies, which resets the unit, account hint and
        // companyCode to that province's first company.
        SpinnerListDialog listDialog = new SpinnerListDialog(this,
                provinceNames, "选择缴费省份");
        listDialog.setOnItemSelectListener(new SpinnerListDialog.ItemSelectListener() {

            @Override
            public void onItemSelected(int index) {
                cityInput.setText(provinceNames.get(index));
                loadCompanies(regionList.get(index).getProv_cd());

            }
        });
        listDialog.show();
    }

    /**
     * 展示缴纳公司、单位
     */
    public void showCompanyPicker() {
        SpinnerListDialog listDialog = new SpinnerListDialog(this,
                companyNames, "选择缴费单位");
        listDialog.setOnItemSelectListener(new SpinnerListDialog.ItemSelectListener() {

            // Keeps selectedIndex, the unit text, the account rules and companyCode on the same
            // company.
            @Override
            public void onItemSelected(int index) {
                selectedIndex = index;
                unitInput.setText(companyNames.get(index));
                showAccountInfo(cityLivingList.get(selectedIndex));
                companyCode = cityLivingList.get(selectedIndex)
                        .getCompanyCode();
            }
        });
        listDialog.show();
    }

    /**
     * 监听缴费账户输入框
     */
    public void initAccountInput() {

        // Each tap on the account field adds another watcher; the watcher's callbacks do nothing.
        accountInput.setImeHide(true);
        accountInput.addWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence c, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable e) {
            }
        });
    }


    /***
     * 查询缴费详情
     */
    private void submitQuery() {
        // An empty account only shows an alert. If the agreement check fails, nothing is sent and
        // requesting stays false.
        if (accountInput.getText().length() == 0) {
            toastHelper.showAlert("请输入缴费账号");
            return;
        }
        if (!checkAgreementChecked()) {
            return;
        }
        requesting = true;
        // Query parameters: login id, app version, transaction type "1", company code and account
        // number. accountNo is taken here and later reused for the payment request.
        putParam("Lid", UserSession.getLoginId());
        putParam("Ver", getVersionName());
        putParam("TxnTp", "1");
        putParam("MCd", companyCode);
        accountNo = accountInput.getText().toString();
        putParam("GdNum", accountNo);
        // Marks the next response as the answer to this fee query, so onResponseData handles it
        // here instead of passing it to the parent.
        pendingQueryTag = Constants.QUERY_TAG;
        sendRequest("b07.do");
    }

    @Override
    protected void onResponseData(ResultMap resultMap) {
        // Clears the guard before anything else, so a failure in the parsing below still lets the
        // user retry.
        requesting = false;
        loadingDialog.cancel();
        if (Constants.QUERY_TAG.equals(pendingQueryTag)) {
            totalAmount = resultMap.getString("TAmt");
            orderSsn = resultMap.getString("OSsn");

            // The account is saved as soon as a query succeeds, before the amount is parsed.
            saveBussinessRecord();

            orderNo = orderSsn;
            // An empty total becomes "0". The total must be an integer string, because
            // Integer.parseInt throws on text such as "12.50"; "01500" becomes "1500".
            totalAmount = TextUtils.isEmpty(totalAmount) ? "0" : totalAmount;
            amount2 = String.valueOf(Integer.parseInt(totalAmount));
            displayAmount = String.valueOf(amount2);
            // createOrder uses the values set above, so they must be assigned before this call.
            createOrder();
            // The tag is cleared after createOrder, so a later response is not taken for a fee
            // query.
            pendingQueryTag = "";
        } else {
            // Responses to requests other than the fee query, such as the ones the parent sends,
            // are handled by the parent.
            super.onResponseData(resultMap);
        }
    }

    @Override
    protected void showErrorDialog(ResultMap resultMap) {
        super.showErrorDialog(resultMap);
        // Clears the guard after a failed request so the next button works again.
        requesting = false;
    }

    @Override
    protected void onResume() {
        LogUtil.i(TAG, "onResume");
        Constants.CUR_CLASS_NAME = TAG;

        // Puts the cursor at the end of any restored or typed account number.
        if (accountInput.getText() != null)
            accountInput.getEditText().setSelection(
                    accountInput.getText().toString().length());

        // Set before super.onResume so the parent sees the home-cost recharge type.
        actionType = RechargeType.HomeCost.toString();
        super.onResume();
    }

    /**
     * 保存缴费记录
     */
    private void saveBussinessRecord() {
        String bussinessNo = accountInput.getText().toString();

        // A saved record is identified by account number plus service code, so the same number can
        // be kept under different bill types.
        BussinessRecordModel bussinessRecord = FyApplication
                .getRepository().findBussinessRecord(bussinessNo,
                        paymentCode);

        boolean bussinessResult;
        // A new record stores the company code, which restoreHistory later uses to find the
        // company again, and a timestamp string such as "2020-01-02 03:04:05.678".
        if (bussinessRecord == null) {
            BussinessRecordModel model = new BussinessRecordModel();
            model.setAidCode(companyCode);
            model.setBussinessNo(bussinessNo);
            model.setBussinessType(paymentCode);
            model.setLastTime(new java.sql.Timestamp(
                    System.currentTimeMillis()).toString());

            bussinessResult = FyApplication.getRepository()
                    .saveRecord(model);
        } else {
            bussinessRecord.setLastTime(new java.sql.Timestamp(
                    System.currentTimeMillis()).toString());
            bussinessRecord.setAidCode(companyCode);
            bussinessResult = FyApplication.getRepository()
                    .deleteRecord(bussinessRecord);
        }
        LogUtil.i("model", "bussiness=" + bussinessResult);
    }

    /**
     * 加载缴费记录
     */
    private void restoreHistory() {

        // Only records for the current service code are listed. The first record returned decides
        // which company and province are restored.
        List<BussinessRecordModel> bussinessRecordModels = FyApplication
                .getRepository().findBussinessRecords(paymentCode);
        if (bussinessRecordModels != null && bussinessRecordModels.size() > 0) {

            String[] bussinessNos = new String[bussinessRecordModels.size()];

            for (int i = 0; i < bussinessRecordModels.size(); i++) {
                bussinessNos[i] = bussinessRecordModels.get(i)
                        .getBussinessNo();
            }

            BussinessRecordModel bussinessRecord = bussinessRecordModels
                    .get(0);

            // 根据缴费单位编码获取当前缴费单位
            CityLivingModel restoredCityLiving = FyApplication.getRepository()
                    .findCityLiving(bussinessRecord.getAidCode());
            String company = restoredCityLiving.getCompanyName();
            List<RegionInfModel> regionInfModels = FyApplication
                    .getRepository().findRegionsByCity(
                            restoredCityLiving.getProvinceCode());
            String province = regionInfModels.get(0).getProv_nm_cn();

            // 根据省份和类型获取全部的缴费单位
            loadCompanies(restoredCityLiving.getProvinceCode());

            // Finds the saved company's position so selectedIndex matches the restored unit; if
            // the code matched more than once, the last match wins.
            for (CityLivingModel model : cityLivingList) {
                if (model.getCompanyCode().equals(
                        restoredCityLiving.getCompanyCode())) {
                    selectedIndex = cityLivingList.indexOf(model);
                }
            }
            showAccountInfo(restoredCityLiving);
            cityInput.setText(province);
            unitInput.setText(company);
            companyCode = restoredCityLiving.getCompanyCode();

            // Every saved account number of this type is offered as a dropdown suggestion, and the
            // first one is filled in.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line,
                    bussinessNos);
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            accountInput.setEditAdapter(adapter);
            accountInput.setText(bussinessNos[0]);
            accountInput.requestFocus(bussinessNos[0].length());

            // The restored number is shown in gray; tapping the field clears it and switches to
            // the input color so a new number can be typed.
            accountInput.setEditColor(getResources().getColor(
                    R.color.gray_80));

            accountInput.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    accountInput.setEditColor(getResources().getColor(
                            R.color.small_title_bule));
                    accountInput.setText(null);
                }
            });
        }
    }

    @Override
    protected void ensureHelpers() {
        // Copies this screen's values into the parent's fields: the queried amount becomes amount
        // and the account becomes cardNo.
        rechargeType = RechargeType.HomeCost;
        amount = amount2;
        cardNo = accountNo;
    }

    @Override
    protected void trackPaymentEvent() {
        // Payment request parameters mirror the query: company code and account, plus the queried
        // amount and the order serial from the query response.
        requestBundle.putParam("MCd", companyCode);
        requestBundle.putParam("GdNum", accountNo);
        // amount here is the value copied from amount2 in ensureHelpers.
        requestBundle.putParam("Amt", amount);
        requestBundle.putParam("OSsn", orderNo);

        // The payment type and a text summary of the order go into the extras for the next screen.
        extras.putInt("PAYMENT_TYPE", paymentType);
        extras.putString("trans_order_info_str", buildOrderInfo());
    }

    /**
     * Builds a three-line summary: account number, bill type label and the amount formatted by
     * StringUtil.formatMoney. The gas label comes from a string resource; the other labels are
     * literals, and an unknown type is labelled as water.
     */
    private String buildOrderInfo() {
        StringBuilder builder = new StringBuilder();

        builder.append("缴费账户:");
        builder.append(accountNo);
        builder.append("\n");
        switch (paymentType) {
            case TYPE_WATER:
                builder.append("缴费类型:" + "水费      ");
                break;
            case TYPE_ELECTRICITY:
                builder.append("缴费类型:" + "电费      ");
                break;
            case TYPE_GAS:
                builder.append("缴费类型:" + getString(R.string.gas_cost) + "      ");
                break;
            case TYPE_BROADBAND:
                builder.append("缴费类型:" + "固话/宽带费      ");
                break;
            default:
                builder.append("缴费类型:" + "水费      ");
                break;
        }
        builder.append("\n");
        builder.append("缴费金额:");
        builder.append(StringUtil.formatMoney(amount2));

        return builder.toString();
    }

    private boolean isCurrentStateValid() {
        // Returns true only when a company list is loaded, selectedIndex is within it and that
        // company's state equals 1.
        if (null != cityLivingList) {
            if (this.selectedIndex < this.cityLivingList.size()) {
                return (1 == this.cityLivingList.get(selectedIndex).getState());
            }
        }
        return false;
    }

}
