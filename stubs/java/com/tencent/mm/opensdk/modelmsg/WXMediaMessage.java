// Stand-in for the WeChat Open SDK (see openapi.WXStandIn, which plays the WeChat app's part):
// the message a share request carries.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
