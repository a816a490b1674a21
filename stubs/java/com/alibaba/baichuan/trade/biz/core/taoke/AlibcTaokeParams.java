// Stand-in for the Alibaba Baichuan trade SDK (see com.alibaba.baichuan.android.trade.AlibcTrade):
// the affiliate (Taoke) parameters.
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

public class AlibcTaokeParams {
    public String pid;
    public String subPid;
    public Map<String, String> extraParams;
}
