/*
 * Holds the title-bar settings of a web page, read once from a JSON object. These settings are
 * whether the top-right entry shows and its target address, the bar and title texts, the three
 * colours, the back-button style and the page height. The constructor fills all fields; setters
 * exist for every field except webHeight, which can only come from the JSON.
 */
package com.talvatia.mgr.model;

import org.json.JSONObject;

public class WebBarMoldel {
    /**
     * Values expected in backType; the constructor stores whatever integer arrives without
     * checking it against these.
     */
    public static final int BACK_TYPE_DEFAULT = 0;//默认样式
    public static final int BACK_TYPE_LIGHT = 1;//亮色样式
    public static final int BACK_TYPE_DARK = 2;//暗色样式

    private int showRight;// 是否显示右上角图标
    private String barName;// 标题名称
    private String barUrl;// 右上角页面访问地址
    private int backType;//返回键样式     0：默认   1:返回键设置为亮色 2:返回键设置为黑色
    private String barColor;//页头颜色
    private String titleColor;//标题颜色
    private String rightColor;//右上角标题颜色
    private String titleText;

    private int webHeight;//页面高度

    /**
     * A null object leaves the ints at 0 and the strings null. A non-null object without a key
     * gets the optInt/optString defaults instead, 0 or "". So {} gives barName "" while null gives
     * barName null.
     */
    public WebBarMoldel(JSONObject obj) {
        if (obj == null) {
            return;
        }
        // Kept as an int; isShowRight treats only 1 as true.
        showRight = obj.optInt("showRight");
        barName = obj.optString("barName");
        barUrl = obj.optString("barUrl");
        backType = obj.optInt("backType");
        barColor = obj.optString("barColor");
        titleColor = obj.optString("titleColor");
        titleText = obj.optString("titleText");
        rightColor = obj.optString("rightColor");
        webHeight = obj.optInt("webHeight");
    }

    public int getWebHeight() {
        return webHeight;
    }

    /**
     * Only exactly 1 counts. For example, 2 or a missing key (0) both give false.
     */
    public boolean isShowRight() {
        return showRight == 1;
    }

    public void setShowRight(int showRight) {
        this.showRight = showRight;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getBarUrl() {
        return barUrl;
    }

    public void setBarUrl(String barUrl) {
        this.barUrl = barUrl;
    }

    public int getBackType() {
        return backType;
    }

    public void setBackType(int backType) {
        this.backType = backType;
    }

    public String getBarColor() {
        return barColor;
    }

    public void setBarColor(String barColor) {
        this.barColor = barColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getRightColor() {
        return rightColor;
    }

    public void setRightColor(String rightColor) {
        this.rightColor = rightColor;
    }


}
