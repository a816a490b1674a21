/*
 * Payment screen for a utility bill (water, electricity, gas or fixed-line/broadband), chosen by
 * the intent's "type" extra, which initData reads into billType. initView turns that type into a
 * two-digit billTypeCode, and every repository lookup for provinces, payment companies and saved
 * account numbers is keyed by that code. The user picks a province and a company through list
 * dialogs, enters an account number and taps next. That sends a bill query; when it succeeds, the
 * account is saved and an order-creation request follows, and the returned order id is handed to
 * PayManager. The submitting flag blocks repeat taps from the start of the query until either
 * request fails or the order request succeeds.
 */
package com.talvatia.mgr.act;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.TransInfoDetailActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.model.BussinessRecordModel;
import com.talvatia.mgr.model.CityLivingModel;
import com.talvatia.mgr.model.RegionInfModel;
import com.talvatia.mgr.pay.PayManager;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.LocationUtil;
import com.talvatia.mgr.util.StringUtil;
import com.talvatia.mgr.util.ViewUtils;
import com.talvatia.mgr.view.FyImageEditText;
import com.talvatia.mgr.view.SpinnerListDialog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WaterCostAct extends BaseActivity {

    @Override
    public void initData() {
        super.initData();

        // Defaults to TYPE_WATER when the extra is absent; values outside 0-3 fall into the water
        // branch of setupBillType's default case.
        this.billType = getIntent().getIntExtra("type", TYPE_WATER);
    }

    /**
     * The switches in setupBillType and reportQueryEvent use the raw numbers 0-3, not these names;
     * each number maps to billTypeCode "01" to "04" in the same order.
     */
    public final static int TYPE_WATER = 0, TYPE_ELECTRICITY = 1, TYPE_GAS = 2, TYPE_BROADBAND = 3;

    private Button cameraButton, nextButton;
    private FyImageEditText cityView, accountView, unitView;
    private TextView titleView, accountHelpView;
    private int billType;
    /**
     * billTypeCode is the service code passed to every repository lookup; companyCode is the
     * selected company's code, sent as MCd in both requests and stored with saved account records.
     */
    private String billTypeCode, companyCode;

    /**
     * Index into companyModels of the chosen company, set by the company dialog and by
     * restoreLastBussiness.
     */
    private int selectedIndex = 0;

    /**
     * provinceNames and provinceList are parallel, so one index gives both the shown name and the
     * region whose code loads companies; companyNames and companyModels are parallel in the same
     * way.
     */
    private List<String> provinceNames, companyNames;
    private List<RegionInfModel> provinceList;
    private List<CityLivingModel> companyModels;

    /**
     * accountNumber is captured when the query starts; amount and outSerial come from the query
     * result; all three are sent with the order request.
     */
    private String accountNumber, amount = "", outSerial = "";
    /**
     * Set true once queryBill passes validation and reset on either request's failure or after the
     * order is created; viewClick ignores the next button while it is true.
     */
    private boolean submitting = false;// 是否点击了提交按钮

    @Override
    protected int getLayoutId() {
        return R.layout.act_water_cost;
    }

    @Override
    protected void initView() {

        titleView = (TextView) findViewById(R.id.payment_title);

        cameraButton = (Button) findViewById(R.id.camera_img_bt);
        cameraButton.setOnClickListener(this);
        // The help line starts hidden and is shown by updateAccountFields only when the company's
        // account-length text contains a bracketed note.
        cameraButton.setVisibility(View.GONE);

        accountHelpView = (TextView) findViewById(R.id.account_help_msg);
        accountHelpView.setVisibility(View.GONE);

        cityView = (FyImageEditText) findViewById(R.id.payment_city);
        cityView.setOnClickListener(this);
        cityView.bindClickListener(cityView, this);

        unitView = (FyImageEditText) findViewById(R.id.payment_unit);
        unitView.bindClickListener(unitView, this);

        accountView = (FyImageEditText) findViewById(R.id.payment_account);
        accountView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        accountView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // This 11-character limit holds until updateAccountFields sets a company-specific limit.
        accountView.setMaxLength(11);
        accountView.setOnClickListener(this);

        // The ids registered here are the ones viewClick switches on.
        createClickBuilder().setClick(R.id.water_next).setClick(R.id.camera_img_bt).setClick(R.id.payment_city).setClick(R.id.payment_account).setClick(R.id.payment_unit);

        // setupBillType must run first because setupIcons and both loaders read billTypeCode;
        // restoreLastBussiness runs last so a saved record's province, company and account
        // overwrite the location-based defaults.
        setupBillType();
        setupIcons();

        this.loadProvinces();
        this.restoreLastBussiness();
    }

    //业务类型进来的判断
    private void setupBillType() {
        // Builds the agreement label from the title, e.g. type 1 gives "《缴电费业务说明》".
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("《");
        switch (this.billType) {
            case 0:
                MobclickAgent2.onEvent(this, "paywater_pv_WaterCostActivity");
                billTypeCode = "01";
                titleBar.setTitle("缴水费");
                sBuffer.append("缴水费");
                break;
            case 1:
                MobclickAgent2.onEvent(this, "payelectricity_pv_WaterCostActivity");
                billTypeCode = "02";
                titleBar.setTitle("缴电费");
                sBuffer.append("缴电费");
                break;
            case 2:
                MobclickAgent2.onEvent(this, "payfuelgas_pv_WaterCostActivity");
                billTypeCode = "03";
                titleBar.setTitle("缴燃气费");
                sBuffer.append("缴燃气费");
                break;
            case 3:
                MobclickAgent2.onEvent(this, "paybroad_pv_WaterCostActivity");
                billTypeCode = "04";
                titleBar.setTitle("缴固话/宽带");
                sBuffer.append("缴固话/宽带");
                break;

            default:
                MobclickAgent2.onEvent(this, "paywater_pv_WaterCostActivity");
                billTypeCode = "01";
                titleBar.setTitle("缴水费");
                sBuffer.append("缴水费");
                break;
        }
        sBuffer.append("业务说明").append("》");
        ((TextView) findViewById(R.id.fyXieyiTv)).setText(sBuffer.toString());
        // The listener is empty: the checked state is not tracked here, and queryBill reads it
        // through ViewUtils.getFyXieYiCheck instead.
        ViewUtils.setFyXieYiView(this, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        }, "b08");
    }

    private void setupIcons() {
        // All three fields get the same service icon; an unknown code falls back to the water
        // icon.
        if ("01".equals(billTypeCode)) {
            cityView.setLeftImage(R.drawable.water_icon);
            unitView.setLeftImage(R.drawable.water_icon);
            accountView.setLeftImage(R.drawable.water_icon);
        } else if ("02".equals(billTypeCode)) {
            cityView.setLeftImage(R.drawable.electricity_icon);
            unitView.setLeftImage(R.drawable.electricity_icon);
            accountView.setLeftImage(R.drawable.electricity_icon);
        } else if ("03".equals(billTypeCode)) {
            cityView.setLeftImage(R.drawable.gas_icon);
            unitView.setLeftImage(R.drawable.gas_icon);
            accountView.setLeftImage(R.drawable.gas_icon);
        } else if ("04".equals(billTypeCode)) {
            cityView.setLeftImage(R.drawable.network_icon);
            unitView.setLeftImage(R.drawable.network_icon);
            accountView.setLeftImage(R.drawable.network_icon);
        } else {
            cityView.setLeftImage(R.drawable.water_icon);
            unitView.setLeftImage(R.drawable.water_icon);
            accountView.setLeftImage(R.drawable.water_icon);
        }
    }

    /**
     * Loads the provinces that offer this service, preselects the one matching the located
     * province, and loads its companies; a null or empty result leaves the fields and lists unset.
     */
    private void loadProvinces() {
        provinceList = FyApplication.getRepository().findRegionsByProvince(
                this.billTypeCode);
        if (provinceList != null && provinceList.size() > 0) {
            provinceNames = new ArrayList<String>();
            for (int i = 0; i < provinceList.size(); i++)
                provinceNames.add(provinceList.get(i).getProv_nm_cn());

            //查询当前的定位
            String nowProvince = LocationUtil.getInstance().getLocationProvinceName();
            int nowProvinceIndex = 0;
            // indexOf returns -1 when the located name is not in the list, so the first province
            // is used; e.g. names [A, B, C] with location B select index 1.
            if (provinceNames.indexOf(nowProvince) == -1) {
                nowProvinceIndex = 0;
            } else {
                nowProvinceIndex = provinceNames.indexOf(nowProvince);
            }

            this.cityView.setText(provinceNames.get(nowProvinceIndex));

            this.loadCompanies(provinceList.get(nowProvinceIndex).getProv_cd());
            selectedIndex = 0;
            // Requires loadCompanies to have found at least one company, since get(0) on an empty
            // list throws IndexOutOfBoundsException.
            companyCode = companyModels.get(selectedIndex).getCompanyCode();
        }
    }

    /**
     * Replaces both company lists for the given province and this service, then shows the first
     * company and sets its account fields and companyCode; the same non-empty requirement applies.
     */
    private void loadCompanies(String provCode) {
        companyModels = FyApplication.getRepository().findCityLivingsByService(provCode, this.billTypeCode);
        companyNames = new ArrayList<String>();
        for (int i = 0; i < companyModels.size(); i++)
            companyNames.add(companyModels.get(i).getCompanyName());
        this.unitView.setText(companyNames.get(0));
        updateAccountFields(companyModels.get(0));
        companyCode = companyModels.get(0).getCompanyCode();
    }

    /**
     * Sets the account title, hint, help line and length limit from the company's account name and
     * account-length text; a null model gets the generic strings and a 40-character limit.
     */
    private void updateAccountFields(CityLivingModel model) {
        if (StringUtil.checkNotNull(model)) {
            // 根据缴费单位动态修改title
            accountView
                    .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
            // Clears any typed account, since it belonged to the previously selected company.
            accountView.setText("");
            titleView.setText(String.format(getString(R.string.input_payment_account_text), model.getAccountName()));

            String leagth = model.getAccountLength();
            // Text before the first bracket becomes the hint and the rest becomes the help line;
            // full-width "（" is checked before "(". E.g. "12-14(see bill)" gives the hint value
            // "12-14" and the help text "(see bill)".
            if (leagth.contains("（") || leagth.contains("(")) {
                int index;
                if (leagth.contains("（")) {
                    index = leagth.indexOf("（");
                } else {
                    index = leagth.indexOf("(");
                }
                String len = leagth.substring(0, index);
                String msg = leagth.substring(index, leagth.length());
                accountView.setHint(String.format(getString(R.string.input_payment_account_text_hint), len));
                accountHelpView.setVisibility(View.VISIBLE);
                accountHelpView.setText(msg);
            } else {
                accountView.setHint(String.format(getString(R.string.input_payment_account_text_hint), leagth));
                accountHelpView.setVisibility(View.GONE);
            }


            // The limit is the largest digit run anywhere in the text, brackets included.
            // "12-14(see bill)" finds 12 and 14, so the limit is 14; text with no digits leaves 0,
            // which becomes 40.
            int maxLength = 0;
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(leagth);
            while (matcher.find()) {
                String str = new String(leagth).substring(matcher.start(), matcher
                        .end());
                if (str != null && str.trim().length() > 0) {
                    // A digit run too long for an int makes parseInt throw NumberFormatException.
                    int maxNum = Integer.parseInt(str);
                    if (maxNum > maxLength) {
                        maxLength = maxNum;
                    }
                }
            }

            if (maxLength <= 0) {
                maxLength = 40;
            }
            accountView.setMaxLength(maxLength);
        } else {
            titleView.setText(R.string.input_payment_account);
            accountView.setHint(R.string.input_payment_account_hint);
            accountView.setMaxLength(40);
        }
    }

    /**
     * When this service has saved account numbers, fills province, company and account from the
     * first record returned, and attaches a dropdown of all saved numbers to the account field.
     */
    private void restoreLastBussiness() {
        List<BussinessRecordModel> records = FyApplication.getRepository().findBussinessRecords(this.billTypeCode);
        if (records != null && records.size() > 0) {

            String[] idArray = new String[records.size()];
            for (int i = 0; i < records.size(); i++)
                idArray[i] = records.get(i).getBussinessNo();

            BussinessRecordModel nearestModel = records.get(0);
            CityLivingModel companyModel = FyApplication.getRepository().findCityLiving(nearestModel.getAidCode());
            String aidName = companyModel.getCompanyName();
            // The province name comes from the first region returned for the company's province
            // code; an empty result would throw here.
            String aidNm = ((RegionInfModel) FyApplication.getRepository().findRegionsByCity(companyModel.getProvinceCode()).get(0)).getProv_nm_cn();
            // This resets the company fields to the province's first company; the lines after it
            // replace them with the saved company.
            loadCompanies(companyModel.getProvinceCode());

            // Finds the saved company's position; if several entries share its code the last one
            // wins, and if none match, selectedIndex keeps its old value.
            Iterator<CityLivingModel> cityLivingModels = companyModels.iterator();
            while (cityLivingModels.hasNext()) {
                CityLivingModel next = cityLivingModels.next();
                if (next
                        .getCompanyCode()
                        .equals(companyModel.getCompanyCode())) {
                    selectedIndex = companyModels.indexOf(next);
                }
            }

            // Must come after loadCompanies, which set the account fields for the first company
            // instead of the saved one.
            updateAccountFields(companyModel);

            this.cityView.setText(aidNm);
            this.unitView.setText(aidName);
            companyCode = companyModel.getCompanyCode();

            ArrayAdapter<String> adapters = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, idArray);
            adapters.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            accountView.setEditAdapter(adapters);
            // Prefills the first saved number in gray and places the cursor at its end.
            accountView.setText(idArray[0]);
            accountView.requestFocus(idArray[0].length());

            accountView.setEditColor(getResources().getColor(R.color.gray_80));
            // 点击回填账号时，字体颜色改为深色
            accountView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    accountView.setEditColor(getResources().getColor(R.color.small_title_bule));
                    accountView.setText(null);
                }
            });
        }
    }

    @Override
    protected void viewClick(View v) {
        super.viewClick(v);

        switch (v.getId()) {
            case R.id.payment_account:
                // A tap on the account field hides the soft keyboard.
                hideKeyboard();
                break;
            case R.id.payment_city:
                showProvinceDialog();
                break;
            case R.id.payment_unit:
                showCompanyDialog();
                break;
            case R.id.water_next:

                // 防止重复提交
                if (submitting) {
                    return;
                }

                // The query event is reported before validation, so a tap with an empty account or
                // an unchecked agreement is still counted.
                reportQueryEvent();

                queryBill();

                break;
            default:
                break;
        }
    }

    /**
     * <p>Description: 选择缴费省份</p>
     *
     */
    public void showProvinceDialog() {
        SpinnerListDialog provinceDialog = new SpinnerListDialog(this, provinceNames, "选择缴费省份");
        provinceDialog
                .setOnItemSelectListener(new SpinnerListDialog.ItemSelectListener() {

                    @Override
                    public void onItemSelected(int index) {
                        cityView.setText(provinceNames
                                .get(index));
                        loadCompanies(provinceList.get(index).getProv_cd());
                    }
                });
        provinceDialog.show();
    }

    /**
     * <p>Description: 选择缴费单位</p>
     *
     */

    public void showCompanyDialog() {
        SpinnerListDialog companyDialog = new SpinnerListDialog(this, companyNames, "选择缴费单位");
        companyDialog
                .setOnItemSelectListener(new SpinnerListDialog.ItemSelectListener() {

                    @Override
                    public void onItemSelected(int index) {
                        selectedIndex = index;

                        unitView.setText(companyNames
                                .get(selectedIndex));

                        updateAccountFields(companyModels.get(selectedIndex));

                        companyCode = companyModels.get(selectedIndex)
                                .getCompanyCode();
                    }
                });
        companyDialog.show();
    }

    public void hideKeyboard() {
        accountView.setImeHide(true);
    }

    /**
     * Sends the query event to both trackers for types 0-3; any other type reports nothing, unlike
     * setupBillType, which treats it as water.
     */
    private void reportQueryEvent() {
        switch (this.billType) {
            case 0:
                AnalyticsHelper.trackEvent(this, "paywater_querymoney");
                MobclickAgent2.onEvent(this, "paywater_querymoney");
                break;
            case 1:
                AnalyticsHelper.trackEvent(this, "payelectricity_querymoney");
                MobclickAgent2.onEvent(this, "payelectricity_querymoney");
                break;
            case 2:
                AnalyticsHelper.trackEvent(this, "payfuelgas_querymoney");
                MobclickAgent2.onEvent(this, "payfuelgas_querymoney");
                break;
            case 3:
                AnalyticsHelper.trackEvent(this, "paybroad_querymoney");
                MobclickAgent2.onEvent(this, "paybroad_querymoney");
                break;

            default:
                break;
        }
    }

    private void queryBill() {

        // Checks run in order, empty account first and then the agreement box; failing either
        // shows a warning and leaves submitting false.
        if (accountView.getText().length() == 0) {
            dialog.showWarning("请输入缴费账号");
            return;
        }

        if (!ViewUtils.getFyXieYiCheck(this)) {
            dialog.showWarning("请先同意业务说明");
            return;
        }

        // Set before the request is sent so that further taps are ignored until a callback resets
        // it.
        submitting = true;
        accountNumber = accountView.getText().toString();

        RequestHelper
                .post("b07.do")
                .setSilent(true)
                .addParam("TxnTp", "1")
                .addParam("MCd", companyCode)
                .addParam("GdNum", accountNumber)
                .setCallback(new RequestCallback(this) {

                    @Override
                    public void requestSuccess(String code, Object data) {
                        handleResult(code, (ResultMap) data);
                    }

                    public void handleResult(String code, ResultMap result) {
                        // 账单金额——TAmt,缴费类账单查询结果的OSsn
                        String tamt = result.getString("TAmt");
                        String outSsn = result.getString("OSsn");
                        // The account record is saved on every successful query, before the amount
                        // is parsed.
                        saveBussinessRecord();
                        outSerial = outSsn;
                        // TAmt must be a whole-number string; null or empty counts as 0, e.g.
                        // "3500" becomes amount "3500", while a value such as "35.00" makes
                        // parseInt throw.
                        int amt_ = Integer.parseInt(TextUtils.isEmpty(tamt) ? "0" : tamt);
                        amount = amt_ + "";

                        createOrder();

                    }

                    @Override
                    public void requestFail(String code, String detail, String msg,
                                            RequestHelper.RequestBuilder builder) {
                        super.requestFail(code, detail, msg, builder);

                        // 恢复提交状态
                        submitting = false;
                    }

                }).execute();
    }

    /**
     * Creates the payment order from the values captured by the bill query, so it is only called
     * from that query's success callback.
     */
    private void createOrder() {
        RequestHelper
                .post("fly/fly.sxf")
                .setSilent(true)
                .addParam("MCd", companyCode)
                .addParam("GdNum", accountNumber)
                .addParam("OSsn", outSerial)
                .addParam("TxnTp", "1")
                .addParam("Amt", amount)
                .addParam("BusiId", "4")
                .addParam("Action", "crtOrder")
                .setCallback(new RequestCallback(this) {

                    @Override
                    public void requestSuccess(String code, Object data) {
                        handleResult(code, (ResultMap) data);
                    }

                    public void handleResult(String code, ResultMap result) {
                        // 恢复提交状态
                        submitting = false;

                        final String orderId = result.getString("OrderId");

                        // A successful payment opens the transaction detail screen for this order
                        // and closes this one; any other result shows the returned description as
                        // a warning.
                        PayManager.getInstance().pay(orderId, currentActivity, new PayManager.PayCallback() {
                            @Override
                            public void onPayResult(boolean isSuccess, String code, String desc) {
                                if (isSuccess) {
                                    IntentUtils.builder(currentActivity, TransInfoDetailActivity.class)
                                            .putExtra("order_id", orderId)
                                            .startActivity();
                                    finish();
                                } else {
                                    dialog.showWarning(desc);
                                }
                            }
                        });

                    }

                    @Override
                    public void requestFail(String code, String detail, String msg,
                                            RequestHelper.RequestBuilder builder) {
                        super.requestFail(code, detail, msg, builder);

                        // 恢复提交状态
                        submitting = false;
                    }

                }).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, moves the cursor to the end of the account text.
        if (accountView.getText() != null) {
            accountView.getEditText().setSelection(accountView.getText().toString().length());
        }
    }

    /**
     * Looks up a saved record by account number and billTypeCode. A new number is saved with the
     * current companyCode and time; for an existing record, the time and company are updated on
     * the model and it is then passed to deleteRecord.
     */
    private void saveBussinessRecord() {
        String bussNo = accountView.getText().toString();
        BussinessRecordModel bussinessRecordModel = FyApplication.getRepository().findBussinessRecord(bussNo, this.billTypeCode);
        if (bussinessRecordModel == null) {
            bussinessRecordModel = new BussinessRecordModel();
            bussinessRecordModel.setAidCode(companyCode);
            bussinessRecordModel.setBussinessNo(bussNo);
            bussinessRecordModel.setBussinessType(billTypeCode);
            // Timestamp.toString gives the JDBC escape format yyyy-mm-dd hh:mm:ss.fffffffff.
            bussinessRecordModel.setLastTime(new Timestamp(System.currentTimeMillis()).toString());
            FyApplication.getRepository().saveRecord(bussinessRecordModel);
        } else {
            bussinessRecordModel.setLastTime(new Timestamp(System.currentTimeMillis()).toString());
            bussinessRecordModel.setAidCode(companyCode);
            FyApplication.getRepository().deleteRecord(bussinessRecordModel);
        }
    }
}
