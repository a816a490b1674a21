// Stand-in for the sign-in request of the old WeChat SDK, which one screen still imports. It is a
// request of the Open SDK stand-in (com.tencent.mm.opensdk), so IWXAPI.sendReq takes it and answers
// it like the Open SDK's SendAuth.Req.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }
}
