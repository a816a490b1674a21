// Stand-in for the WeChat Open SDK (see openapi.WXStandIn, which plays the WeChat app's part):
// the answer to a PayReq (errCode 0 paid, -2 cancelled and not paid).
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
