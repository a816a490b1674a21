/*
 * Builds the bug-report upload request. The constructor fills parallel name and value arrays with
 * five request fields and two reply fields. A caller-set ResultCallback gets the reply code and
 * description on success only, because errors are dropped.
 */
package com.talvatia.mgr.lottery;

/**
 * 错误信息上报
 */
public class BugReportRequest extends BaseRequest {
    public BugReportRequest() {
        buildRequest();
    }

    @Override
    protected void buildRequest() {
        // Runs before the arrays are filled, so loginId, versionName, deviceModel and
        // locationPoint are read only after it returns.
        initDeviceInfo();
        requestUrl = requestUrl + "bugInfo/upload.sxf";
        fieldCount = 5;
        requestNames = new String[fieldCount];
        requestValues = new String[fieldCount];
        requestNames[0] = "Tid";
        requestValues[0] = "";
        requestNames[1] = "Lid"; //login id
        requestValues[1] = loginId;
        requestNames[2] = "Ver"; //version name
        requestValues[2] = versionName;
        requestNames[3] = "Rmk1"; //device model
        requestValues[3] = deviceModel;
        requestNames[4] = "Rmk2"; //location point
        requestValues[4] = locationPoint;

        responseFieldCount = 2;
        responseNames = new String[responseFieldCount];
        responseValues = new String[responseFieldCount];
        responseNames[0] = "Rcd";
        responseNames[1] = "RDesc";
    }

    @Override
    protected void onRequestSuccess() {
        if (listener != null) {
            // Slots 0 and 1 line up with the Rcd and RDesc names set in buildRequest, so the
            // callback gets the code first and the description second.
            listener.onResult(responseValues[0], responseValues[1]);
        }
    }

    @Override
    protected void onRequestError(String msg) {
        // 不做界面失败的回调
    }

    public interface ResultCallback {
        void onResult(String rcd, String rDesc);
    }

    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }
}
