// Stand-in for the Alibaba Baichuan trade SDK (see AlibcTradeSDK / AlibcTrade): a trade page to show.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
