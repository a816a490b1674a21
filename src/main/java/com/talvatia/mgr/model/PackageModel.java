/*
 * Describes one parcel in a locker: status, draw code, host and box, beacon identifiers, courier
 * details, share texts and ad fields. The map constructor copies a server record, adjusts the
 * beacon flag and share text, and fills the inherited ad fields. As a side effect, it adds one to
 * the shared AppModel count when the parcel is not yet drawn. The status constants drive
 * getPackStatStr and hasDraw, and IF_OPEN_CAN drives canOpen.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.util.StringUtil;

public class PackageModel extends BaseAdModel {
    /**
     * The only ifOpen value that canOpen accepts. Anything else, including the empty default,
     * means the box cannot be opened.
     */
    private static final String IF_OPEN_CAN = "1";
    /**
     * Status codes are two-digit strings compared by exact equality in getPackStatStr and hasDraw.
     * The constructor's undrawn check uses the literal "00", which matches STAT_UN_DRAW.
     */
    public static final String STAT_UN_DRAW = "00";// 未取
    public static final String STAT_DRAW_ONLINE = "01";// 用户联机提取
    public static final String STAT_DRAW_OFFLINE = "02";// 用户脱机提取
    public static final String STAT_WITH_DRAW_COURIER = "03";// 快递员收回
    public static final String STAT_DRAW_MANAGER = "04";// 管理员取件
    public static final String STAT_PHONE_DRAW = "05";// 用户APP开箱取件

    /**
     * Defaults are empty strings, zero or false, so a model built with the no-arg constructor
     * holds no null in these fields. The map constructor replaces them with whatever the map
     * returns.
     */
    private String drawCode = "";
    private String packStat = "";
    private String postNo = "";// 运单号
    private String pushTs = "";
    private String areaNo = "";// 区域号
    private String hostId = "";
    private String boxNo = "";// 格口ID(箱号)
    private String ifOpen = "";// "1" 表示可开箱
    private String ibcUUID = "";// UUID
    private int ibcMajor = 0;// Major
    private int ibcMinor = 0;// Minor
    private boolean needBeaconOpen = false;// 强制蓝牙开箱
    private String PopTs = "";// 开箱时间
    private String AreaNm = "";// 所属地区
    private String HostAddr = "";// 地址
    private String CourierNm = "";// 快递员
    private String CourierMobile = "";// 快递员手机
    private String CourierCompany = "";// 快递员公司
    private String IbcMeasurPower = "";

    /**
     * These fields have no initial value and stay null, zero or false until the map constructor or
     * a setter fills them.
     */
    private String MsgShare;
    private String WxShare;
    private String imgNm;
    private String imageUrl;
    private String actionAddr;
    private boolean showAd;
    private String avater;// 快递公司logo
    private String PackDesc;// 开箱文字
    private int OpenWay;// 开箱方式
    private String HostAddrShort;// 格口地址
    private String pkgId;// 包裹ID

    public String getHostAddrShort() {
        return HostAddrShort;
    }

    public void setHostAddrShort(String hostAddrShort) {
        HostAddrShort = hostAddrShort;
    }

    public String getPkgId() {
        return pkgId;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    public int getOpenWay() {
        return OpenWay;
    }

    public void setOpenWay(int openWay) {
        OpenWay = openWay;
    }

    public String getPackDesc() {
        return PackDesc;
    }

    public void setPackDesc(String packDesc) {
        PackDesc = packDesc;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public String getImgNm() {
        return imgNm;
    }

    public void setImgNm(String imgNm) {
        this.imgNm = imgNm;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getActionAddr() {
        return actionAddr;
    }

    @Override
    public void setActionAddr(String actionAddr) {
        this.actionAddr = actionAddr;
    }

    public PackageModel() {
        super();
    }

    /**
     * Calls super() rather than passing the map. The inherited ad fields are filled later by
     * toBaseAdModel, after all own fields are set.
     */
    public PackageModel(ResultMap result) {
        super();
        setDrawCode(result.getString("DrawCode"));
        setPackStat(result.getString("PackStat"));
        setPostNo(result.getString("PostNo"));
        setPushTs(result.getString("PushTs"));
        setAreaNo(result.getString("AreaNo"));
        setBoxNo(result.getString("BoxNo"));
        setHostId(result.getString("HostId"));
        setIfOpen(result.getString("IfOpen"));
        setIbcUUID(result.getString("IbcUUID"));
        setIbcMajor(result.getInt("IbcMajor"));
        setIbcMinor(result.getInt("IbcMinor"));
        // The forced-beacon flag is kept only when a beacon UUID is present, so the flag can end
        // true only when a UUID is set. For example, IbcIsCompelUse true with an empty or null
        // IbcUUID ends as false.
        setNeedBeaconOpen(result.getBoolean("IbcIsCompelUse"));
        if (getIbcUUID() == null || getIbcUUID().length() < 1) {
            setNeedBeaconOpen(false);
        }
        HostAddr = result.getString("HostAddr");
        AreaNm = result.getString("AreaNm");
        CourierNm = result.getString("CourierNm");
        CourierMobile = result.getString("CourierMobile");
        CourierCompany = result.getString("CourierCompany");
        PopTs = result.getString("PopTs");
        MsgShare = result.getString("MsgShare");
        // Share text is rewritten: each & becomes a line break, and the 【 and 】 brackets become <
        // and >. So "a&b【c】" turns into "a\nb<c>".
        WxShare = result.getString("WxShare").replace("&", "\n").replace("【", "<").replace("】", ">");
        imgNm = result.getString("imgNm");
        imageUrl = result.getString("imageUrl");
        actionAddr = result.getString("actionAddr");
        showAd = result.getBoolean("showAd");
        // The logo comes from the CourierCompanyIcon key and is stored in avater.
        avater = result.getString("CourierCompanyIcon");
        PackDesc = result.getString("PackDesc");
        OpenWay = result.getInt("OpenWay");
        HostAddrShort = result.getString("HostAddrShort");
        pkgId = result.getString("pkgId");

        toBaseAdModel(result, this);

        // Every construction from a map with status "00" bumps the shared AppModel count by one,
        // so building the same undrawn parcel twice counts it twice. A model built with the no-arg
        // constructor never changes the count.
        if (result.getString("PackStat").equals("00")) {
            AppModel.setCount(AppModel.getCount() + 1);
        }
    }

    public String getMsgShare() {
        return MsgShare;
    }

    public void setMsgShare(String msgShare) {
        MsgShare = msgShare;
    }

    public String getWxShare() {
        return WxShare;
    }

    public void setWxShare(String wxShare) {
        WxShare = wxShare;
    }

    public String getDrawCode() {
        return drawCode;
    }

    public void setDrawCode(String drawCode) {
        this.drawCode = drawCode;
    }

    public String getPackStat() {
        return packStat;
    }

    public void setPackStat(String packStat) {
        this.packStat = packStat;
    }

    public String getPopTs() {
        return PopTs;
    }

    public void setPopTs(String popTs) {
        PopTs = popTs;
    }

    /**
     * The stored value is kept as given. The getter passes it through StringUtil.nal, while
     * toString prints it raw.
     */
    public String getPostNo() {
        return StringUtil.nal(postNo);
    }

    public void setPostNo(String postNo) {
        this.postNo = postNo;
    }

    /**
     * Like getPostNo, this goes through StringUtil.nal on read.
     */
    public String getPushTs() {
        return StringUtil.nal(pushTs);
    }

    public void setPushTs(String pushTs) {
        this.pushTs = pushTs;
    }

    public String getAreaNo() {
        return areaNo;
    }

    public void setAreaNo(String areaNo) {
        this.areaNo = areaNo;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getBoxNo() {
        return boxNo;
    }

    public void setBoxNo(String boxNo) {
        this.boxNo = boxNo;
    }

    public String getIfOpen() {
        return ifOpen;
    }

    public void setIfOpen(String ifOpen) {
        this.ifOpen = ifOpen;
    }

    /**
     * Maps the argument, not this model's packStat, to text, so callers pass the status
     * themselves. Unmatched values, including null, give the unknown-status text.
     */
    public String getPackStatStr(String packStat) {
        if (STAT_UN_DRAW.equals(packStat)) {
            return "未提取";
        } else if (STAT_DRAW_ONLINE.equals(packStat)) {
            return "用户联机提取";
        } else if (STAT_DRAW_OFFLINE.equals(packStat)) {
            return "用户脱机提取";
        } else if (STAT_WITH_DRAW_COURIER.equals(packStat)) {
            return "快递员收回";
        } else if (STAT_DRAW_MANAGER.equals(packStat)) {
            return "管理员取件";
        } else if (STAT_PHONE_DRAW.equals(packStat)) {
            return "用户APP开箱取件";
        } else
            return "未知状态";
    }

    /**
     * True for any status other than "00", including the empty default of a no-arg model and any
     * unknown code.
     */
    public boolean hasDraw() {
        return !STAT_UN_DRAW.equals(packStat);
    }

    /**
     * Requires an exact match on "1"; null, empty or any other value returns false.
     */
    public boolean canOpen() {
        return IF_OPEN_CAN.equals(ifOpen);
    }

    public String getIbcUUID() {
        return ibcUUID;
    }

    public void setIbcUUID(String ibcUUID) {
        this.ibcUUID = ibcUUID;
    }

    public int getIbcMajor() {
        return ibcMajor;
    }

    public void setIbcMajor(int ibcMajor) {
        this.ibcMajor = ibcMajor;
    }

    public int getIbcMinor() {
        return ibcMinor;
    }

    public void setIbcMinor(int ibcMinor) {
        this.ibcMinor = ibcMinor;
    }

    public boolean isNeedBeaconOpen() {
        return needBeaconOpen;
    }

    public void setNeedBeaconOpen(boolean needBeaconOpen) {
        this.needBeaconOpen = needBeaconOpen;
    }

    public String getAreaNm() {
        return AreaNm;
    }

    public void setAreaNm(String areaNm) {
        AreaNm = areaNm;
    }

    public String getHostAddr() {
        return HostAddr;
    }

    public void setHostAddr(String hostAddr) {
        HostAddr = hostAddr;
    }

    public String getCourierMobile() {
        return CourierMobile;
    }

    public void setCourierMobile(String courierMobile) {
        CourierMobile = courierMobile;
    }

    public String getCourierCompany() {
        return CourierCompany;
    }

    public void setCourierCompany(String courierCompany) {
        CourierCompany = courierCompany;
    }

    public String getCourierNm() {
        return CourierNm;
    }

    public void setCourierNm(String courierNm) {
        CourierNm = courierNm;
    }

    /**
     * Prints only the pickup and beacon fields. Courier, share, ad, open-way and package-id fields
     * are left out, among others.
     */
    @Override
    public String toString() {
        return "PackageModel [drawCode=" + drawCode + ", hostAddr=" + HostAddr + ", packStat=" + packStat + ", postNo="
                + postNo + ", pushTs=" + pushTs + ", areaNo=" + areaNo + ", hostId=" + hostId + ", boxNo=" + boxNo
                + ", ifOpen=" + ifOpen + ", ibcUUID=" + ibcUUID + ", ibcMajor=" + ibcMajor + ", ibcMinor=" + ibcMinor
                + ", needBeaconOpen=" + needBeaconOpen + "]";
    }
}
