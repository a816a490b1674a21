/*
 * Base class for the app's screens, built on FragmentActivity. onCreate registers the activity
 * with ActivityCollector, starts push, sets up screen metrics and creates the handler, message
 * dialog and loading dialog. onResume makes it FyApplication.currentActivity, recreates a released
 * dialog helper and shows the agreement line. setContentLayout and setContentWithTitle wrap a page
 * layout under a title bar and keep the wrapper in rootLayout for the status bar and background
 * helpers. startActivity sends users who are not logged in to LoginAct and records the intended
 * target. finish, onKeyDown and onDestroy release the message dialog, and onDestroy also cancels
 * requests tied to the activity.
 */
package com.talvatia.mgr.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.LoginAct;
import com.talvatia.mgr.dialog.DialogManager;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.http.ApiRequest;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.push.PushManager2;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.IntentUtils;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.NetworkUtil;
import com.talvatia.mgr.util.SystemUtil;
import com.talvatia.mgr.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity层次结构最抽象的实现
 */
public abstract class AbstractActivity extends FragmentActivity implements Constants.TransKeyConstants,
        Constants.TransRequestKeys {
    private static boolean enabled = true;
    public static InputMethodManager inputMethodManager;
    /**
     * Static and shared by every screen; showExplain builds the default agreement title from this
     * string, so changing it changes the title on every page.
     */
    public static int appNameRes = R.string.app_name;

    protected Handler handler;

    public DialogManager messageBar;
    protected LoadingDialog loadingHelper;

    protected ViewGroup rootLayout;//activity根布局

    protected TextView titleView;
    /** String resource of the page title, set by pages before they lay out their content. */
    protected int titleResId;
    protected CheckBox agreementCheckBox;
    private List<String> extraList;
    private boolean checkedFlag = false;

    /**
     * Uses getClass(), so it holds the subclass's simple name, not "AbstractActivity".
     */
    protected String className = getClass().getSimpleName();

    private int retryCount = 10;

    private Class<?> targetClass = null;

    /**
     * Rebuilds default configuration values on every call, so for example fontScale is back to 1
     * and the system font size setting does not scale sp text.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults();
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        return resources;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * The dialog helpers are created here, and ensureHelpers recreates them on resume if
     * releaseMessageBar has cleared them since.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        LogUtil.e("AbstractActivity", getClass().getName() + "--onCreate");
        ActivityCollector.addActivity(this);
        PushManager2.startPush(this);
        ViewUtils.initScreen(this);
        SystemUtil.getScreen(this);
        handler = new Handler();
        messageBar = new DialogManager(this);
        loadingHelper = new LoadingDialog(this);
        // Only the first created activity is stored here; later ones become current in onResume,
        // which sets the field unconditionally.
        if (FyApplication.currentActivity == null) {
            FyApplication.currentActivity = this;
        }
     }

    //实现标题和内容
    protected void setContentWithTitle(int layoutId, String titleString) {
        // The title layout must contain R.id.trans_title. The title bar takes the fixed
        // title_status_bar_height and the content fills the rest. setTitleText depends on
        // titleView being set here or in setContentLayout.
        setTheme(R.style.MainTheme_NoTitleBar);
        // The theme is set before inflating so the inflated views pick it up; the page layout's
        // root must be a ViewGroup because of the cast.
        ViewGroup content = (ViewGroup) View.inflate(this, layoutId, null);
        View titleBarView = View.inflate(this, R.layout.new_style_title_bar, null);
        LinearLayout wrapLayout = new LinearLayout(this);
        wrapLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.title_status_bar_height));
        wrapLayout.addView(titleBarView, titleParams);

        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        wrapLayout.addView(content, childParams);
        LinearLayout.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(wrapLayout, wrapLayoutParams);

        titleView = (TextView) findViewById(R.id.trans_title);
        titleView.setText(titleString);
        // Storing the wrapper lets setStatusBarFit and setRootBackground work on the whole page,
        // title bar included.
        this.rootLayout=wrapLayout;
    }

    /**
     *  沉浸式状态栏
     */
    protected void setStatusBarFit() {
        // Below KITKAT nothing happens. When no wrapper was stored, the first child of the
        // window's content view is used instead.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            if(rootLayout==null){
                ViewGroup mContentView = (ViewGroup) ((ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content));
                rootLayout = (ViewGroup) mContentView.getChildAt(0);
            }
            if(rootLayout!=null){
                // fitsSystemWindows pads the root by the status bar height, so content is not
                // drawn under the translucent status bar set just below.
                rootLayout.setFitsSystemWindows(true);
                rootLayout.setClipToPadding(true);
                Window window = getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            }
        }
    }
    /**
     * Requires rootLayout, so it must run after setContentLayout, setContentWithTitle or
     * setStatusBarFit has set it.
     */
    public  void setRootBackground(int color){
        this.rootLayout.setBackgroundColor(color);
    }

    protected void setContentLayout(int layoutId, int titleId, String titleString) {
        // Passing the opr_title_bar layout takes the setContentWithTitle path with its fixed title
        // bar layout; any other title layout is inflated as given, and it must also contain
        // R.id.trans_title.
        if(titleId == R.layout.opr_title_bar){
            setContentWithTitle(layoutId,titleString);
        }else{
            setTheme(R.style.MainTheme_NoTitleBar);
            ViewGroup content = (ViewGroup) View.inflate(this, layoutId, null);
            View titleBarView = View.inflate(this, titleId, null);
            LinearLayout wrapLayout = new LinearLayout(this);
            wrapLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.title_status_bar_height));
            wrapLayout.addView(titleBarView, titleParams);

            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            wrapLayout.addView(content, childParams);
            LinearLayout.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            setContentView(wrapLayout, wrapLayoutParams);

            titleView = (TextView) findViewById(R.id.trans_title);
            titleView.setText(titleString);
            this.rootLayout=wrapLayout;

        }

    }
    /**
     *  为 Activity 设置 status bar 的颜色
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        // Below KITKAT the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色
            View statusBarView = createStatusBarView(activity, colorId);
            // The colored bar is appended to the decor view; createStatusBarView uses colorId
            // directly as the background color value.
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            //添加statusBarView到布局中
            decorView.addView(statusBarView);
            //设置fitsSystemWindows
            ViewGroup rootView = (ViewGroup) activity.findViewById(R.id.title);
            // The padding goes to the grandparent of the R.id.title view, and only when that view
            // and both ancestors exist.
            if(rootView!=null&&rootView.getParent()!=null&&(ViewGroup)rootView.getParent().getParent()!=null){
                ((ViewGroup)rootView.getParent().getParent()).setFitsSystemWindows(true);
                ((ViewGroup)rootView.getParent().getParent()).setClipToPadding(true);
            }

        }
    }
    /**
     *  为 Activity 设置 status bar 的透明
     */
    public static void setStatusBarTranslucent(Activity activity) {
        // Unlike setStatusBarColor, this assumes android.R.id.content has a first child and that
        // the child is a ViewGroup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置fitsSystemWindows
            ViewGroup mContentView = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup rootView = (ViewGroup) mContentView.getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }
    /**
     * 生成一个和StatusBar大小相同的彩色矩形条
     */
        private static View createStatusBarView(Activity activity, int color) {
        // 绘制一个和状态栏一样高的矩形
        int identifier = activity.getResources().getIdentifier("status_bar_height","dimen", "android");
        // The status bar height is read from the system "status_bar_height" dimension in pixels
        // and used as the bar's height.
        int t = activity.getResources().getDimensionPixelSize(identifier);
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, t);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * Launches the intent as given when the user is logged in. When not, a caller that is not
     * LoginAct has the intent retargeted to LoginAct with the original class name put under
     * from_activity; for example starting PayAct from HomeAct opens LoginAct with from_activity
     * set to PayAct's full name. An implicit intent has no component, so from_activity is null.
     */
    @Override
	public void startActivity(Intent intent) {
        String targetClassName = null;
        if (intent.getComponent() != null) {
            targetClassName = intent.getComponent().getClassName();
        }
        if (!UserSession.isLogin()) {
            int paymentType = intent.getIntExtra("PAYMENT_TYPE", -1);
            // When the caller is itself LoginAct, the collected LoginAct instances are finished
            // first, and its intent keeps its own target.
            if (this.getClass().getSimpleName().equals("LoginAct")) {
                ActivityCollector.finishActivities(LoginAct.class);
            } 
            if (!(this instanceof LoginAct)) {
                intent.setClass(this, LoginAct.class);
            }
            if (paymentType != -1) {
            	intent.putExtra("PAYMENT_TYPE", paymentType);
            }
            intent.putExtra("from_activity", targetClassName);
		}
        super.startActivity(intent);
        // initView runs after every launch through this method and through both direct variants
        // below.
        initView();
	}

    /**
     * Both variants skip the login check above; checkNetworkAvailable uses this one to open system
     * settings without being redirected to login.
     */
    public void startActivityDirect(Intent intent) {
        super.startActivity(intent);
        initView();
    }

    public void startActivityUnchecked(Intent intent) {
        super.startActivity(intent);
        initView();
    }

    protected void initView() {}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event finishes the page, releasing the message dialog first;
		// super still handles the key afterwards.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			releaseMessageBar();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
        LogUtil.i("AbstractActivity",getClass().getSimpleName()+"--onResume");
        FyApplication.currentActivity = this;
		super.onResume();
		showExplain();
		// Needed because releaseMessageBar sets messageBar to null, for example after back or
		// finish, and later calls on this page expect one to exist.
		ensureHelpers();
        com.e.a.a(className);
        com.e.a.b(this);
    }

    @Override
    protected void onPause() {
        // Only the timer is stopped on pause; the dialog itself is cancelled in releaseMessageBar
        // and onDestroy.
        if (messageBar != null) {
            messageBar.cancelTimer();
        }
        super.onPause();
        com.e.a.b(className);
        com.e.a.c(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

	private void ensureHelpers() {
        if (messageBar == null) {
            messageBar = new DialogManager(this);
        }
        if (loadingHelper == null) {
            loadingHelper = new LoadingDialog(this);
        }
    }
	
	@Override
	protected void onDestroy() {
        LogUtil.e("check", getClass().getName() + "!onDestroy");
        if (messageBar != null) {
            messageBar.cancelTimer();
            messageBar.cancel2();
        }
        // Requests this activity made through ApiRequest are cancelled before destruction.
        ApiRequest.cancelActivityRequests(this);
        super.onDestroy();
    }

	protected boolean checkEncryptResult(int result) {
		// Maps the result code: 1 is success, -1 shows a toast and fails, and any other value
		// fails without a message.
		switch (result) {
		case 1:
			return true;
		case -1:
			Toast.makeText(this, "加密失败", Toast.LENGTH_SHORT).show();
			return false;
		default:
			return false;
		}
	}

	public void onRightTopBtnClick(View view) {
		
	}
	
	@Override
	public void finish() {
        // Hides the soft keyboard using this window's token before the page closes.
        FyApplication.getInputMethodManager().hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        releaseMessageBar();
        super.finish();
        // After this page finishes, the collector is asked to finish activities of the same class
        // too; subclasses then get onFinishCleanup.
        ActivityCollector.finishActivities(this.getClass());
        onFinishCleanup();
    }

	protected void releaseMessageBar() {
        if (messageBar != null) {
            messageBar.cancelTimer();
            messageBar.cancel2();
        }
        messageBar = null;
    }

    protected void onFinishCleanup() {
    }

    protected final void noOperation() {
    }

    public String actionType = null;
    protected String explainTitle = "";
    public void showExplain() {
        // Runs on every resume. The agreement line is shown only if both explain views exist, and
        // agreementCheckBox is null on pages without the read_talvatia_xieyi box.
        View linearLayout =findViewById(R.id.explain_layout);
        View textView = findViewById(R.id.yishua_explain);
        agreementCheckBox = (CheckBox) findViewById(R.id.read_talvatia_xieyi);

        if (linearLayout != null && textView != null) {
            linearLayout.setVisibility(View.VISIBLE);
            TextView explainView = (TextView) textView;

            explainTitle = "《" + getString(appNameRes) + "业务说明》";
            // actionType "noCardPay" replaces the app-named title with a different agreement
            // title. The text is grey "已阅读并同意" followed by the underlined blue title.
            if ("noCardPay".equals(actionType)) {
                explainTitle = "《星付快捷支付服务协议》";
            }
            explainView.setText(Html.fromHtml("<font color='" + "#666666"
                    + "'>已阅读并同意</font>" + "<font color='" + "#2076ba" + "'>" + "<U>"
                    + explainTitle + "</U>" + "</font>"));
            explainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The explain page opens only with a network and a non-null actionType;
                    // needLogin(false) lets users who are not logged in read it.
                    if (checkNetworkAvailable() && actionType != null) {
                        trackPaymentEvent();
                        IntentUtils.builder(AbstractActivity.this, ExplainActivity.class)
                                .putExtra("explainAction", actionType)
                                .needLogin(false)
                                .startActivity();
                    }
                }
            });
        }
    }

    private void trackPaymentEvent() {
        try {
            // Picks the event by the subclass's simple name, so renaming those classes stops their
            // events.
            if (getClass().getSimpleName().equals("BindCardPayActivity")) {
                MobclickAgent2.onEvent(this, "bindcard_cardverify_deal");
                com.e.a.a(this, "bindcard_cardverify_deal");
            } else if (getClass().getSimpleName().equals("MobileRechargeActivity")) {
                MobclickAgent2.onEvent(this, "payphone_bill_deal");//充话费
                com.e.a.a(this, "payphone_bill_deal");
            } else if (getClass().getSimpleName().equals("WaterCostActivity")) {
                // PAYMENT_TYPE values 0 to 3 map to water, electricity, gas and broadband events;
                // other values record nothing, and missing extras throw into the catch below.
                switch (getIntent().getExtras().getInt("PAYMENT_TYPE")) {
                    case 0:
                        com.e.a.a(this, "paywater_deal");
                        MobclickAgent2.onEvent(this, "paywater_deal"); //缴纳水费
                        break;
                    case 1:
                        com.e.a.a(this, "payelectricity_deal");
                        MobclickAgent2.onEvent(this, "payelectricity_deal");//缴纳电费
                        break;
                    case 2:
                        com.e.a.a(this, "payfuelgas_deal");
                        MobclickAgent2.onEvent(this, "payfuelgas_deal");//缴纳燃气费
                        break;
                    case 3:
                        com.e.a.a(this, "paybroad_deal");
                        MobclickAgent2.onEvent(this, "paybroad_deal");//缴纳宽带费
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requires showExplain to have found read_talvatia_xieyi; agreementCheckBox is null otherwise.
     */
    protected final boolean checkAgreementChecked() {
        // Shows an alert naming the current explainTitle when unchecked, then returns the box
        // state, so callers just stop on false.
        if (!agreementCheckBox.isChecked()) {
            messageBar.showAlert("请先阅读" + explainTitle);
        }
        return agreementCheckBox.isChecked();
    }

    /**
     * 网络状态判断返回true或false
     */
    public boolean checkNetworkAvailable() {
        // A network type of -1 counts as offline. The method returns false at once while the
        // dialog stays open, so a later choice in the dialog does not change this result.
        if (-1 == NetworkUtil.getNetworkType()) {
            this.messageBar.showMessageRes(R.string.no_netwrok)
                    .setButtonCount(2)
                    .cancelable(false)
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageBar.cancel2();
                            Intent intent1 = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                            // Goes through startActivityDirect so the settings screen opens even
                            // when the user is not logged in.
                            startActivityDirect(intent1);
                        }
                    })
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageBar.cancel2();
                        }
                    })
                    .show();
            return false;
        } else

            return true;
    }

    public static boolean isDemoCode(String value) {
        // Null or empty input is false; otherwise it is true only for the exact string "5098".
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return "5098".equals(value);
    }

    /** FFFF is the code of a request that got no answer, so the result is not known yet. */
    protected boolean isTimeoutCode(String code) {
        return "FFFF".equals(code);
    }

    public static String translateErrorMessage(String errMsg) {
        String rs = "";
        if (errMsg == null) {
            rs = "";
        } else {
            rs = errMsg;
        }
        // The checks are case-sensitive substring matches, so "Connection refused" becomes the
        // network hint but "timeout" in lower case does not. A null message ends as "".
        String[] mLIST = {"hostname", "refused", "Timeout", "host", "404"};
        for (int i = 0; i < mLIST.length; i++) {
            if (rs.contains(mLIST[i])) {
                rs = "网络不稳定，请检验您的网络连接！";
                break;
            }
        }
        // Only the exact text "登录超时" gets the longer re-login hint; longer messages containing it
        // pass through unchanged.
        if (rs.equals("登录超时")) {
            rs = "登录超时,请您重新登录。";
        }
        // These two exact host names, when returned as the message, are also replaced by the
        // network hint.
        if (rs.equals("www-1.pay-service.example") || rs.equals("m.pay-service.example")) {// 域名无法解析
            rs = "网络不稳定，请检验您的网络连接！";
        }
        return rs;
    }

    public void showMessage(String msg) {
        FyApplication.getInstance().showToast(msg);
    }

    /**
     * Takes a View so it can be used directly as a click handler; it only finishes the page.
     */
    public void back(View view) {
        finish();
    }

    public void setRightTopText(String rightText) {
       TextView rightTextView = (TextView)findViewById(R.id.right_top_btn);
        // Pages without the right_top_btn view are left unchanged.
        if(rightTextView!=null){
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightText);
        }
    }

    protected boolean isVisible(View v) {

        return v.getVisibility() == View.VISIBLE;
    }

    protected boolean isWebModel() {
    	// A missing app_model_type extra counts as web mode; only "2" turns it off.
    	LogUtil.e("check", "is web ==  " + !"2".equals(getIntent().getStringExtra("app_model_type")));
        return !"2".equals(getIntent().getStringExtra("app_model_type"));
    }

    protected void startActivityByModel(Intent intent) {
        // Web mode uses startActivityForResult with request code 100, which does not pass through
        // the login redirect in startActivity.
        if (isWebModel()) {
            startActivityForResult(intent, 100);
        } else {
            startActivity(intent);
        }
    }

    protected void setTextSizeCompat(TextView view, int sp) {
        ViewUtils.setTextSize(view, sp);
    }

    protected void setViewSizeCompat(View view, int width, int height) {
        ViewUtils.setViewSize(view, width, height);
    }

	protected boolean checkNetworkAndLogin() {
	    // Short-circuits, so without a network the login check and its LoginAct launch are
	    // skipped.
	    return checkNetwork() && checkLogin();
	}
	
	protected boolean checkNetwork() {
		if (NetworkUtil.getNetworkType() == NetworkUtil.NO_NET_CONNECT) {
			showMessage("请检查网络连接");
			return false;
		}
		return true;
	}

	protected boolean checkLogin() {
        if (!UserSession.isLogin()) {
            // Goes through the overridden startActivity; as the user is not logged in, LoginAct is
            // opened with this page's login class name under from_activity.
            startActivity(new Intent(this, LoginAct.class));
            return false;

        }
        return true;
	}

    public void addExtra(String value) {
        // The list is created on the first call, so getExtraList returns null until something has
        // been added.
        if (extraList == null) {
            extraList = new ArrayList<String>();
        }
        extraList.add(value);
    }

    public List<String> getExtraList() {
        return extraList;
    }

    protected String transformText(String text) {
        return text;
    }
}
