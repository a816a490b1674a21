// Stand-in for the Alibaba Baichuan trade SDK (see AlibcTradeSDK / AlibcTrade): how a trade page would be shown; the stand-in shows none.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean backToAppOnClose) {
    }

    public void setOpenType(OpenType openType) {
    }

    public void setClientType(String clientType) {
    }
}
