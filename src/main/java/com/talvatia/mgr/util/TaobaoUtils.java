/*
 * Wraps the Alibc trade SDK so callers can open a trade page from an activity. init starts the SDK
 * asynchronously and sets the taoke params only once it reports success. getBuilder records the
 * activity in acts and returns a TbBuilder, which collects the page, show params, optional WebView
 * pieces and a callback. TbBuilder.build hands the builder to the singleton's private build, which
 * validates it, drops repeats within 2000 ms using the shared tbCurrentMillis, supplies a no-op
 * callback if none was given, and calls AlibcTrade.show. destory(Activity) tears the SDK down only
 * for activities recorded this way.
 */
package com.talvatia.mgr.util;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.talvatia.mgr.FyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述:淘宝入口
 */
public final class TaobaoUtils {
    /**
     * Epoch millis of the last accepted show; starting at 0 lets the first build pass the 2000 ms
     * check.
     */
    private long tbCurrentMillis = 0l;
    private static TaobaoUtils mInstance = null;

    /**
     * Values only mark presence; destory(Activity) tests for a non-null entry.
     */
    private Map<Activity, String> acts = new HashMap<Activity, String>();
    private TaobaoUtils() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static TaobaoUtils getInstance() {
        if (mInstance == null) {
            synchronized (TaobaoUtils.class) {
                if (mInstance == null) {
                    mInstance = new TaobaoUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 功能描述: 异步初始化SDK，成功后设置淘客参数
     *
     * @param: [app]
     * @return: void
     */
    public void init(final Application app) {
        // Taoke params are set only inside onSuccess, after the SDK reports that init finished.
        AlibcTradeSDK.asyncInit(app, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                AlibcTaokeParams taokeParams = new AlibcTaokeParams();
                taokeParams.pid = "YOUR_TAOKE_PID";
                taokeParams.subPid = "YOUR_TAOKE_PID";
                taokeParams.extraParams = new HashMap();
                taokeParams.extraParams.put("taokeAppkey","YOUR_APP_KEY");//阿里百川手机开放平台appKey
                AlibcTradeSDK.setTaokeParams(taokeParams);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed init is reported only as a toast with the message and code; nothing
                // retries it.
                FyApplication.getInstance().showToast(msg+",code="+code);
            }
        });
    }

    /**
     * 功能描述: 销毁商品信息
     *
     * @param: []
     * @return: void
     */
    public void destory() {
        AlibcTradeSDK.destory();
    }


    /**
     * Each call records the activity, so a later destory(act) for it tears the SDK down.
     */
    public TbBuilder getBuilder(Activity act) {
        remerberActivity(act);
        return new TbBuilder(act);
    }

    private void remerberActivity(Activity act) {
        acts.put(act, "act");
    }
    
    /**
     * 功能描述: 如果该Activity已被记住，则销毁并移除记录
     *
     * @param: [act]
     * @return: void
     */
    public  void destory(Activity act) {
        if (act == null) {
            return;
        }
        // Only activities recorded through getBuilder trigger teardown; a second call for the same
        // activity does nothing, because the entry has been removed.
        if (acts.get(act) != null) {
            destory();
            acts.remove(act);
        }

    }

    /**
     * Steps run in order: validate, throttle, default the callback, then show; a builder that
     * fails check leaves the timestamp unchanged.
     */
    private void build(TbBuilder tbBuilder) {
        if (!tbBuilder.check()) {
            return;
        }
        // Example: last show at 10000 and a click at 11500 give an offset of 1500 < 2000, so the
        // click is dropped; a click at 12100 gives 2100, passes and becomes the new mark.
        long offectMillis = System.currentTimeMillis() - tbCurrentMillis;
        if (offectMillis < 2000) {//请求商品连续点击时候出现，直接拦截点击
            return;
        }
        // The mark is taken before show runs, so clicks within the next 2 seconds are dropped even
        // if show fails.
        tbCurrentMillis = System.currentTimeMillis();
        // A no-op callback replaces null, so show always receives one.
        if (tbBuilder.alibcTradeCallback == null) {
            tbBuilder.alibcTradeCallback = new AlibcTradeCallback() {
                @Override
                public void onFailure(int code, String msg) {
                }

                @Override
                public void onTradeSuccess(AlibcTradeResult tradeResult) {
                }
            };
        }
        // With a WebView, the page is shown in it with the caller's clients, either of which may
        // be null; otherwise the overload without a view is used.
        if (tbBuilder.webView != null) {
            AlibcTrade.show(tbBuilder.activity, tbBuilder.webView, tbBuilder.webViewClient, tbBuilder.webChromeClient, tbBuilder.page, tbBuilder.showParams, null, tbBuilder.exParams, tbBuilder.alibcTradeCallback);
        } else {
            AlibcTrade.show(tbBuilder.activity, tbBuilder.page, tbBuilder.showParams, null, tbBuilder.exParams, tbBuilder.alibcTradeCallback);
        }
    }

    /**
     * Holds the arguments for one show call; each setter returns this for chaining.
     */
    public class TbBuilder {
        private WebView webView;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private Map<String, String> exParams;
        private AlibcShowParams showParams;
        private AlibcTradeCallback alibcTradeCallback;
        private AlibcBasePage page;

        private Activity activity;

        /**
         * Defaults: exParams carries isv_code set to the app's version name, and the show params
         * open natively with client type taobao_scheme; openType or showParams can change them.
         */
        public TbBuilder(Activity activity) {
            this.activity = activity;
            exParams = new HashMap();
            exParams.put("isv_code", SystemUtil.versionName);
            showParams = new AlibcShowParams(OpenType.Native, false);
            showParams.setClientType("taobao_scheme");

        }

        public TbBuilder webView(WebView webView) {
            this.webView = webView;
            return this;
        }

        /**
         * 1 selects native and 2 selects H5; any other value keeps the current open type.
         */
        public TbBuilder openType(int type) {
            switch (type) {
                case 1:
                    showParams.setOpenType(OpenType.Native);
                    break;
                case 2:
                    showParams.setOpenType(OpenType.H5);
                    break;
            }
            return this;
        }

        public TbBuilder webChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public TbBuilder webViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public TbBuilder alibcTradeCallback(AlibcTradeCallback alibcTradeCallback) {
            this.alibcTradeCallback = alibcTradeCallback;
            return this;
        }



        /**
         * url and page set the same field, so whichever is called last wins.
         */
        public TbBuilder url(String url) {
            page = new AlibcPage(url);
            return this;
        }

        public TbBuilder page(AlibcBasePage page) {
            this.page = page;
            return this;
        }

        /**
         * A null argument is ignored, so the constructor's defaults stay.
         */
        public TbBuilder showParams(AlibcShowParams showParams) {
            if (showParams != null) {
                this.showParams = showParams;
            }
            return this;
        }

        /**
         * page is set only through url or page, so a builder on which neither was called never
         * shows.
         */
        private boolean check() {
            if (activity == null) {
                return false;
            }
            if (page == null) {
                return false;
            }
            return true;
        }

        /**
         * The request is dropped silently if check fails or if it comes within 2 s of the last
         * show.
         */
        public void build() {
            TaobaoUtils.getInstance().build(this);
        }
    }


}
