/*
 * Plain holder for a box-open request's host id, open way, draw code, box number and package id.
 * The no-arg constructor leaves them null and zero.
 */
package com.talvatia.mgr.model;

public class OpenBoxModel {
    public OpenBoxModel(String hostId, int openWay, String drawCode, String boxNo, String pkgId) {
        this.hostId = hostId;// 机箱id
        this.openWay = openWay;// 开箱方式
        this.drawCode = drawCode;
        BoxNo = boxNo;// 箱号
        this.pkgId = pkgId;// 包裹id
    }

    public OpenBoxModel() {
        super();
    }

    public String hostId;
    public int openWay;
    public String drawCode;
    public String BoxNo;
    public String pkgId;

}
