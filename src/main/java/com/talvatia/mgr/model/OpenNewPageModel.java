/*
 * Serializable set of public options for opening a page: bar text and colours, url, native flag,
 * timer seconds with its callback, and close, scroll and bar flags.
 */
package com.talvatia.mgr.model;

import com.talvatia.mgr.plugin.callback.IndexCallback;

import java.io.Serializable;

public class OpenNewPageModel implements Serializable {
    public String barName;
    public boolean isNative;
    public String url;
    public int sec;// 秒
    public IndexCallback webNewPageForTimeCallBack;
    public String barColor;
    public String barFontColor;
    public String data;
    public boolean isCloseCurrent;
    public boolean scrollToHead;
    public boolean showBar;
}
