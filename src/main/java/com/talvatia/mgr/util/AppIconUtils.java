/*
 * Routes taps on home-screen icons and ad entries to a native screen, an in-app web view, a Taobao
 * page or a WeChat mini program. An icon's id is first looked up in the fixed table of
 * toNativeForAppId, and only ids it does not match fall through to allTypeAdClick, which requires
 * a network connection and a logged-in user and then branches on the model's type. For a type 1
 * web app that is not up to date, a download is enqueued. Its taskStart stores the resolved URL
 * and model on this instance, and taskEnd opens the web view. init must be called before any
 * instance method, because toasts, login redirects and launches all use mContext.
 */
package com.talvatia.mgr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvatia.mgr.WebAppManager;
import com.talvatia.mgr.act.EggScanAct;
import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.act.UtilityCostAct;
import com.talvatia.mgr.activity.InsureActivity;
import com.talvatia.mgr.activity.LotteryActivity;
import com.talvatia.mgr.activity.MobileRechargeActivity;
import com.talvatia.mgr.activity.PickUpPackActivity;
import com.talvatia.mgr.activity.TransactionRecordListActivity;
import com.talvatia.mgr.activity.UtilityCostActivity;
import com.talvatia.mgr.activity.WaterCostActivity;
import com.talvatia.mgr.g.DownloadManager;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.AppModel;
import com.talvatia.mgr.model.BaseAdModel;
import com.talvatia.mgr.model.HomeIconModel;
import com.talvatia.mgr.wxapi.WxMiniProgramLauncher;

import org.json.JSONException;
import org.json.JSONObject;

public class AppIconUtils{

    /**
     * Null until init is called; every instance method that shows a toast or starts a screen
     * dereferences it.
     */
    private Context mContext;
    private AppIconUtils() {
    }

    /**
     * Returns a new object on each call rather than a shared one, so init must be called on the
     * same returned instance that is then used for clicks.
     */
    public static AppIconUtils getInstance() {
        return new AppIconUtils();
    }

    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * goWeb, url and model belong to the instance that set them, so each instance keeps its own
     * pending launch.
     */
    private boolean goWeb = false;
    private String url = "";
    private BaseAdModel model;
    private Toast toast;

    /**
     * Clears goWeb before launching, so the stored page opens at most once per setDataAndUrl call;
     * a second taskEnd with no new call does nothing.
     */
    private synchronized void StartWebAfterDownloadFinish() {
        if (goWeb) {
            goWeb = false;
            goWebViewActivity(model, url);
        }
    }

    /**
     * No login or network check runs before the native lookup here; that check happens only inside
     * allTypeAdClick, once the id has missed the table.
     */
    public void clickAppIcon(HomeIconModel appModel) {
        if(!toNativeForAppId(appModel.getId(),mContext)){
            allTypeAdClick(appModel);
        }
    }

    /**
     * Takes a position in WebAppManager's second app list and returns silently when the list is
     * null or the position is past its end. Login and network are checked before native routing,
     * so a logged-out user is sent to LoginAct even for a native id.
     */
    public void ClickAppIcon(int i){
        if(WebAppManager.getAppModels2()==null||WebAppManager.getAppModels2().size()<=i)
            return;
        if(!checkLoginAndNetwork())
            return;

        // The cast requires every entry in that list to be an AppModel.
        AppModel appModel=(AppModel)WebAppManager.getAppModels2().get(i);
        LogUtil.e("check","位置index="+i);
        if(!toNativeForAppId(appModel.getId(),mContext)){
            allTypeAdClick(appModel);
        }
    }



    /**
     * Returns true when the id was handled by opening a native screen, and false so the caller can
     * fall back to generic handling. For example, id 4 opens UtilityCostActivity with app_id 4,
     * while id 5 matches no case and returns false.
     */
    public static boolean toNativeForAppId(int appId,Context context){
        switch (appId){
            case 1://手机充值
                ToApp.toRechage(context);
                return true;
            case 3://彩票
                ToApp.toLottery(context);
                return true;
            case 4://水电费
                ToApp.toHydropower(context);
                return true;
            case 11://捡拾包
                ToApp.toPickUpPack(context);
                return true;
            case 12:
                ToApp.toKuanDai(context);
                return true;
            case 13://滴滴
                ToApp.toDIDI(context);
                return true;
            case 16://便利用户购
                ToApp.toConvenience(context);
                return true;
            case 101://我的订单
                ToApp.toMyOrderList(context);
                return true;
            // Id 102 is delegated to UserSession.open instead of a ToApp helper.
            case 102:
                UserSession.open(context);
                return true;
            default:
                break;
        }
        return false;
    }



    /**
     * Static launchers with one method per native destination, each starting its screen from the
     * given context.
     */
    public static class ToApp{
        /**
         * 便利用户购
         */
        public static void toConvenience(Context context) {
            IntentUtils.builder(context, UtilityCostAct.class).startActivity();
        }
        /**
         * 捡拾包
         */
        public static void toPickUpPack(Context context) {
            IntentUtils.builder(context, PickUpPackActivity.class).needLogin(false).startActivity();
        }

        /**
         * 我的订单
         */
        public static void toMyOrderList(Context context) {
            context.startActivity(new Intent(context, TransactionRecordListActivity.class));
        }

        /**
         * 手机充值
         */
        public static void toRechage(Context context) {
            IntentUtils.builder(context, MobileRechargeActivity.class).needLogin(false).putExtra("app_id", 1).startActivity();
        }
        /**
         * 水电费
         */
        public static void toHydropower(Context context) {
            IntentUtils.builder(context, UtilityCostActivity.class).needLogin(false).putExtra("app_id", 4).startActivity();
        }
        public static void toLottery(Context context) { context.startActivity(new Intent(context, LotteryActivity.class)); }

        /**
         * Opens WaterCostActivity with PAYMENT_TYPE 3 and the same app_id 4 that the utility bill
         * screen uses.
         */
        public static void toKuanDai(Context context) {
            Intent intent = new Intent(context,  WaterCostActivity.class);
            intent.putExtra("PAYMENT_TYPE", 3);
            intent.putExtra("app_id", 4);
            context.startActivity(intent);
        }
        /**
         * 保险
         */
        public static void toInsure(Context context,String indexUrl,BaseAdModel model) {
            // The model's data travels through the static Constants.DATA field rather than an
            // intent extra, so each call overwrites the value left by the previous one.
            Constants.DATA=model.getData();
            IntentUtils.builder(context, InsureActivity.class).needLogin(false)
                    .putExtra("web_app_index_url", indexUrl)
                    .putExtra("title_text",model.getBarName())
                    .putExtra("need_title", model.isShowBar())
                    .putExtra("title_color", model.getBarColor())
                    .putExtra("title_text_color", model.getBarFontColor())
                    .startActivity();
        }

        public static void toFuyuBao(Context context,BaseAdModel model) {
            WebViewUtils.goWebView(context, model.getActionAddr(), model );
        }

        //滴滴打车
        public static void toDIDI(Context context) {
            boolean cebar = true;
            // Appends the current latitude and longitude from LocationUtil as the fromlat and
            // fromlng query parameters.
            String url = "http://webapp.diditaxi.com.cn/?channel=1335&maptype=baidu&fromlat="
                    + LocationUtil.getInstance().getLat() + "&fromlng=" + LocationUtil.getInstance().getLnt();
            // Shows the title bar with a fixed title, no page data, native calls off and null bar
            // colours.
            WebViewUtils.goWebView(context, url, null, cebar, "滴滴打车", false,null,null);
        }

        /**
         * 扫码业务
         */
        public static void toScan(Context context){
            IntentUtils.builder(context, EggScanAct.class).startActivity();
        }

    }

    /**
     * A null or empty URL is ignored. The model must be non-null, because its data and title bar
     * settings are read for the launch.
     */
    public void goWebViewActivity(BaseAdModel model, String url) {
        if(TextUtils.isEmpty(url))
            return;
        WebViewUtils.goWebView(mContext, url, model.getData(), model.isShowBar(), model.getBarName(), model.isInvokeNative(),model.getBarColor(),model.getBarFontColor());
    }
    /**
     * 检测经纬度是否存在
     *
     * @param lat 纬度
     * @param lnt 经度
     * @return true存在，false不存在
     */
    public static boolean checkLatLntExist(String lat, String lnt) {
        // Returns true only when both strings are non-null and non-empty.
        return !(lat == null || "".equals(lat) || lnt == null || "".equals(lnt));
    }
    /**
     * Stores a pending launch that StartWebAfterDownloadFinish consumes once the download ends.
     */
    public void setDataAndUrl(String url, BaseAdModel model) {
        this.url = url;
        this.model = model;
        this.goWeb = true;
    }
    private void startActivity(Intent intent){
        mContext.startActivity(intent);
    }
    /**
     * Network is checked before login, so an offline user sees the toast and is not redirected to
     * the login screen.
     */
    private boolean checkLoginAndNetwork(){
        if (NetworkUtil.getNetworkType() == NetworkUtil.NO_NET_CONNECT) {
            showTextToast("请检查网络连接");
            return false;
        }
        if(!checkLogin())
            return false;
        return true;
    }
    public void showTextToast(String message) {
        // Keeps one Toast per instance, so a repeated message replaces the text of the existing
        // toast rather than creating another.
        if (toast == null) {
            toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
    private boolean checkLogin(){
        // Besides returning false, this starts LoginAct as a side effect.
        if(!UserSession.isLogin()){
            this.startActivity(new Intent(mContext, LoginAct.class));
            return false;
        }
        return true;
    }

    /**
     * A null model is ignored; otherwise the model's own action address is used.
     */
    public void allTypeAdClick(BaseAdModel appModel){
        if(appModel==null)
            return;
        allTypeAdClick(appModel,appModel.getActionAddr());
    }
    public void allTypeAdClick(BaseAdModel appModel,String actionAddr){
            if(!checkLoginAndNetwork())
            return;
        LogUtil.e("check", "type=" + appModel.getType() + "\n"
                + "actionAddr=" + actionAddr + "\n" + "data=" + appModel.getData());
        // A null address, "{}" and WeChat article links are dropped without any message, after the
        // login and network check has already run.
        if (actionAddr == null || "{}".equals(actionAddr)||actionAddr.startsWith("http://mp.weixin")) {
            return;
        }
            switch (appModel.getType()) {
                case 1:
                    if (DownloadManager.getInstance().isUpToDate(appModel)) {
                        if (!(actionAddr.startsWith("file") || actionAddr.startsWith("http") ||
                                actionAddr.equals("https") || actionAddr.equals("www")))
                            actionAddr = "file://" + WebAppManager.getWebAppsDir() + appModel.getFolder() + "/" + actionAddr;
                        goWebViewActivity(appModel, actionAddr);
                    } else {
                        // When the copy is not current, download repeats the same resolution in
                        // taskStart and opens the page after taskEnd.
                        download(appModel, actionAddr);
                    }
                    break;
                case 2:
                    // Type 2 opens actionAddr as given, with no local resolution.
                    goWebViewActivity(appModel, actionAddr);
                    break;
                case 3:
                    try {
                        // Type 3 picks a native screen from localAppType in the model's data JSON.
                        // Empty data parses as {}, which matches no branch, so nothing opens;
                        // malformed JSON is only printed.
                        JSONObject jo = new JSONObject(TextUtils.isEmpty(appModel.getData()) ? "{}" : appModel.getData());
                        String localAppType = jo.optString("localAppType");
                        LogUtil.e("check","localAppType="+localAppType);
                        if("1".equals(localAppType)){//捡拾包
                            ToApp.toPickUpPack(mContext);
                        }else if("2".equals(localAppType)||"4".equals(localAppType)){//水电费等
                            ToApp.toHydropower(mContext);
                        }else if("3".equals(localAppType)){//手机充值
                            ToApp.toRechage(mContext);
                        }else if ("zzbx".equals(localAppType)){//保险
                            // For insurance, actionAddr is used as the index URL of the insurance
                            // screen.
                            ToApp.toInsure(mContext,actionAddr,appModel);
                        }else if("scan".equals(localAppType)){
                            ToApp.toScan(mContext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    // Type 4 opens the link through the Taobao builder only when the context is an
                    // Activity; any other context does nothing.
                    if (mContext instanceof Activity) {
                        Activity activity = (Activity) mContext;
                        TaobaoUtils.getInstance().getBuilder(activity)
                                .url(actionAddr)
                                .build();
                    }
                    break;
                case 5:
                    // This passes the model's own action address, not the actionAddr argument.
                    WxMiniProgramLauncher.launch(mContext,appModel.getData(),appModel.getActionAddr());
                    break;
                // Any other type is ignored.
                default:
                    break;
            }


    }
    /**
     * Enqueues the web app download. The listener is an anonymous inner class, so setDataAndUrl
     * and StartWebAfterDownloadFinish act on the pending state of this instance.
     */
    private void download(final BaseAdModel appModel, final String url) {
        DownloadManager dm = DownloadManager.getInstance();
        dm.enqueue(mContext, appModel, new DownloadManager.TaskListener() {

            @Override
            public void taskStart() {
                if (url == null) {
                    return;
                }
                // Uses the same rule as the type 1 branch: file and http addresses are kept, and
                // any other address is resolved under the app's folder.
                if (url.startsWith("file")
                        || url.startsWith("http") ||
                        url.equals("https") || url.equals("www")) {
                    setDataAndUrl(url, appModel);
                } else {
                    String js1 = "file://" + WebAppManager.getWebAppsDir()
                            + appModel.getFolder() + "/" + url;
                    setDataAndUrl(js1, appModel);
                }
            }

            @Override
            public void taskError() {

            }

            @Override
            public void taskEnd() {
                // Opens the web view only if taskStart stored a pending launch.
                StartWebAfterDownloadFinish();
            }
        });
    }
}
