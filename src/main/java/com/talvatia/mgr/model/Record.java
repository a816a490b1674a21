/*
 * Plain bean for one transaction record: codes, account numbers, amount, dates, response code and
 * text, order ids, pay type, a url and an app id, all kept as strings. It reads nothing from a map
 * itself; values arrive only through setters, and toString prints every field.
 */
package com.talvatia.mgr.model;

public class Record extends BaseAdModel {
    /**
     * Defaults are mixed. recordCode, outUserNO, inUserNo, money, payDate, orderCrtTs, rspCode,
     * rspDesc, url and appId start as null, while recordName, showOrderNo, trans_ssn, trans_sm,
     * orderId and payType start as empty strings. Callers must null-check the first group before
     * calling string methods on them.
     */
    private String recordCode = null;
    private String recordName = "";
    private String outUserNO = null;
    private String inUserNo = null;
    private String money = null;
    private String payDate = null;
    private String orderCrtTs = null;
    private String rspCode = null;
    private String rspDesc = null;
    private String showOrderNo = "";
    private String trans_ssn = "";
    private String trans_sm = "";
    private String orderId = "";
    private String payType = "";
    private String url = null;
    private String appId = null;

    public String getRecordCode() {
        return recordCode;
    }

    public void setRecordCode(String recordCode) {
        this.recordCode = recordCode;
    }

    /**
     * outUserNO and inUserNo differ in the case of their final letter, and each accessor name
     * follows its field exactly.
     */
    public String getOutUserNO() {
        return outUserNO;
    }

    public void setOutUserNO(String outUserNO) {
        this.outUserNO = outUserNO;
    }

    public String getInUserNo() {
        return inUserNo;
    }

    public String getOrderCrtTs() {
        return orderCrtTs;
    }

    public void setOrderCrtTs(String orderCrtTs) {
        this.orderCrtTs = orderCrtTs;
    }

    public void setInUserNo(String inUserNo) {
        this.inUserNo = inUserNo;
    }

    /**
     * money is held as text and returned unchanged, with no formatting or parsing here, unlike
     * OrderProModel.getPrice.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getRspCode() {
        return rspCode;
    }

    public void setRspCode(String rspCode) {
        this.rspCode = rspCode;
    }

    public String getRspDesc() {
        return rspDesc;
    }

    public void setRspDesc(String rspDesc) {
        this.rspDesc = rspDesc;
    }

    public String getTrans_ssn() {
        return trans_ssn;
    }

    public void setTrans_ssn(String trans_ssn) {
        this.trans_ssn = trans_ssn;
    }

    public String getTrans_sm() {
        return trans_sm;
    }

    public void setTrans_sm(String trans_sm) {
        this.trans_sm = trans_sm;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getShowOrderNo() {
        return showOrderNo;
    }

    public void setShowOrderNo(String showOrderNo) {
        this.showOrderNo = showOrderNo;
    }

    /**
     * Concatenation prints null fields as the text "null" and empty ones as nothing, so the two
     * default groups can be told apart in logs.
     */
    @Override
    public String toString() {
        return "Record [recordCode=" + recordCode + ", recordName=" + recordName + ", outUserNO=" + outUserNO
                + ", inUserNo=" + inUserNo + ", money=" + money + ", payDate=" + payDate + ", orderCrtTs=" + orderCrtTs
                + ", rspCode=" + rspCode + ", rspDesc=" + rspDesc + ", showOrderNo=" + showOrderNo + ", trans_ssn="
                + trans_ssn + ", trans_sm=" + trans_sm + ", orderId=" + orderId + ", payType=" + payType + ", url="
                + url + ", appId=" + appId + "]";
    }

}
