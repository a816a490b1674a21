// Stand-in for the Alibaba Baichuan trade SDK (see AlibcTradeSDK / AlibcTrade): the answer to AlibcTradeSDK.asyncInit.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
