/*
 * Acts as a Cordova bridge that answers named actions sent from web-page JavaScript, using the
 * CallbackContext of the latest call. execute stores the context in a field, then routes the
 * action string to one private handler; actions it does not match go to the CordovaPlugin base
 * class. Some handlers reply at once (device, user and order info). Others reply after a network
 * request (home and default address), from Cordova's onActivityResult (request codes 101 to 103),
 * or from a WebViewActivity result listener (scan, picture, user info). Many handlers pass work to
 * the host through PluginListener, trying the activity first and then the cordova interface. Every
 * execute overwrites the stored context, so a late reply goes to the context of the most recent
 * call.
 */
package com.talvatia.mgr.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.ListenerHolder;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.AddressManagerAct;
import com.talvatia.mgr.act.UserInfoAct;
import com.talvatia.mgr.activity.WebViewActivity;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.AddrModel;
import com.talvatia.mgr.model.BaseAdModel;
import com.talvatia.mgr.model.JsDefaultAddressModel;
import com.talvatia.mgr.model.JsDeviceVersionModel;
import com.talvatia.mgr.model.JsUserHomeModel;
import com.talvatia.mgr.model.JsUserInfoModel;
import com.talvatia.mgr.model.JsWgPayResult;
import com.talvatia.mgr.model.ListOrderDetailModel;
import com.talvatia.mgr.model.MyHostModel;
import com.talvatia.mgr.model.OpenNewPageModel;
import com.talvatia.mgr.model.RegionInfModel;
import com.talvatia.mgr.model.WebBarMoldel;
import com.talvatia.mgr.model.WgMchntOrder;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.pay.PayManager;
import com.talvatia.mgr.plugin.callback.ActionCallback;
import com.talvatia.mgr.progress.LoadingManager;
import com.talvatia.mgr.progress.ProgressListener;
import com.talvatia.mgr.util.AppIconUtils;
import android.util.Base64;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.LocationUtil;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.LogUtils;
import com.talvatia.mgr.util.NetworkUtil;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.wxapi.WxShare;
import com.google.gson.Gson;
import com.fenletro.app.zxing.CaptureActivity;
import com.yongchun.library.b_2;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationUtil.IRequestLocation so the location action can pass this object to
 * LocationUtil and receive the outcome in onRequestComplete.
 */
public class FyJsBridge extends CordovaPlugin implements LocationUtil.IRequestLocation {

    /**
     * Action names that execute compares, in order, against the action string from JavaScript; the
     * first equal constant chooses the handler.
     */
    private static final String ACTION_LOCATION = "location";
    private static final String ACTION_CHECK_APK_EXIST = "checkApkExist";
    private static final String ACTION_PAY = "pay";
    private static final String ACTION_GET_DEVICE_INFO = "getDeviceInfo";
    private static final String ACTION_GET_USER_HOME = "getUserHome";
    private static final String ACTION_GET_DEFAULT_ADDRESS = "getDefaultAddress";
    private static final String ACTION_SELECT_ADDRESS = "selectAddress";
    private static final String ACTION_GET_USER_INFO = "getUserInfo";
    private static final String ACTION_SEND_020_PARAMS = "send020Params";
    private static final String ACTION_GET_ORDER_DETAIL = "getOrderDetail";
    private static final String ACTION_SET_BACK_TAG = "setBackTag";
    private static final String ACTION_START_SCAN_CODE = "startScanCode";
    private static final String ACTION_SHARE_TO_THIRD = "shareToThird";
    private static final String ACTION_RECEIVE_PARAMS = "receiveParams";
    private static final String ACTION_START_MANY_INSURANCE = "startManyInsurance";
    private static final String ACTION_OPEN_NEW_PAGE = "openNewPage";
    private static final String ACTION_WEB_ERROR = "webError";
    private static final String ACTION_TO_NATIVE = "toNative";
    /**
     * Serves as the JSON key in wxPay and buildResultJson, and as the value setBackTag compares
     * backHome against.
     */
    private static final String ACTION_EMPTY = "";
	/**
	 * Selects invokeNativeAction in execute and names the message field in buildResultJson.
	 */
	private static final String ACTION_EMPTY_ALT = "";
    private static final String ACTION_GET_NEW_PAGE_FOR_TIME = "getNewPageForTime";
    private static final String ACTION_SHARE_WX_XAPP = "shareWxXapp";
	
    /**
     * Of these request codes, onActivityResult routes only 101, 102 and 103; selectAddress starts
     * AddressManagerAct with 103.
     */
    public static final int REQUEST_CODE_100 = 100;
    public static final int REQUEST_CODE_USER_HOME = 101;
    public static final int REQUEST_CODE_DEFAULT_ADDRESS = 102;
    public static final int REQUEST_CODE_SELECT_ADDRESS = 103;
    public static final int REQUEST_CODE_104 = 104;
    public static final int REQUEST_CODE_105 = 105;
    public static final int REQUEST_CODE_85 = 85;

    /**
     * Context of the latest execute call. Location, pay, address, scan, share and picture results
     * all reply through whatever context this field holds when they fire, not through the context
     * of the call that started them.
     */
    private CallbackContext callbackContext;

    /**
     * Order parsed by pay and echoed back inside every JsWgPayResult that onPayResult builds; it
     * keeps the previous order until the next pay call.
     */
    private WgMchntOrder wgMchntOrder;

    private static final String ACTION_SHOW_TOAST="showToast";
    private static final String ACTION_OPEN_INDEX_BOTTOM="openIndexBottom";
    private static final String ACTION_IS_INDEX_TO_WEB="isIndexToWeb";
    private static final String ACTION_FOTO_IMAGE="fotoImage";
    private static final String ACTION_IS_USERINFO_NOT_NULL = "isUserinfoNotNull";
    private static final String ACTION_SHARE_TO_THIRD_DIRECT = "shareToThirdDirect";
    private static final String ACTION_CARAME_LIGHT = "carameLight";
    private static final String ACTION_WX_PAY = "wxPay";

    /* 根据action分发JS调用，未处理的交给父类 */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Must be stored before dispatch, because most handlers take no context parameter and read
        // this field.
        this.callbackContext = callbackContext;
        if (ACTION_LOCATION.equals(action)) {
            // Gives no answer here; LocationUtil later calls onRequestComplete on this object, and
            // that method replies through the stored context.
            LocationUtil.getInstance().requestLocation(cordova.getActivity(),this);
            return true;
        } else if (ACTION_CHECK_APK_EXIST.equals(action)) {
            checkApkExist(args, callbackContext);
            return true;
        } else if (ACTION_PAY.equals(action)) {
            // Passes the field, which at this point holds the same object as the callbackContext
            // parameter.
            pay(args, this.callbackContext);
            return true;
        } else if (ACTION_GET_DEVICE_INFO.equals(action)) {
            getDeviceInfo();
            return true;
        } else if (ACTION_GET_USER_HOME.equals(action)) {
            getUserHome();
            return true;
        } else if (ACTION_GET_DEFAULT_ADDRESS.equals(action)) {
            getDefaultAddress();
            return true;
        } else if (ACTION_SELECT_ADDRESS.equals(action)) {
            selectAddress();
            return true;
        } else if (ACTION_GET_USER_INFO.equals(action)) {
            getUserInfo();
            return true;
        }else if (ACTION_GET_ORDER_DETAIL.equals(action)) {
            getOrderDetail();
            return true;
        }else if (ACTION_SEND_020_PARAMS.equals(action)) {
            send020Params();
            return true;
        }else if (ACTION_SET_BACK_TAG.equals(action)) {
            setBackTag(args);
            return true;
        }
        else if (ACTION_START_SCAN_CODE.equals(action)) {
        	startScanCode(args);
            return true;
        }
        else if (ACTION_SHARE_TO_THIRD.equals(action)) {
        	shareToThird(args);
            return true;
        }
        else if (ACTION_RECEIVE_PARAMS.equals(action)) {
            receiveParams(args);
            return true;
        }

        else if (ACTION_START_MANY_INSURANCE.equals(action)) {
        	startManyInsurance(args);
            return true;
        }
        else if (ACTION_OPEN_NEW_PAGE.equals(action)) {
        	openNewPage(args);
            return true;
        }
        else if (ACTION_WEB_ERROR.equals(action)) {
            webError(args);
            return true;
        }
        else if (ACTION_TO_NATIVE.equals(action)) {
            toNative(args);
            return true;
        }

        else if("openPackBox".equals(action)){
            openPackBox(args);
            return true;
        }

        else if(ACTION_IS_INDEX_TO_WEB.equals(action)){
            isIndexToWeb();
            return true;
        }
        else if(ACTION_OPEN_INDEX_BOTTOM.equals(action)){
            openIndexBottom(args);
            return true;
        }
        else if(ACTION_SHOW_TOAST.equals(action)){
            showToast(args);
            return true;
        }

        else if(ACTION_FOTO_IMAGE.equals(action)){
            fotoImage();
            return true;
        }
        else if(ACTION_IS_USERINFO_NOT_NULL.equals(action)){
            isUserinfoNotNull();
            return true;
        }
        else if(ACTION_SHARE_TO_THIRD_DIRECT.equals(action)){
            shareToThirdDirect(args);
            return true;
        }
        else if(ACTION_CARAME_LIGHT.equals(action)){
            carameLight(args);
            return true;
        }
        else if(ACTION_WX_PAY.equals(action)){
            wxPay(args);
            return true;
        }
        else if (ACTION_EMPTY_ALT.equals(action)) {
            // Any other action that reaches this branch and is not matched by the later checks
            // falls through to the base class.
            invokeNativeAction(args);
            return true;
        }
        else if (ACTION_GET_NEW_PAGE_FOR_TIME.equals(action)){
            getPageStayTime();
            return true;
        }
        else if(ACTION_SHARE_WX_XAPP.equals(action)){
            shareWxXapp(args);
            return true;
        }
        
        // No handler matched, so the decision goes to CordovaPlugin's own execute.
        return super.execute(action, args, callbackContext);
    }

    /**
     * 分享微信小程序
     * @param args
     */
    private void shareWxXapp(final JSONArray args) {
        // With no arguments the method returns without calling back, so the JavaScript side gets
        // no reply at all.
        if(args==null||args.length()==0)return;
        try {
            // If the first element is not a JSON object, val is null; the optString call below
            // then throws, and the outer catch swallows it without replying.
            JSONObject val=args.optJSONObject(0);
            final WxShare.ShareBuilder shareBuilder = WxShare.newBuilder(cordova.getActivity());
            WxShare.MiniProgramBuilder miniProgramBuilder = shareBuilder.miniProgramBuilder();
            // appId goes into setUserName, and the web URL, title, description and path come from
            // the same object; a missing key reads as an empty string through optString.
            miniProgramBuilder.setUserName(val.optString("appId"))
                    .setWebpageUrl(val.optString("webUrl"))
                    .setTitle(val.optString("title"))
                    .setDescription(val.optString("description"))
                    .setPath(val.optString("path"));
            String path=val.optString("avatarUrl");
            // An empty avatarUrl uses the app's bundled drawable as the thumbnail; otherwise the
            // thumbnail is taken from the given URL.
            if(TextUtils.isEmpty(path)){
                miniProgramBuilder.setThumbResource(R.drawable.lanucher_logo);
            }else {
                miniProgramBuilder.setHtmlUrl(path);
            }
            // Nothing is sent yet: the share goes out only after the loading UI reports a status,
            // with 1 for chat, 2 for the circle scene, and anything else sending nothing.
            final LoadingManager loading = LoadingManager.create(cordova.getActivity());
            loading.setListener(new ProgressListener() {
                @Override
                public void onStatus(int status) {
                    switch (status){
                        case 1:
                            shareBuilder.setScene(WxShare.Scene.CHAT).send();
                            break;
                        case 2:
                            shareBuilder.setScene(WxShare.Scene.CIRCLE).send();
                            break;
                        default:
                            break;
                    }
                }
                @Override
                public void onResult(boolean success, String msg) {
                    // Detaches the listener first, then reports the outcome.
                    loading.setListener(null);
                    JSONObject json = new JSONObject();
                    try {
                        // Success gives code "0000" and failure "-1", but both go through
                        // success(), so the page must read the code rather than rely on the error
                        // callback.
                        json.put("", success?"0000":"-1");
                        json.put("", msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(json.toString());
                }
            });
            // View.post runs show() on the UI thread, which the dialog needs; Cordova does not
            // promise that execute runs on that thread.
            cordova.getActivity().getWindow().getDecorView().getRootView().post(new Runnable() {
                @Override
                public void run() {
                    loading.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String appendTimestamp(String extraData){
        if (extraData == null){
            //请求时间戳
            extraData = String.valueOf(System.currentTimeMillis());
        }else {
            //请求时间戳
            extraData = extraData + System.currentTimeMillis();
        }
        return extraData;
    }

    /* 检查app是否安装 */
    private void checkApkExist(JSONArray args, CallbackContext callbackContext) {
        // Falls back to an empty package name when the first argument is missing or not a string,
        // after an error is sent.
        String pkgName = "";
        try {
            pkgName = args.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("");
        }
        boolean isExist = SystemUtil.checkApkExist(cordova.getActivity(), pkgName);
        // Gson serialises the String as a JSON string literal, so an installed package reaches
        // JavaScript as "\"1\"" (quotes included) and a missing one as "\"0\"".
        String result = isExist ? "1" : "0";
        callbackContext.success(new Gson().toJson(result));
    }

    @Override
    public void onRequestComplete(boolean result) {
        // On success the reply is LocationUtil's current location info; on failure it is an error.
        // Both are skipped when no context has been stored yet.
        if (result) {
            if (this.callbackContext != null) {
                callbackContext.success(LocationUtil.getInstance().getLocationInfo());
            }
        } else {
            if (this.callbackContext != null) {
                callbackContext.error("");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Calls the base class first, then routes by request code; codes other than 101, 102 and
        // 103 are ignored here.
        super.onActivityResult(requestCode, resultCode, intent);
        if (REQUEST_CODE_USER_HOME == requestCode) {
            onUserHomeResult(resultCode, intent);
        } else if (REQUEST_CODE_DEFAULT_ADDRESS == requestCode) {
            onDefaultAddressResult(resultCode, intent);
        } else if (REQUEST_CODE_SELECT_ADDRESS == requestCode) {
            onSelectAddressResult(resultCode, intent);
        }
    }

    /* js调起终端系统订单，进行支付 */
    private void pay(JSONArray args, CallbackContext context) {
        try {
            // The first argument must be a JSON string that Gson maps to WgMchntOrder. A missing
            // argument throws JSONException, which sends error code "0001" and stops before any
            // payment starts.
            String orderInfo = args.getString(0);
            wgMchntOrder = new Gson().fromJson(orderInfo, WgMchntOrder.class);
        } catch (JSONException e) {
            e.printStackTrace();
            JsWgPayResult result = new JsWgPayResult("0001", "");
            context.error(result.toGson());
            return;
        }
        // Only the order id goes to PayManager. The boolean result is not forwarded; onPayResult
        // decides the outcome from errCode alone.
        PayManager.getInstance().pay(wgMchntOrder.getOrderId(), cordova.getActivity(), new PayManager.PayCallback() {
            @Override
            public void onPayResult(boolean result, String errCode, String errMsg) {
                FyJsBridge.this.onPayResult(errCode, errMsg, null);
            }
        });
    }

    /* 支付结果 */
    private void onPayResult(String resultCode, String resultMsg, Bundle response) {
        // Maps PayManager codes to page codes: "0000" gives success "0000"; "0001" gives error
        // "0002" (user cancelled); any other code, null included, gives error "0001" with
        // PayManager's message. For example, errCode "0001" reaches JavaScript as code "0002".
        if ("0000".equals(resultCode)) {
            JsWgPayResult result = new JsWgPayResult("0000", "", wgMchntOrder);
            callbackContext.success(result.toGson());
        } else if ("0001".equals(resultCode)) {
            JsWgPayResult result = new JsWgPayResult("0002", "用户取消支付", wgMchntOrder);
            callbackContext.error(result.toGson());
        } else {
            JsWgPayResult result = new JsWgPayResult("0001", resultMsg, wgMchntOrder);
            callbackContext.error(result.toGson());
        }
    }

    /* 获取设备、系统版本 */
    private void getDeviceInfo() {
        // The OS is fixed as "android", the app version comes from SystemUtil.versionName and the
        // OS version from Build.VERSION.RELEASE, so a device on Android 13 reports osVer "13".
        JsDeviceVersionModel deviceVersionModel = new JsDeviceVersionModel();
        deviceVersionModel.setOs("android");
        deviceVersionModel.setAppVer(SystemUtil.versionName);

        deviceVersionModel.setOsVer(android.os.Build.VERSION.RELEASE);
        callbackContext.success(deviceVersionModel.toGson());
    }

    /* 获取用户常驻小区 */
    private void getUserHome() {
        // Prefers the host cached in UserSession; only when none is cached does it ask the server
        // for the type-1 address.
        MyHostModel userHomeModel = UserSession.getCheckedHost();
        if (userHomeModel == null) {
            RequestHelper.post("addrMng/queryAddr.sxf").
                    setSilent(false).setErrorMode(RequestHelper.ErrorMode.NULL).
                    addParam("AddrTp", "1").
                    setCallback(new RequestCallback(null) {
                        @Override
                        public void requestSuccess(String tag, Object obj) {
                            // String.valueOf turns a missing map entry into the text "null", so a
                            // reply without CommunityName sends "null" as the community name
                            // rather than an empty value.
                            ResultMap result = (ResultMap) obj;
                            // Province, city and county codes from the response pick one region
                            // row in the local repository; that row supplies the names and the zip
                            // code.
                            RegionInfModel dbModel = FyApplication.getRepository().findRegion(String.valueOf(result.get("ProvCd")), String.valueOf(result.get("CityCd")), String.valueOf(result.get("CountyCd")));
                            // With no matching region the callback returns without replying, so
                            // the page gets neither success nor error on this path.
                            if (dbModel == null) return;
                            JsUserHomeModel jsUserHomeModel = new JsUserHomeModel();
                            // The city code and city name are taken from the region row's region
                            // fields, not from the response.
                            jsUserHomeModel.setCityCd(dbModel.getRegion_cd());
                            jsUserHomeModel.setCityName(dbModel.getRegion_nm_cn());
                            jsUserHomeModel.setCommunityName(String.valueOf(result.get("CommunityName")));
                            jsUserHomeModel.setCommunityCode(String.valueOf(result.get("CommunityCd")));
                            jsUserHomeModel.setCountyName(dbModel.getCounty_nm_cn());
                            jsUserHomeModel.setDetailAddr(String.valueOf(result.get("DetailAddr")));
                            jsUserHomeModel.setMemo("");
                            jsUserHomeModel.setProvName(dbModel.getProv_nm_cn());
                            jsUserHomeModel.setZipcode(dbModel.getZip_code());
                            jsUserHomeModel.setLat(String.valueOf(result.get("Latitude")));
                            jsUserHomeModel.setLnt(String.valueOf(result.get("Longitude")));
                            callbackContext.success(jsUserHomeModel.toGson());
                        }

                        @Override
                        public void requestFail(String tag, String rspMsg, String errCode, RequestHelper.RequestBuilder error) {
                            // Lets the base callback handle the failure first, then returns the
                            // server's errCode and rspMsg to the page.
                            super.requestFail(tag, rspMsg, errCode, error);
                            JsUserHomeModel jsUserHomeModel = new JsUserHomeModel(errCode, rspMsg);
                            callbackContext.error(jsUserHomeModel.toGson());
                        }
                    }).execute();
        } else {
            JsUserHomeModel jsUserHomeModel = new JsUserHomeModel();
            RegionInfModel dbModel = FyApplication.getRepository().findRegion(userHomeModel.getProvCd(), userHomeModel.getCityCd(), userHomeModel.getCountyCd());
            // With a cached host but no region row, the page receives success with an empty model;
            // the network path in the same situation sends nothing.
            if (dbModel == null) {
                callbackContext.success(jsUserHomeModel.toGson());
                return;
            }
            jsUserHomeModel.setCityCd(dbModel.getRegion_cd());
            jsUserHomeModel.setCityName(dbModel.getRegion_nm_cn());
            jsUserHomeModel.setCommunityName(userHomeModel.getCommunityName());
            jsUserHomeModel.setCommunityCode(userHomeModel.getCommunityCd());
            jsUserHomeModel.setCountyName(dbModel.getCounty_nm_cn());
            jsUserHomeModel.setDetailAddr(userHomeModel.getDetailAddr());
            jsUserHomeModel.setMemo("");
            jsUserHomeModel.setProvName(dbModel.getProv_nm_cn());
            jsUserHomeModel.setZipcode(dbModel.getZip_code());
            jsUserHomeModel.setLat(userHomeModel.getLatitude());
            jsUserHomeModel.setLnt(userHomeModel.getLongitude());
            callbackContext.success(jsUserHomeModel.toGson());
        }
    }

    /* 获取默认收货地址 */
    private void getDefaultAddress() {
        // Asks for address type 2, passed as an integer here, while getUserHome passes type "1" as
        // a string.
        RequestHelper.post("addrMng/queryAddr.sxf").
                addParam("AddrTp", 2).
                setSilent(false).
                setErrorMode(RequestHelper.ErrorMode.NULL).
                setCallback(new RequestCallback(cordova.getActivity()) {
                    @Override
                    public void requestSuccess(String tag, Object obj) {
                        ResultMap result = (ResultMap) obj;

                        // getDefaultModel picks the default entry from the result; when it yields
                        // null the page gets error code "2001".
                        AddrModel model = AddrModel.getDefaultModel(result);
                        if (model == null) {
                            JsDefaultAddressModel jsDefaultAddressModel = new JsDefaultAddressModel("2001", "");
                            callbackContext.error(jsDefaultAddressModel.toGson());
                        } else {
                            JsDefaultAddressModel jsDefaultAddressModel = AddrModel.toJsAddressModel(model);
                            callbackContext.success(jsDefaultAddressModel.toGson());
                        }
                    }

                    @Override
                    public void requestFail(String tag, String rspMsg, String errCode, RequestHelper.RequestBuilder error) {
                        // Code "5144" shows the server message as a toast and sends the user to
                        // login with the callback's context; the error reply below is still sent
                        // afterwards.
                        if (errCode.equals("5144")) {
                            FyApplication.getInstance().showToast(rspMsg);
                            UserSession.redirectToLogin(mContext);
                        }
                        JsDefaultAddressModel jsDefaultAddressModel = new JsDefaultAddressModel(errCode, rspMsg);
                        callbackContext.error(jsDefaultAddressModel.toGson());
                    }
                }).execute();
    }

    /* 选择小区 */
    private void onUserHomeResult(int resultCode, Intent intent) {

        // A result with no intent cannot carry the chosen community, so the reply is error "9999".
        if (intent == null) {
            JsUserHomeModel jsUserHomeModel = new JsUserHomeModel("9999", "获取小区位置失败");
            callbackContext.error(jsUserHomeModel.toGson());
            return;
        }
        // The extra is a JSON object with the names provName, cityName and countyName; the code
        // below adds the matching region codes to it.
        String userHomeModelGson = intent.getStringExtra("intent_user_home");
        try {
            JSONObject object = new JSONObject(userHomeModelGson);
            String provName = object.getString("provName");
            String cityName = object.getString("cityName");
            String countyName = object.getString("countyName");
            // Resolves codes level by level: first the province, then that province's cities, then
            // that city's counties. Each level takes the first entry whose stored name contains
            // the given name, for example a stored name "Xyz Province" matches provName "Xyz".
            List<RegionInfModel> prov = FyApplication.getRepository().findAllRegions();
            String provCd = "";
            String cityCd = "";
            String countyCd = "";
            List<RegionInfModel> citys = null;
            List<RegionInfModel> countrys = null;
            for (int i = 0; i < prov.size(); i++) {
                RegionInfModel bean = prov.get(i);
                if (bean.getProv_nm_cn().contains(provName)) {
                    provCd = bean.getProv_cd();

                    citys = FyApplication.getRepository().findRegionsByCity(prov.get(i).getProv_cd());
                    break;
                }
            }

            // If no province matched, citys is still null and this loop throws; the catch below
            // then leaves the extra unchanged, without any codes.
            for (int i = 0; i < citys.size(); i++) {
                RegionInfModel bean = citys.get(i);
                if (bean.getRegion_nm_cn().contains(cityName)) {
                    cityCd = bean.getRegion_cd();

                    countrys = FyApplication.getRepository().findRegionsByCounty(citys.get(i).getRegion_cd());

                    break;
                }
            }

            // The same applies when no city matched: countrys stays null and the extra is sent
            // without codes.
            for (int i = 0; i < countrys.size(); i++) {
                RegionInfModel bean = countrys.get(i);
                if (bean.getCounty_nm_cn().contains(countyName)) {
                    countyCd = bean.getCounty_cd();
                    break;
                }
            }
            // A level that found no match stays an empty string, for example a matched province
            // and city with an unmatched county sends countyCd "".
            object.put("provCd", provCd);
            object.put("cityCd", cityCd);
            object.put("countyCd", countyCd);
            userHomeModelGson = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e("check", "获取   userHomeGson=" + userHomeModelGson);
        // The result code only decides the channel; both success and error carry the same JSON.
        if (Activity.RESULT_OK == resultCode) {
            callbackContext.success(userHomeModelGson);
        } else {
            callbackContext.error(userHomeModelGson);
        }
    }

    /* 获取默认收货地址 */
    private void onDefaultAddressResult(int resultCode, Intent intent) {
        // Follows the same pattern as onUserHomeResult: no intent gives error "9999", otherwise
        // the extra string is passed through unchanged, on success for RESULT_OK and on error for
        // anything else.
        if (intent == null) {
            JsDefaultAddressModel jsDefaultAddressModel = new JsDefaultAddressModel("9999", "获取收货地址失败");
            callbackContext.error(jsDefaultAddressModel.toGson());
            return;
        }
        String defaultAddressGson = intent.getStringExtra("intent_default_addr");
        if (Activity.RESULT_OK == resultCode) {
            callbackContext.success(defaultAddressGson);
        } else {
            callbackContext.error(defaultAddressGson);
        }
    }

    /* 选择地址操作 */
    private void selectAddress() {
        // Type 3 is passed to AddressManagerAct; starting it through cordova makes the result come
        // back to this plugin's onActivityResult with code 103.
        Intent intent = new Intent(cordova.getActivity(), AddressManagerAct.class);
        intent.putExtra("type", 3);
        cordova.startActivityForResult(this, intent, REQUEST_CODE_SELECT_ADDRESS);
    }

    /* 选择地址回调 */
    private void onSelectAddressResult(int resultCode, Intent intent) {
        // Cancellation is checked before the intent, so a cancel that carries no data gives "0002"
        // rather than "9999".
        if (resultCode == Activity.RESULT_CANCELED) {
            JsDefaultAddressModel jsDefaultAddressModel = new JsDefaultAddressModel("0002", "用户取消选择");
            callbackContext.error(jsDefaultAddressModel.toGson());
            return;
        }
        if (intent == null) {
            JsDefaultAddressModel jsDefaultAddressModel = new JsDefaultAddressModel("9999", "选择收货地址失败");
            callbackContext.error(jsDefaultAddressModel.toGson());
            return;
        }
        String selectAddressGson = intent.getStringExtra("intent_select_addr");
        if (Activity.RESULT_OK == resultCode) {
            callbackContext.success(selectAddressGson);
        } else {
            callbackContext.error(selectAddressGson);
        }
    }

    /* 获取用户登录信息 */
    private void getUserInfo() {
        // The login id fills both loginId and mobile, and the token fills both ticket and token.
        JsUserInfoModel jsUserInfoModel = new JsUserInfoModel();
        jsUserInfoModel.setLoginId(UserSession.getLoginId());
        jsUserInfoModel.setMobile(UserSession.getLoginId());
        jsUserInfoModel.setTicket(UserSession.getToken());
        jsUserInfoModel.setCellCd(UserSession.getCommunityCd());
        jsUserInfoModel.setCellNm(UserSession.getCommunityName());
        jsUserInfoModel.setToken(UserSession.getToken());
        // Avatar is empty when no person info is stored; getPersonInfo is called twice, once for
        // the check and once for the URL.
        jsUserInfoModel.setAvatar(UserSession.getPersonInfo() == null ? "" : UserSession.getPersonInfo().getAvatarUrl());
        // Reading the device id and subscriber id needs the phone-state permission; without it the
        // SecurityException below leaves both fields empty.
        TelephonyManager tm = (TelephonyManager) cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            jsUserInfoModel.setImei(TextUtils.isEmpty(tm.getDeviceId())?"":tm.getDeviceId());
            jsUserInfoModel.setImsi(TextUtils.isEmpty(tm.getSubscriberId())?"":tm.getSubscriberId());
        } catch (SecurityException e) {
            jsUserInfoModel.setImei("");
            jsUserInfoModel.setImsi("");
        }
        // NetworkUtil type 1 maps to "1", type 2 to "0", and every other value to "2".
        switch (NetworkUtil.getNetTp()) {
            case 1:
                jsUserInfoModel.setNetworkType("1");
                break;
            case 2:
                jsUserInfoModel.setNetworkType("0");
                break;
            default:
                jsUserInfoModel.setNetworkType("2");
                break;
        }
        // Both branches reply through success(); a logged-out user is told apart only by rspCode
        // "0001" inside the same model.
        if (UserSession.isLogin()) {
            String userHomeGson = jsUserInfoModel.toGson();
            callbackContext.success(userHomeGson);
        } else {
            jsUserInfoModel.setRspCode("0001");
            jsUserInfoModel.setRspDesc("");
            callbackContext.success(jsUserInfoModel.toGson());
        }
    }

    /* 获取订单数据 */
    private void getOrderDetail() {
        // Order number and business code come from static Constants fields, so the page sees
        // whatever was last stored there.
        ListOrderDetailModel model = new ListOrderDetailModel();
        model.setOrderNo(Constants.webOrderNo);
        model.setBusiCd(Constants.webBusCd);
        // Unlike getUserInfo, a logged-out user gets the error channel here, with rspCode "0001".
        if (UserSession.isLogin()) {
            String userHomeGson = model.toGson();
            callbackContext.success(userHomeGson);
        } else {
            model.setRspCode("0001");
            model.setRspDesc("");
            callbackContext.error(model.toGson());
        }
    }

    /* 返回Constants.DATA中的参数 */
    private void send020Params() {
        JsUserInfoModel jsUserInfoModel = new JsUserInfoModel();
        // Sends Constants.DATA unchanged, as a raw string, only when the user is logged in and
        // DATA is not empty; otherwise error "0001".
        if (UserSession.isLogin()&&!"".equals(Constants.DATA)) {
            callbackContext.success(Constants.DATA);
        } else {
            jsUserInfoModel.setRspCode("0001");
            jsUserInfoModel.setRspDesc("");
            callbackContext.error(jsUserInfoModel.toGson());
        }
    }

    /*更改点击返回键时的返回规则*/
    private void setBackTag(JSONArray array){
        try {
            // Empty or missing arguments skip the change; ActivityCollector.initialized is set
            // true only when backHome equals ACTION_EMPTY, and false otherwise.
            if(array!=null&&array.length()>0) {
                JSONObject object = array.optJSONObject(0);
                ActivityCollector.initialized = ACTION_EMPTY.equals(object.optString("backHome"))?true:false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Replies success with a blank model in every case, including when the arguments were
        // missing or could not be read.
        JsUserInfoModel jsUserInfoModel = new JsUserInfoModel();
        callbackContext.success(jsUserInfoModel.toGson());
    }

    /**
     * Blocks a second scanner launch; it is set when a scan starts and cleared only when a result
     * with scanRequestCode arrives.
     */
    private boolean scanning=false;
    /**
     * Request code 0x42 (66) is used both to start CaptureActivity and to pick its result out of
     * the activity's results.
     */
    private int scanRequestCode=0x42;
    private void startScanCode(JSONArray args) {
        Log.e("startScanCode","startScanCode");
        // A call made while a scan is open returns without replying.
        if(scanning)return;
    	scanEWM(args.optJSONObject(0));
    }

    public void scanEWM(final JSONObject arg){
        try {
            scanning=true;
            // The cast requires the host to be WebViewActivity; any other host throws here, the
            // catch below logs it, and no scanner starts.
            WebViewActivity act=(WebViewActivity) cordova.getActivity();
            // The result is delivered through the activity's listener and not through this
            // plugin's onActivityResult, because the activity itself starts the scanner.
            act.setResultListener(new WebViewActivity.ResultListener() {
                @Override
                public void onResult(int requestCode, int resultCode, Intent data) {
                    /*判断是否为scanRequestCode的响应*/
                    if(requestCode==scanRequestCode) {
                        scanning=false;
                        JSONObject json = new JSONObject();
                        // The scanned text is read from CaptureActivity's static field, not from
                        // the returned intent.
                        String result = CaptureActivity.scanResult;
                        // Code defaults to "-1", becomes "0000" for RESULT_OK with a scanned
                        // value, and "-2" for RESULT_CANCELED; content is added whenever the
                        // static value is non-null.
                        String code="-1";
                        String msg="";
                        if (resultCode == Activity.RESULT_OK&&result!=null) {
                            code="0000";
                            msg="";
                        }
                        if (resultCode == Activity.RESULT_CANCELED) {
                            code="-2";
                            msg="";
                        }
                        try {
                            json.put("",code);
                            json.put("",msg);
                            if(result!=null)json.put("content", result);
                        }catch (Exception e){}
                        // Every outcome, cancel included, goes through success(), so the page
                        // tells results apart by code.
                        callbackContext.success(json.toString());
                    }
                }
            });
            Intent intent = new Intent(act, CaptureActivity.class);
            if(arg!=null) {
                // The optional hostAddr is passed to the scanner as the "address" extra; with no
                // argument object no extra is set.
                intent.putExtra("address" ,arg.optString("hostAddr"));
            }
            act.startActivityForResult(intent, scanRequestCode);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /*分享网页到微信*/
    private void shareToThird(final JSONArray arg){
    	try {
    		// A missing or non-object first argument makes args null, and the next line throws
    		// into the outer catch without replying.
    		JSONObject args = arg.optJSONObject(0);
    		String shareContent = args.optString("shareContent");
    		String shareUrl = args.optString("shareUrl");
    		String shareTitle = args.optString("shareTitle");
    		if (TextUtils.isEmpty(shareTitle))shareTitle = shareContent;//如果标题为空，则使用文本内容当标题
    		final String avatarUrl = args.optString("avatarUrl");
    		
    		final WxShare.ShareBuilder shareBuilder = WxShare.newBuilder(cordova.getActivity());
            WxShare.WebPageBuilder webPageBuilder = shareBuilder.webPageBuilder().
            setWebpageUrl(shareUrl).setTitle(shareTitle).setDescription(shareContent);
            if(TextUtils.isEmpty(avatarUrl)){
            	webPageBuilder.setThumbResource(R.drawable.lanucher_logo);
            }
            else{
            	webPageBuilder.setHtmlUrl(avatarUrl);
            }
            
            // Uses the same flow as shareWxXapp: the status from the loading UI picks chat or
            // circle, and onResult replies "0000" or "-1" through success().
            final LoadingManager loading = LoadingManager.create(cordova.getActivity());
            loading.setListener(new ProgressListener() {
                @Override
                public void onStatus(int status) {
                    switch (status){
                        case 1:
                            shareBuilder.setScene(WxShare.Scene.CHAT).send();
                            break;
                        case 2:
                            shareBuilder.setScene(WxShare.Scene.CIRCLE).send();
                            break;
                        default:
                            break;
                    }
                }
                @Override
                public void onResult(boolean success, String msg) {
                    loading.setListener(null);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("", success?"0000":"-1");
                        json.put("", msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(json.toString());
                }
            });
            cordova.getActivity().getWindow().getDecorView().getRootView().post(new Runnable() {
                @Override
                public void run() {
                    loading.show();
                }
            });
    	}catch (Exception e){
            e.printStackTrace();
        }
    }
    /*点击banner跳转*/
    private void startManyInsurance(final JSONArray arg){
    	try {
    		JSONObject args =  arg.optJSONObject(0);
    		// Builds the ad model from the page's JSON and opens its target through AppIconUtils
    		// using the model's action address; the page gets no reply.
    		BaseAdModel model = new BaseAdModel(args);
    		AppIconUtils.ToApp.toInsure(cordova.getActivity(), model.getActionAddr(), model);
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    }
    
    /*打开新页面*/
    private void openNewPage(final JSONArray arg){
    		// Without an object argument nothing opens and nothing is replied.
    		if(arg==null||arg.optJSONObject(0)==null)return;
    		JSONObject object = arg.optJSONObject(0);
            OpenNewPageModel pageModel=new OpenNewPageModel();
            pageModel.url=object.optString("url");
            pageModel.data=object.optString("data");
            // The bar shows only when showBar is exactly 1; a missing key, or any other number,
            // hides it.
            pageModel.showBar=object.optInt("showBar")==1;
            pageModel.barName=object.optString("barName");
            pageModel.barColor=object.optString("barColor");
            pageModel.barFontColor=object.optString("barFontColor");
            pageModel.scrollToHead=object.optBoolean("scrollToHead");
            // sec defaults to 0 when absent.
            pageModel.sec=object.optInt("sec",0);
			// Missing isNative and isCloseCurrent keys default to true through optBoolean's
			// fallback.
			try {
				pageModel.isNative=object.optBoolean("isNative",true);
			}catch (Exception e){
				pageModel.isNative=true;
			}
			try {
				pageModel.isCloseCurrent=object.optBoolean("isCloseCurrent",true);
			}catch (Exception e){
				pageModel.isCloseCurrent=true;
			}

			try {
				// Host lookup used across the class: the activity is asked first, then the cordova
				// interface; when neither implements PluginListener, the call does nothing.
				if (cordova.getActivity() instanceof PluginListener) {
					((PluginListener)cordova.getActivity()).openNewPage(pageModel);
				}
				else if (cordova instanceof PluginListener) {
					((PluginListener)cordova).openNewPage(pageModel);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
    }

    /*获取页面停留时间*/
    public void getPageStayTime(){
        // Reads the static WebViewActivity.timedMode flag: when set, success with "0000"; when
        // not, error "-1" with the too-short-stay message.
        try {
            JSONObject json = new JSONObject();
            if (WebViewActivity.timedMode) {
                json.put("", "0000");
                json.put("", "");
                callbackContext.success(json.toString());
            } else {
                json.put("", "-1");
                json.put("", "停留时间太少");
                callbackContext.error(json.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*配合H5协议实现的右上角的按钮*/
    private void receiveParams(final JSONArray arg){
    	try {
    		// Returns quietly when the first element is not an object; otherwise the JSON is
    		// wrapped in WebBarMoldel for the host's showWebBar. No reply is sent.
    		JSONObject barargs =  arg.optJSONObject(0);
    		if(barargs == null)return;
			if (cordova.getActivity() instanceof PluginListener) {
				((PluginListener)cordova.getActivity()).showWebBar(new WebBarMoldel(barargs));
			}else if (cordova instanceof PluginListener) {
				((PluginListener)cordova).showWebBar(new WebBarMoldel(barargs));
			}
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    }
    /*错误提示返回键*/
    private void webError(final JSONArray arg){
    	try {
			// Arguments are ignored; the host's onClose is called and the page gets no reply.
			if (cordova.getActivity() instanceof PluginListener) {
				((PluginListener)cordova.getActivity()).onClose();
			}else if (cordova instanceof PluginListener) {
				((PluginListener)cordova).onClose();
			}
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    }
    /*将appId交给宿主页面处理*/
    private void toNative(final JSONArray arg){
        if(arg==null||arg.optJSONObject(0)==null)return;
        // optInt gives 0 when appId is missing or not a number, so the host then receives
        // onProgress(0).
        int appId = arg.optJSONObject(0).optInt("appId");
        try {
			if (cordova.getActivity() instanceof PluginListener) ((PluginListener)cordova.getActivity()).onProgress(appId);
			else if (cordova instanceof PluginListener) ((PluginListener)cordova).onProgress(appId);
		}catch (Exception e){
            e.printStackTrace();
        }
    }
    /*暂无处理*/
    private void openPackBox(final JSONArray arg){
        if(arg==null||arg.optJSONObject(0)==null)return;
    }

    /*记录首页底部选中的下标*/
    private void openIndexBottom(final JSONArray arg){
        if(arg==null||arg.optJSONObject(0)==null)return;
        JSONObject object =arg.optJSONObject(0);
        // Stores the tab index in the shared ListenerHolder; a missing index stores 0. No reply is
        // sent.
        ListenerHolder.getInstance().count=object.optInt("index");
    }
    /*判断是否从首页进入的H5*/
    private void isIndexToWeb(){
        JSONObject json=new JSONObject();
        JSONArray jsonArray=new JSONArray();
        try {
            // The flag from ListenerHolder is sent under the key isIndexToWeb in the same object
            // as the result fields.
            json.put(ACTION_IS_INDEX_TO_WEB,ListenerHolder.getInstance().enabled);
            json.put("","0000");
            json.put("","");
            jsonArray.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The object is sent, not jsonArray.
        callbackContext.success(json.toString());
    }
    /*提示语*/
    private void showToast(final JSONArray arg){//调起Toast
        if(arg==null||arg.length()==0)return;
        JSONObject object = arg.optJSONObject(0);
        // Shows the message through the application's toast and sends no reply; a missing msg
        // shows an empty toast.
        String msg=object.optString("msg");
        FyApplication.getInstance().showToast(msg);
    }
    /*选择图片*/
    private void fotoImage(){
        // The listener receives a list of paths and uses only the first one, reading the whole
        // file into memory and sending it as Base64.
        final b_2 imagePicker=new  b_2( new  b_2.a(){
            @Override
            public void a(List<String> photos) {
                JSONObject json = new JSONObject();
                String path=photos.get(0);
                String result = CaptureActivity.scanResult;
                try {
                    File file = new File(path);
                    // The buffer is sized from file.length(), so the reply holds the full file
                    // encoded.
                    byte[] buffer = new byte[(int) file.length()];
                    FileInputStream fis = new FileInputStream(file);
                    int bytesRead = fis.read(buffer, 0, buffer.length);
                    // A single read must fill the buffer: a complete read gives "0000" with
                    // photoImg, a short read gives "-2" with no image.
                    if (bytesRead == buffer.length) {
                        json.put("", "0000");
                        json.put("", "获取图片成功");
                        // NO_WRAP keeps the Base64 text on one line, so it can sit as one JSON
                        // string value.
                        json.put("photoImg", Base64.encodeToString(buffer, Base64.NO_WRAP));
                    } else {
                        json.put("", "-2");
                        json.put("", "");
                    }
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Replies success even if reading failed, with whatever fields were put before the
                // exception.
                callbackContext.success(json.toString());
            }
        });
        WebViewActivity act=(WebViewActivity) cordova.getActivity();
        // Each activity result is handed to imagePicker first; after that, any result other than
        // RESULT_OK with scanRequestCode also sends error "-1".
        act.setResultListener(new WebViewActivity.ResultListener() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                imagePicker.a(requestCode,resultCode,data);
                // For example, RESULT_OK with code 66 sends nothing here, while a cancelled pick
                // sends the "-1" error.
                if(resultCode == Activity.RESULT_OK&& requestCode ==scanRequestCode){}
                else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("", "-1");
                        json.put("", "");
                    } catch (Exception e) {

                    }
                    callbackContext.error(json.toString());
                }
            }
        });
        imagePicker.b(act,false);
    }
    /*打开用户信息页，返回用户是否提交*/
    private void isUserinfoNotNull(){
        // The result object is shared with the listener and filled only when request code 180
        // comes back.
        final JSONObject result=new JSONObject();
        try{
            WebViewActivity act=(WebViewActivity)cordova.getActivity();
			act.setResultListener(new WebViewActivity.ResultListener() {
				@Override
				public void onResult(int requestCode, int resultCode, Intent data) {
					// 180 must match the request code used to start UserInfoAct below; other codes
					// are ignored.
					if(180 == requestCode){
						try {
							if (resultCode == Activity.RESULT_OK) {
								result.put("", "0000");
								result.put("", "");
								callbackContext.success(result.toString());
							}else{
								result.put("", "-1");
								result.put("", "用户没有提交");
								callbackContext.error(result.toString());
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
			});
            // Opens the user-info page with type 1 for result 180. RESULT_OK replies success
            // "0000"; anything else replies error "-1".
            IntentUtils.builder(act,UserInfoAct.class).putExtra("type", 1).startActivity(180);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 分享微信
     * @param arg
     */
    private void shareToThirdDirect(final JSONArray arg){
        try {
            JSONObject args = arg.optJSONObject(0);
            // With no argument object, the error carries the JSONObject itself rather than its
            // string form.
            if(args==null){
                JSONObject json = new JSONObject();
                json.put("", "-1001");
                json.put("", "没有输入对象");
                callbackContext.error(json);
                return;
            }
            // type 0, which is also the default for a missing key, shares to chat; any other
            // value, such as 1, shares to the circle.
            int type=args.optInt("type");
            String shareContent = args.optString("shareContent");
            String shareUrl = args.optString("shareUrl");
            String shareTitle = args.optString("shareTitle");
            if (TextUtils.isEmpty(shareTitle))shareTitle = shareContent;//如果标题为空，则使用文本内容当标题
            String avatarUrl = args.optString("avatarUrl");

            WxShare.ShareBuilder shareBuilder = WxShare.newBuilder(cordova.getActivity());
            WxShare.WebPageBuilder webPageBuilder = shareBuilder.webPageBuilder().
                    setWebpageUrl(shareUrl).setTitle(shareTitle).setDescription(shareContent);
            if(TextUtils.isEmpty(avatarUrl)){
                webPageBuilder.setThumbResource(R.drawable.lanucher_logo);
            }
            else{
                webPageBuilder.setHtmlUrl(avatarUrl);
            }
            // The share is sent at once, without waiting for a status from the loading UI.
            shareBuilder.setScene(type==0? WxShare.Scene.CHAT : WxShare.Scene.CIRCLE).send();
            // onStatus does nothing here; the page is answered from onResult, with "0000" or
            // "-1001", through success().
            final LoadingManager loading = LoadingManager.create(cordova.getActivity());
            loading.setListener(new ProgressListener() {
                @Override
                public void onStatus(int status) {
                }
                @Override
                public void onResult(boolean success, String msg) {
                    loading.setListener(null);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("", success?"0000":"-1001");
                        json.put("", success?"":"");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(json.toString());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 闪光灯
     * @param arg
     */
    private void carameLight(final JSONArray arg){
        try {
            JSONObject args = arg.optJSONObject(0);
            if(args==null){
                JSONObject json = new JSONObject();
                json.put("", "-1");
                json.put("", "没有输入对象");
                callbackContext.error(json.toString());
                return;
            }
			// The flag defaults to false and is passed to the host's setEnabledFlag; the page gets
			// no reply unless the argument object is missing.
			boolean enabled = args.optBoolean("",false);
			try {
				if (cordova.getActivity() instanceof PluginListener) {
					((PluginListener)cordova.getActivity()).setEnabledFlag(enabled);
				}else if (cordova instanceof PluginListener) {
					((PluginListener)cordova).setEnabledFlag(enabled);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 微信支付
     * @param arg
     */
    private void wxPay(final JSONArray arg){
        try {
            JSONObject args = arg.optJSONObject(0);
            if(args==null){
                JSONObject json = new JSONObject();
                json.put("", "-1");
                json.put("", "没有输入对象");
                callbackContext.error(json.toString());
                return;
            }
            // Both outcomes reply through success(). onComplete sends "0000", and onProgress sends
            // the error code as a string together with a message for -2 (user cancelled) or -1
            // (account problem).
            ActionCallback actionCallback=new ActionCallback() {
                @Override
                public void onComplete() {
                    try {
                        JSONObject json = new JSONObject();
                        json.put(ACTION_EMPTY, "0000");
                        json.put(ACTION_EMPTY, "");
                        callbackContext.success(json.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onProgress(int errCode) {
                    try {
                        JSONObject json = new JSONObject();
                        switch (errCode){
                            case -2:
                                json.put(ACTION_EMPTY, "用户取消支付");
                                break;
                            case -1:
                                json.put(ACTION_EMPTY, "您的微信账号异常");
                                break;
                            default:
                                json.put(ACTION_EMPTY, "");
                                break;
                        }
                        // The code is turned into text, so -2 becomes "-2".
                        json.put(ACTION_EMPTY, errCode+"");
                        callbackContext.success(json.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            try {
				// Passes the page's JSON and the callback to the host, which reports back through
				// onComplete or onProgress.
				if (cordova.getActivity() instanceof PluginListener) {
					((PluginListener)cordova.getActivity()).handleJsonWithCallback(args,actionCallback);
				}else if (cordova instanceof PluginListener) {
					((PluginListener)cordova).handleJsonWithCallback(args,actionCallback);
				}
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Time of the last accepted invokeNativeAction call, in milliseconds; 0 lets the first call
	 * through.
	 */
	private long lastActionTime = 0;
    /**
     * 调用原生代码
     * @param arg
     */
    private void invokeNativeAction(final JSONArray arg){
		long currentTime = System.currentTimeMillis();
		//防止多次调用
		if(currentTime - lastActionTime < 2000){
			return;
		}else{
			lastActionTime = System.currentTimeMillis();
		}
		try {
            JSONObject args = arg.optJSONObject(0);
            if(args==null){
                // A missing argument object gives error "-1"; the call still counts for the 2000
                // ms window, because the time was already recorded.
                JSONObject json = buildResultJson("-1", "没有输入对象");
                callbackContext.error(json.toString());
                return;
            }
			try {
				// Logging runs in its own try so that a logging failure cannot stop the call from
				// reaching the host.
				LogUtils.d(arg);
			}catch (Exception e){
				e.printStackTrace();
			}

            // On success nothing is replied here; only an exception thrown by the host's
            // handleJson sends error "-2".
            try {
				if (cordova.getActivity() instanceof PluginListener) {
					((PluginListener)cordova.getActivity()).handleJson(args);
				}else if (cordova instanceof PluginListener) {
					((PluginListener)cordova).handleJson(args);
				}
            }catch (Exception e){
				e.printStackTrace();
				JSONObject json = buildResultJson("-2", "");
                callbackContext.error(json.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts the code under ACTION_EMPTY and the message under ACTION_EMPTY_ALT, letting
     * JSONException from put reach the caller.
     */
    private JSONObject buildResultJson(String code,String msg) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(ACTION_EMPTY, code);
        json.put(ACTION_EMPTY_ALT, msg);
        return json;
    }

}
