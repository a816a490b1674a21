/*
 * Holds a signed-in member's profile: balances, counts, avatar, name, sex, birthday and member id,
 * plus a set of section entries, each wrapped in the nested BaseModel. change copies everything
 * from a ResultMap, and the map constructor runs it, so the same object can be refreshed by
 * calling change again with a newer response. The call phone number works differently: its static
 * getter and setter go through PreferenceUtils under one fixed key, so it is shared app-wide
 * rather than held per object.
 */
package com.talvatia.mgr.model;

import android.text.TextUtils;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.util.PreferenceUtils;

public class MyPersonInfo extends BaseAdModel {

    /**
     * Preference key under which setPhoneNo stores the number and getPhoneNo reads it. Changing
     * the key makes previously saved numbers unreachable.
     */
    private static final String KEY_CALL_PHONE_NUMBER = "_key_call_phone_number_";
    private boolean IsOpenNoPay;
    private String AcntBalance;
    private String AcntCfBalance;
    private String AcntTxBalance;
    private int CardBindCount;
    private int VoucherCount;
    private String AvatarUrl;
    private String PhoneNo;
    private String actionAddr;
    private String nickName;
    private String sex;
    private String memberId;
    private BaseModel myBainaData;
    private BaseModel myAttentionData;
    private BaseModel CartData;
    private BaseModel settingData;
    private BaseModel nicknameData;
    private BaseModel fansData;
    private BaseModel attentionData;
    private BaseModel xiaobaoLiCaiData;
    private BaseModel GoldStoreData;
    private BaseModel XiaobaoGoldData;
    private String birthday;

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Leaves every field at its Java default: null strings and sections, zero counts and false
     * flags.
     */
    public MyPersonInfo() {

    }

    public MyPersonInfo(ResultMap map) {
        change(map);
    }

    /**
     * A null map returns before any assignment, so an existing object keeps its old values.
     * Otherwise each field is overwritten, including with whatever the map yields for an absent
     * key.
     */
    public void change(ResultMap map) {
        if (map == null)
            return;
        AcntBalance = map.getString("AcntBalance");
        AcntCfBalance = map.getString("AcntCfBalance");
        AcntTxBalance = map.getString("AcntTxBalance");
        CardBindCount = map.getInt("CardBindCount");
        AvatarUrl = map.getString("AvatarUrl");
        IsOpenNoPay = map.getBoolean("IsOpenNoPay");
        PhoneNo = map.getString("PhoneNo");

        // The voucher section feeds the inherited ad fields through toBaseAdModel and supplies
        // actionAddr. When the section is missing, both are left as they were, unlike the fields
        // around them.
        ResultMap voucherMap = map.getMap("VoucherData");
        if (voucherMap != null) {
            toBaseAdModel(voucherMap, this);
            actionAddr = voucherMap.getString("actionAddr");
        }

        // A BaseModel is built for every section even when map.getMap gives null, in which case
        // that entry keeps isShow false and desc null. So right after change, none of these
        // section fields is null, and callers can use their getters without checking the section
        // itself.
        myBainaData = new BaseModel(map.getMap("MyBainaData"));
        myAttentionData = new BaseModel(map.getMap("MyAttentionData"));
        CartData = new BaseModel(map.getMap("CartData"));
        settingData = new BaseModel(map.getMap("SettingData"));
        nicknameData = new BaseModel(map.getMap("NicknameData"));
        fansData = new BaseModel(map.getMap("FansData"));
        attentionData = new BaseModel(map.getMap("AttentionData"));
        xiaobaoLiCaiData = new BaseModel(map.getMap("XiaobaoLiCaiData"));
        GoldStoreData = new BaseModel(map.getMap("GoldStoreData"));
        XiaobaoGoldData = new BaseModel(map.getMap("XiaobaoGoldData"));
        nickName = map.getString("nickName");
        sex = map.getString("sex");
        memberId = map.getString("memberId");
        // The birthday is read from the key birthDate, not birthday.
        birthday = map.getString("birthDate");
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMemberId() {
        return memberId;
    }

    public BaseModel getXiaobaoLiCaiData() {
        return xiaobaoLiCaiData;
    }

    public BaseModel getGoldStoreData() {
        return GoldStoreData;
    }

    public void setGoldStoreData(BaseModel goldStoreData) {
        GoldStoreData = goldStoreData;
    }

    public BaseModel getXiaobaoGoldData() {
        return XiaobaoGoldData;
    }

    public void setXiaobaoGoldData(BaseModel xiaobaoGoldData) {
        XiaobaoGoldData = xiaobaoGoldData;
    }

    public void setXiaobaoLiCaiData(BaseModel xiaobaoLiCaiData) {
        this.xiaobaoLiCaiData = xiaobaoLiCaiData;
    }

    public BaseModel getMyBainaData() {
        return myBainaData;
    }

    public void setMyBainaData(BaseModel myBainaData) {
        this.myBainaData = myBainaData;
    }

    public BaseModel getMyAttentionData() {
        return myAttentionData;
    }

    public void setMyAttentionData(BaseModel myAttentionData) {
        this.myAttentionData = myAttentionData;
    }

    public BaseModel getCartData() {
        return CartData;
    }

    public void setCartData(BaseModel cartData) {
        CartData = cartData;
    }

    public BaseModel getSettingData() {
        return settingData;
    }

    public void setSettingData(BaseModel settingData) {
        this.settingData = settingData;
    }

    public BaseModel getNicknameData() {
        return nicknameData;
    }

    public void setNicknameData(BaseModel nicknameData) {
        this.nicknameData = nicknameData;
    }

    public BaseModel getFansData() {
        return fansData;
    }

    public void setFansData(BaseModel fansData) {
        this.fansData = fansData;
    }

    public BaseModel getAttentionData() {
        return attentionData;
    }

    public void setAttentionData(BaseModel attentionData) {
        this.attentionData = attentionData;
    }

    /**
     * Static: it ignores the PhoneNo field filled by change and returns the number saved in
     * preferences. It falls back to the fixed default when nothing, or an empty string, is stored.
     */
    public static String getPhoneNo() {
        String phoneNum = PreferenceUtils.getData(FyApplication.getInstance(), KEY_CALL_PHONE_NUMBER);
        return TextUtils.isEmpty(phoneNum) ? "5550100" : phoneNum;
    }

    /**
     * Writes straight to preferences through the application instance, under the same key that
     * getPhoneNo reads.
     */
    public static void setPhoneNo(String phoneNo) {
        PreferenceUtils.setData(FyApplication.getInstance(), KEY_CALL_PHONE_NUMBER, phoneNo);
    }

    public String getAcntBalance() {
        return AcntBalance;
    }

    public void setAcntBalance(String acntBalance) {
        AcntBalance = acntBalance;
    }

    public String getAcntCfBalance() {
        return AcntCfBalance;
    }

    public void setAcntCfBalance(String acntCfBalance) {
        AcntCfBalance = acntCfBalance;
    }

    public String getAcntTxBalance() {
        return AcntTxBalance;
    }

    public void setAcntTxBalance(String acntTxBalance) {
        AcntTxBalance = acntTxBalance;
    }

    public int getCardBindCount() {
        return CardBindCount;
    }

    public void setCardBindCount(int cardBindCount) {
        CardBindCount = cardBindCount;
    }

    public int getVoucherCount() {
        return VoucherCount;
    }

    public void setVoucherCount(int voucherCount) {
        VoucherCount = voucherCount;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        AvatarUrl = avatarUrl;
    }

    public boolean isIsOpenNoPay() {
        return IsOpenNoPay;
    }

    public void setIsOpenNoPay(boolean isOpenNoPay) {
        IsOpenNoPay = isOpenNoPay;
    }

    /**
     * Overrides the inherited accessor with this class's own field, which change fills from
     * VoucherData.
     */
    @Override
    public String getActionAddr() {
        return actionAddr;
    }

    @Override
    public void setActionAddr(String actionAddr) {
        this.actionAddr = actionAddr;
    }

    /**
     * Section entry: the inherited ad fields plus a visibility flag and a description text, both
     * read from the same map passed to the superclass.
     */
    public static class BaseModel extends BaseAdModel {
        protected boolean isShow;
        protected String desc;

        /**
         * The null check comes after super(map), so a null map still reaches the superclass
         * constructor. Here it just leaves isShow false and desc null.
         */
        public BaseModel(ResultMap map) {
            super(map);
            if (map == null)
                return;

            isShow = map.getBoolean("isShow");
            desc = map.getString("desc");
        }

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean isShow) {
            this.isShow = isShow;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

    }

}
