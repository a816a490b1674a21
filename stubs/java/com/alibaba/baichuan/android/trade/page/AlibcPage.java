// Stand-in for the Alibaba Baichuan trade SDK (see AlibcTradeSDK / AlibcTrade): a trade page given by its URL; the stand-in opens none.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage extends AlibcBasePage {
    public AlibcPage(String url) {
    }
}
