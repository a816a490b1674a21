/*
 * Builds the m23.do goods request as parallel arrays of five request fields and two reply fields
 * (Rcd, RDesc), filled once by the constructor. Each setter updates both its field and the
 * matching array slot, so values set after construction still reach the request. Success and
 * failure both go to the registered ResultCallback. On failure it gets whatever slot 0 of the
 * response array holds, together with the error message.
 */
package com.talvatia.mgr.lottery;

public class GoodsRequest extends BaseRequest {

    private ResultCallback listener;

    public GoodsRequest() {
        buildRequest();
    }

    @Override
    protected void buildRequest() {
        requestUrl = requestUrl + "m23.do";
        fieldCount = 5;
        requestNames = new String[fieldCount];
        requestValues = new String[fieldCount];

        requestNames[0] = "Tid";
        // The field initializers for tid, lid, goodsNum and remark2 run before the constructor
        // body, so these slots start as empty strings rather than null.
        requestValues[0] = tid;
        requestNames[1] = "Lid";
        requestValues[1] = lid;
        requestNames[2] = "GdNum";
        requestValues[2] = goodsNum;
        requestNames[3] = "Rmk1";
        requestValues[3] = deviceModel;
        requestNames[4] = "Rmk2";
        requestValues[4] = remark2;

        responseFieldCount = 2;
        responseNames = new String[responseFieldCount];
        responseValues = new String[responseFieldCount];
        responseNames[0] = "Rcd";
        responseNames[1] = "RDesc";
    }

    @Override
    protected void onRequestSuccess() {
        listener.onResult(responseValues[0], responseValues[1]);
    }

    @Override
    protected void onRequestError(String msg) {
        listener.onResult(responseValues[0], msg);
    }

    public interface ResultCallback {
        void onResult(String code, String msg);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * 终端号
     */
    private String tid = "";
    /**
     * 登录号
     */
    private String lid = "";

    private String goodsNum = "";
    private String remark2 = "";

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
        // If the arrays have not been built yet, the slot write is skipped but the field still
        // keeps the value.
        if (requestValues != null) {
            requestValues[0] = tid;
        }
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
        if (requestValues != null) {
            requestValues[1] = lid;
        }
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
        if (requestValues != null) {
            requestValues[2] = goodsNum;
        }
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
        if (requestValues != null) {
            // Index 4 is Rmk2; index 3 holds deviceModel and has no setter.
            requestValues[4] = remark2;
        }
    }
}
