// Stand-in for the Alibaba Baichuan trade SDK (see com.alibaba.baichuan.android.trade.AlibcTrade):
// a completed trade. The stand-in completes none, so none is ever made.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
