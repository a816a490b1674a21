// Stand-in for the WeChat Open SDK (see openapi.WXStandIn, which plays the WeChat app's part):
// a request the app sends to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
