/*
 * Bean for a saved payment card, with helpers that turn raw stored values into display values. The
 * default flag is stored as a string and read as a boolean. The card type is mapped through
 * QuickPayUtil on read. The bank phone can be replaced by the logged-in user's id. The bank name
 * can be shortened, and the last four digits of the card number can be extracted.
 */
package com.talvatia.mgr.model;

import android.text.TextUtils;

import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.QuickPayUtil;

import java.io.Serializable;

public class UsualPersonModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String bankName;
    private String payCard;
    private String cardType;
    private String bankPhone;
    private String saleNum;
    private String saleName;
    private String BankIcon;
    private boolean check = false;

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public String getSaleName() {
        return saleName;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * True only when the stored flag is exactly "1"; null, "0" or any other text gives false.
     */
    public boolean isDefaultCard() {
        return "1".equals(payCard);
    }

    /**
     * Stores the raw flag string; isDefaultCard interprets it.
     */
    public void setDefaultCard(String payCard) {
        this.payCard = payCard;
    }

    /**
     * Returns the value mapped by QuickPayUtil, not the raw string given to setCardType.
     */
    public String getCardType() {
        return QuickPayUtil.getCardType(cardType);
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBankPhone() {
        // Side effect on read: when the card type is one that isTalvatiaCard accepts, the stored
        // bankPhone is overwritten with the current login id. That value then stays in the field
        // even if cardType later changes.
        if (QuickPayUtil.isTalvatiaCard(cardType)) {
            bankPhone = UserSession.getLoginId();

        }
        return bankPhone;
    }

    public void setBankPhone(String bankPhone) {
        this.bankPhone = bankPhone;
    }

    /**
     * Names longer than six characters are cut to their first five plus "...", so an
     * eight-character name shows as five characters and an ellipsis. A name of exactly six
     * characters is returned whole. Null or empty gives "".
     */
    public String getFormatBankName() {
        if (!TextUtils.isEmpty(bankName)) {
            if (bankName.length() > 6) {
                return bankName.substring(0, 5) + "...";
            } else {
                return bankName;
            }
        }
        return "";
    }

    /**
     * Returns the last four characters of saleNum only when it is longer than four. For example,
     * "6222001234" has length 10, substring(6, 10) gives "1234". A value of four characters or
     * fewer, null or empty gives "".
     */
    public String getCardNoEnd() {

        String end = "";
        if (!TextUtils.isEmpty(saleNum)) {
            int len = saleNum.length();
            if (len > 4) {
                end = saleNum.substring(len - 4, len);
            }
        }
        return end;

    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getBankIcon() {
        return BankIcon;
    }

    public void setBankIcon(String BankIcon) {
        this.BankIcon = BankIcon;
    }
}
