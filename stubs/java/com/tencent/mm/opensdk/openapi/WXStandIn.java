// Stand-in for the WeChat Open SDK and the WeChat app, which can't run here (sign-in, share and
// WeChat Pay). It plays the WeChat app's part so the app's own code runs: sendReq answers the way
// WeChat does, by starting the app's <package>.wxapi.WXEntryActivity (sign-in, share) or
// <package>.wxapi.WXPayEntryActivity (pay) with an Intent carrying the response, which
// handleIntent turns back into a call of the handler's onResp. Sign-in answers ERR_OK with a fresh
// code (or, when a test's own call to setNextAuthResult asks, as a person who cancels: ERR_USER_CANCEL
// and no code), a share answers ERR_OK, and a mini program launch with a user name opens it (sendReq
// answers true and adds it to the list miniPrograms, which a test can read; one without a user name
// answers false). WeChat Pay is billing: a PayReq is answered cancelled and not paid
// (-2) unless a test's own call to setNextPayResult has set the next answer.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class WXStandIn implements IWXAPI {
    private static final String EXTRA_COMMAND = "wx_standin_command";
    private static final String EXTRA_ERR_CODE = "wx_standin_err_code";
    private static final String EXTRA_CODE = "wx_standin_code";
    private static final String EXTRA_PREPAY_ID = "wx_standin_prepay_id";
    private static final String EXTRA_EXT_DATA = "wx_standin_ext_data";

    /** The mini programs opened, as "userName:path", in order. */
    public static final List<String> miniPrograms = Collections.synchronizedList(new ArrayList<String>());

    private static int nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;
    private static int nextAuthResult = BaseResp.ErrCode.ERR_OK;

    private final Context context;

    WXStandIn(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Test hook: the errCode of the next PayResp only (0 = paid); later ones answer -2 again. */
    public static synchronized void setNextPayResult(int errCode) {
        nextPayResult = errCode;
    }

    /** Test hook: the errCode of the next SendAuth answer only (-2: the person cancelled); later ones answer 0. */
    public static synchronized void setNextAuthResult(int errCode) {
        nextAuthResult = errCode;
    }

    private static synchronized int takeAuthResult() {
        int result = nextAuthResult;
        nextAuthResult = BaseResp.ErrCode.ERR_OK;
        return result;
    }

    private static synchronized int takePayResult() {
        int result = nextPayResult;
        nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;
        return result;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Intent answer = new Intent();
        String entry = ".wxapi.WXEntryActivity";
        int type = req.getType();
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            int errCode = takeAuthResult();
            answer.putExtra(EXTRA_ERR_CODE, errCode);
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                answer.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
            }
        } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayReq pay = (PayReq) req;
            answer.putExtra(EXTRA_ERR_CODE, takePayResult());
            answer.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
            answer.putExtra(EXTRA_EXT_DATA, pay.extData);
            entry = ".wxapi.WXPayEntryActivity";
        } else if (type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Req launch = (WXLaunchMiniProgram.Req) req;
            if (launch.userName == null || launch.userName.isEmpty()) {
                return false;
            }
            miniPrograms.add(launch.userName + ":" + launch.path);
            return true;
        } else {
            return false;
        }
        answer.putExtra(EXTRA_COMMAND, type);
        String pkg = context.getPackageName();
        answer.setClassName(pkg, pkg + entry);
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(answer);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_COMMAND)) {
            return false;
        }
        BaseResp resp;
        switch (intent.getIntExtra(EXTRA_COMMAND, 0)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                resp = auth;
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                PayResp pay = new PayResp();
                pay.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                pay.extData = intent.getStringExtra(EXTRA_EXT_DATA);
                resp = pay;
                break;
            default:
                return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        handler.onResp(resp);
        return true;
    }
}
