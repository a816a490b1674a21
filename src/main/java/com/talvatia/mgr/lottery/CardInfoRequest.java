/*
 * Builds the bank-card request for m24.do as parallel arrays of seven field names and values, with
 * Rcd and RDesc as reply fields. Values are copied into the arrays when the constructor runs. Each
 * setter therefore also writes its value into the matching slot through setParam, or the request
 * would keep the old value. The registered ResultCallback gets the reply code and description on
 * success, or "FFFF" with the error message on failure.
 */
package com.talvatia.mgr.lottery;

/**
 * 银行卡请求类
 */
public class CardInfoRequest extends BaseRequest {

    public static final String DEFAULT_CODE = "0"; //<默认银行卡类型

    /**
     * 登录号
     */
    private String lid;
    /**
     * 终端号
     */
    private String tid;
    private String extra;

    /**
     * 银行卡号
     */
    private String cardNo;
    /**
     * 银行卡类型
     */
    private String cardType;
    /**
     * 银行卡名称
     */
    private String cardName;
    /**
     * 保留域2 RMK2
     */
    private String remark2;
    private ResultCallback listener;

    public CardInfoRequest() {
        // Set before buildRequest so slot 3 (Ctp) starts as "0" rather than null; the other card
        // slots stay null until their setters run.
        cardType = DEFAULT_CODE;
        buildRequest();
    }

    @Override
    public void buildRequest() {
        // Appends to the base URL held in requestUrl; calling buildRequest a second time would
        // append the suffix again.
        requestUrl = requestUrl + "m24.do";
        fieldCount = 7;
        requestNames = new String[fieldCount];
        requestValues = new String[fieldCount];
        requestNames[0] = "Tid";
        requestValues[0] = tid;
        requestNames[1] = "Lid";
        requestValues[1] = lid;
        requestNames[2] = "Cno";
        requestValues[2] = cardNo;
        requestNames[3] = "Ctp";
        requestValues[3] = cardType;
        requestNames[4] = "Cnm";
        requestValues[4] = cardName;
        // Slot 5 carries deviceModel, and no setter writes it.
        requestNames[5] = "Rmk1";
        requestValues[5] = deviceModel;
        requestNames[6] = "Rmk2";
        requestValues[6] = remark2;

        responseFieldCount = 2;
        responseNames = new String[responseFieldCount];
        responseValues = new String[responseFieldCount];
        responseNames[0] = "Rcd";
        responseNames[1] = "RDesc";
    }

    @Override
    public void onRequestSuccess() {
        listener.onResult(responseValues[0], responseValues[1]);
    }

    @Override
    protected void onRequestError(String msg) {
        listener.onResult("FFFF", msg);
    }

    public interface ResultCallback {
        void onResult(String code, String msg);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
        setParam(0, tid);
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {

        this.lid = lid;
        setParam(1, lid);
    }

    public String getExtra() {
        return extra;
    }

    /**
     * extra has no slot in the request arrays, so this changes only the field, not what is sent.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
        setParam(2, cardNo);
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
        setParam(3, cardType);
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
        setParam(4, cardName);
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
        setParam(6, remark2);
    }

    /**
     * The index must match the slot order in buildRequest: 0 Tid, 1 Lid, 2 Cno, 3 Ctp, 4 Cnm, 6
     * Rmk2.
     */
    private void setParam(int index, String value) {
        requestValues[index] = value;
    }
}
