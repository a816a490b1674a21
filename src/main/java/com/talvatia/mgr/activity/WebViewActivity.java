/*
 * Hosts a Cordova web page whose URL comes from the "web_app_index_url" extra, with an optional
 * native title bar and an optional auto-close countdown. onCreate reads the extras, picks a
 * layout, calls init to wire the CordovaWebView and its clients, then loads the URL. Page events
 * reach onMessage, which toggles the error view and records the first and current URLs and the
 * page count that the back button uses. Plugin calls through PluginListener are moved onto the UI
 * thread with runOnUiThread. Their results come back through onActivityResult and a pay-result
 * broadcast receiver, and onDestroy tears down the timer, receiver, torch and web view.
 */
package com.talvatia.mgr.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ali.auth.third.ui.context.CallbackContext;
import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.model.OpenBoxModel;
import com.talvatia.mgr.model.OpenNewPageModel;
import com.talvatia.mgr.model.WebBarMoldel;
import com.talvatia.mgr.plugin.PluginListener;
import com.talvatia.mgr.plugin.callback.ActionCallback;
import com.talvatia.mgr.push.PushManager2;
import com.talvatia.mgr.util.AppIconUtils;
import com.talvatia.mgr.util.CarameLightUtil;
import com.talvatia.mgr.util.Constants;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.NetworkUtil;
import com.talvatia.mgr.util.OpenBoxUtil;
import com.talvatia.mgr.util.TaobaoUtils;
import com.talvatia.mgr.util.ViewUtils;
import com.talvatia.mgr.util.WebViewUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.DroidGap;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.api.CordovaInterface;
import org.json.JSONObject;

/**
 * Implements CordovaInterface itself, so the web and chrome clients built with this activity call
 * back into it.
 */
public class WebViewActivity extends DroidGap implements PluginListener, CordovaInterface {
	private String appUrl = "";

	private ResultListener resultListener;
	private CordovaWebViewClient webViewClient;
	private CordovaChromeClient chromeClient;
	private WxPayReceiver wxReceiver;
	/**
	 * Read only by onBackPressed; when true, back ends the activity through endActivity instead of
	 * the default back handling.
	 */
	boolean exitOnBack = false;
	private boolean showTitleBar = false;
	/**
	 * Incremented on each onPageFinished and reset to 0 after a history clear; the title-bar back
	 * button compares it with 1 to choose between going back and closing.
	 */
	private int pageCount = 0;
	private ActionCallback wxCallback;
	/**
	 * firstUrl is set once from the first onPageFinished URL, and currentUrl is overwritten on
	 * every later one.
	 */
	private String firstUrl, currentUrl;
	private IWXAPI wxApi;
	private boolean clearHistory = false; // 跳转页面后清空webview历史
	private OpenBoxUtil openBoxUtil;
	/**
	 * Pending upload callback set by openFileChooser; it is consumed and cleared when the
	 * request-code-1 result arrives.
	 */
	private ValueCallback<Uri> opFileCallbackUri;
	private ProgressBar progressBar;
	/**
	 * Tracks the torch state so onDestroy can switch it off.
	 */
	private boolean isLightOn = false;
	private LoadingDialog loadingDialog;
	private View titleLayout, errorView;

	private static final int LOAD_TIMEOUT_MS = 30000;

	/**
	 * seconds counts down from stayTime once per second. For stay_time 3, the title shows (2s) and
	 * then (1s), and about two seconds after start MSG_FINISH closes the page.
	 */
	private int stayTime, seconds;
	private Timer timer;
	/**
	 * Static, so every instance shares it: onCreate sets it from stay_time, and finish rewrites it
	 * from isFinish.
	 */
	public static boolean timedMode = true;
	private static final int MSG_TICK = 102;
	private static final int MSG_FINISH = 103;
	/**
	 * Set only on the countdown path, just before finish(), so finish can tell a timed close from
	 * any other close.
	 */
	boolean isFinish = false;
	private TimerTask task;
	/**
	 * Built on the thread that creates the activity, so the timer thread's messages are handled on
	 * the UI thread, where touching views is allowed.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_TICK) {
				// The countdown text is written only when the title-bar layout is in use and the
				// title view exists.
				if (findViewById(R.id.trans_title) != null && showTitleBar) {
					((TextView) findViewById(R.id.trans_title)).setText("(" + seconds + "s)");
				}
			} else if (msg.what == MSG_FINISH) {
				// The timer is cancelled and isFinish set before finish(), because finish reads
				// isFinish to decide timedMode.
				if (timer != null) {
					timer.cancel();
				}
				isFinish = true;
				finish();
			}
			// Returning false also lets the Handler's own handleMessage run, which does nothing
			// here.
			return false;
		}
	});

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e("check", "WebViewActivity onCreate ");
		// Extras decide the layout, the countdown and the title; a stay_time of 0 means no timer.
		showTitleBar = getIntent().getBooleanExtra("need_title", false);
		stayTime = getIntent().getIntExtra("stay_time", 0);
		seconds = stayTime;
		if (stayTime != 0) {
			timedMode = true;
		} else {
			timedMode = false;
		}
		PushManager2.startPush(this);
		
		// Only the no-title layout shows a loading dialog; onMessage dismisses it when a page
		// finishes with a network available.
		if (showTitleBar) {
			setContentView(R.layout.activity_webview_three);
		} else {
			setContentView(R.layout.activity_webview_no_title);
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setDialogCancelable(true);
			loadingDialog.show();
		}

		// init must follow setContentView, because it looks up views in that layout, and must
		// precede loadUrl, because it assigns appView.
		init();
		ActivityCollector.addActivity(this);

		Bundle data = getIntent().getExtras();
		// The launching intent must carry extras with the URL; getExtras would give null
		// otherwise.
		appUrl = data.getString("web_app_index_url");
		// Sets DroidGap's load timeout to 30000 ms, i.e. 30 seconds.
		super.setIntegerProperty("loadUrlTimeoutValue", LOAD_TIMEOUT_MS);
		super.loadUrl(appUrl);
		LogUtil.i(appUrl, appUrl);
		// root was assigned from the layout by init.
		root.setBackgroundResource(R.color.all_layout_bg);
		if (stayTime > 0) {
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread; the decrement happens before the check, so the
					// first run, at delay 0, already shows stayTime minus 1.
					seconds--;
					if (seconds <= 0 && stayTime > 0) {
						timer.cancel();
						handler.sendEmptyMessage(MSG_FINISH);
					} else {
						handler.sendEmptyMessage(MSG_TICK);
					}
				}
			};
			// First run immediately, then every 1000 ms.
			timer.schedule(task, 0, 1000);
		}
	}

	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	/**
	 * Inflates the titled layout, moves its title view into a new vertical LinearLayout inserted
	 * at index 0, and pushes it below the translucent status bar by the status-bar height. It
	 * stores that wrapper as titleLayout so that later colour changes apply to it.
	 */
	private void setupTransparentTitle() {
		// 加入透明效果
		setTheme(R.style.MainTheme_NoTitleBar);
		final ViewGroup mContentView = (ViewGroup) View.inflate(this, R.layout.activity_webview_three, null);
		ViewGroup layout = new LinearLayout(this);
		((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
		View titleView = mContentView.findViewById(R.id.titleLayout);
		ViewGroup parent = (ViewGroup) titleView.getParent();
		parent.removeView(titleView);
		layout.addView(titleView);
		titleView.setBackgroundResource(R.color.transparent_color);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
		lp.topMargin = ViewUtils.getStatusHeight(this);
		mContentView.addView(layout, 0);
		titleLayout = layout;
		// 侵入式状态栏
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(mContentView);
	}

	@Override
	public void init() {
		errorView = findViewById(R.id.errorView);
		// Tapping the error view clears the cache and reloads; the view is hidden again only when
		// a later page finishes with a network available.
		errorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reloadWebView();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progress);
		root = (LinearLayout) findViewById(R.id.root);
		appView = (CordovaWebView) findViewById(R.id.webview);
		// The clients take appView in their constructors, so they are created after appView is
		// assigned.
		createWebViewClient();
		createChromeClient();
		appView.setWebViewClient(webViewClient);
		appView.setWebChromeClient(chromeClient);
		webViewClient.setWebView(appView);
		chromeClient.setWebView(appView);
		// 禁用overscroll效果
		if (super.getBooleanProperty("disallowOverscroll", false) && Build.VERSION.SDK_INT >= 9)
			appView.setOverScrollMode(CordovaWebView.OVER_SCROLL_NEVER);
		appView.setDownloadListener(new WebViewUtils.MyWebViewDownLoadListener(this));

		appView.setVisibility(View.VISIBLE);
		cancelLoadUrl = false;

		if (showTitleBar) {
			// A wrapper set earlier by setupTransparentTitle is kept; otherwise the layout's own
			// title view is used.
			if (titleLayout == null) {
				titleLayout = findViewById(R.id.titleLayout);
			}
			((TextView) findViewById(R.id.trans_title)).setText(getIntent().getStringExtra("title_text"));
			findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For example, from first page A the user opens B: pageCount is 2 and current
					// B differs from A, so back goes to A. When A finishes loading again it
					// matches firstUrl, so the next press closes the activity.
					if (pageCount > 1) {// 跳转次数大于一
						findViewById(R.id.closeImg).setVisibility(View.VISIBLE);
						// 当前页面与首页不同
						if (currentUrl != null && firstUrl != null && !currentUrl.equals(firstUrl)) {
							appView.goBack();
						} else {
							finish();
						}
					} else {
						closeActivity(null);
					}
				}
			});
			
			// Colours arrive as hex without '#', e.g. "FF8800" becomes "#FF8800"; an unparsable
			// value throws, is caught, and the layout colour stays.
			String barColor = getIntent().getStringExtra("title_color");
			if (!TextUtils.isEmpty(barColor)) {
				try {
					titleLayout.setBackgroundColor(Color.parseColor("#" + barColor));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String titleColor = getIntent().getStringExtra("title_text_color");
			if (!TextUtils.isEmpty(titleColor)) {
				try {
					((TextView) findViewById(R.id.trans_title)).setTextColor(Color.parseColor("#" + titleColor));
					((TextView) findViewById(R.id.right_top_btn)).setTextColor(Color.parseColor("#" + titleColor));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void createWebViewClient() {
		// Before Honeycomb the base client is used; newer versions get the IceCream variant.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			webViewClient = new CordovaWebViewClient(this, appView);
		} else {
			webViewClient = new IceCreamCordovaWebViewClient(this, appView);
		}
	}

	private void createChromeClient() {
		chromeClient = new CordovaChromeClient(this, appView) {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
					builder.setTitle("提示");
					builder.setMessage(message);
					builder.setNegativeButton("确认", null);
					if (!isFinishing() && !destroyed) {
						builder.show();
					}
					result.confirm();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (progressBar != null) {
					// The bar is shown with the current value while loading and hidden at 100.
					if (newProgress != 100) {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(newProgress);
					} else {
						progressBar.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title is used only in title-bar mode and only when no title_text extra
				// was given; for example, a 20-character title is shown as its first 12 characters
				// plus "..".
				if (!showTitleBar) {
					return;
				}
				if (TextUtils.isEmpty(getIntent().getStringExtra("title_text")) && !TextUtils.isEmpty(title)) {
					if (title.length() > 12)
						((TextView) findViewById(R.id.trans_title)).setText(title.substring(0, 12) + "..");
					else
						((TextView) findViewById(R.id.trans_title)).setText(title);
				}
			}

			// 扩充用于网页上传文件
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				// The callback is kept both in the inherited field and in opFileCallbackUri;
				// request code 1 routes the picked photo back through onActivityResult.
				mUploadMessage = uploadMsg;
				WebViewActivity.this.opFileCallbackUri = uploadMsg;
				Intent i = new Intent(getActivity(), SelectPicActivity.class);
				i.putExtra("isCut", false);
				startActivityForResult(i, 1);
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				// The one- and three-argument overloads forward to the two-argument one, so all
				// reach the same picker.
				openFileChooser(uploadMsg, "");
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}
			
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				return true;
			}
		};
	}

	/**
	 * 处理页面加载完成（onPageFinished）和加载出错（onReceivedError）消息
	 */
	@Override
	public Object onMessage(String id, Object data) {
		// A network type of -1 is treated as offline: the error view is shown, and the method
		// returns null without calling super or updating the dialog, URLs or page count.
		if (id.equals("onPageFinished")) { // web包加载成功后
			int networkType = NetworkUtil.getNetworkType();
			if (networkType == -1) {
				errorView.setVisibility(View.VISIBLE);
				return null;
			} else {
				errorView.setVisibility(View.GONE);
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// data carries the finished page's URL.
			if (data != null) {
				currentUrl = data.toString();
				if (firstUrl == null) {
					firstUrl = data.toString();
				}
			}
			// Counted before the history check, so a cleared history always leaves pageCount at 0.
			pageCount++;

			if (clearHistory) { // 当页面跳转后清空历史记录
				clearHistory();
				pageCount = 0;
			}
			// The splash screen is removed 2.5 seconds after each page finish.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					removeSplashScreen();
				}
			}, 2500);
			// Repeats the 12-character title rule of onReceivedTitle, using whatever title the web
			// view holds when loading ends.
			if (showTitleBar && TextUtils.isEmpty(getIntent().getStringExtra("title_text"))
					&& !TextUtils.isEmpty(appView.getTitle())) {
				if (appView.getTitle().length() > 12)
					((TextView) findViewById(R.id.trans_title)).setText(appView.getTitle().substring(0, 12) + "..");
				else
					((TextView) findViewById(R.id.trans_title)).setText(appView.getTitle());
			}
		} else if ("onReceivedError".equals(id)) {
			errorView.setVisibility(View.VISIBLE);
			return super.onMessage(id, data);
		}
		return super.onMessage(id, data);
	}

	@Override
	// 加载web包加载出错时触发
	public void onReceivedError(int errorCode, String description, String failingUrl) {
		// Passes fixed strings to DroidGap instead of the real description and failing URL, then
		// shows the error view.
		super.onReceivedError(errorCode, "网络不稳定", "连接失败");
		errorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void endActivity() {
		LogUtil.e("check", "WebViewActivity     endActivity()");
		this.finish();
	}

	private boolean destroyed = false;
	private boolean registeredWx = false;

	@Override
	public void onDestroy() {
		// Ordering here makes teardown complete: the timer is cancelled and pending handler
		// messages are dropped, so no MSG_FINISH runs afterwards. The receiver is unregistered
		// only if it was registered, the torch is turned off, and the web view is detached and
		// emptied before destroy.
		super.onDestroy();
		TaobaoUtils.getInstance().destory();
		destroyed = true;
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		try {
			if (registeredWx) {
				unregisterPayReceiver();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isLightOn) {
			CarameLightUtil.getInstance().turnOffLight();
			isLightOn = false;
		}
		if (appView != null) {
			try {
				ViewParent vp = appView.getParent();
				if (vp != null) {
					ViewGroup parent = (ViewGroup) vp;
					parent.removeView(appView);
				}
				appView.stopLoading();
				appView.getSettings().setJavaScriptEnabled(false);
				appView.clearHistory();
				appView.clearView();
				appView.removeAllViews();
				appView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogUtil.e("check", "WebViewActivity     onDestroy()");

		// Only when destruction did not come from finish() is ActivityCollector asked to finish
		// activities of this class.
		if (!isFinishing()) {
			ActivityCollector.finishActivities(WebViewActivity.this.getClass());
		}

	}

	@Override
	public void onBackPressed() {
		// The ActivityCollector.initialized flag is cleared before ending, so only the first such
		// back press takes this path.
		if (exitOnBack && ActivityCollector.initialized) {
			ActivityCollector.initialized = false;
			this.endActivity();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Every result goes first to CallbackContext and to openBoxUtil if it exists; request code
		// 1 is then the file chooser, and other codes go to resultListener.
		CallbackContext.onActivityResult(requestCode, resultCode, intent);

		if (openBoxUtil != null) {
			openBoxUtil.onActivityResult(requestCode, resultCode, intent);
		}
		if (requestCode == 1) {

			String result = "";
			// On cancel or missing data, result stays empty and the callback receives null. It is
			// then cleared so a later result cannot reach it.
			if (resultCode == RESULT_OK && intent != null) {
				result = intent.getStringExtra("photo_path");
			}
			Uri data = null;
			try {
				if (!TextUtils.isEmpty(result)) {
					data = Uri.fromFile(new File(result));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (opFileCallbackUri != null) {
				opFileCallbackUri.onReceiveValue(data);
			}
			opFileCallbackUri = null;
		} else if (resultListener != null) {
			resultListener.onResult(requestCode, resultCode, intent);
		}
	}

	public void setResultListener(ResultListener resultListener) {
		// Receives results for every request code except 1.
		this.resultListener = resultListener;
	}

	/**
	 * 关闭当前页面
	 * 
	 * @param v
	 */
	public void closeActivity(View v) {
		finish();
	}

	/**
	 * 设置标题栏：右上角文字、标题栏颜色、标题文字及颜色、返回按钮样式
	 */
	@Override
	public void showWebBar(final WebBarMoldel bar) {
		// Plugin calls can come from other threads, so view changes are posted to the UI thread.
		// Any exception, such as a bad colour string, is caught and skips the remaining updates in
		// this call.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					TextView textView = (TextView) getWindow().getDecorView().getRootView().findViewById(R.id.right_top_btn);
					if (textView != null) {
						if (bar.isShowRight()) {
							textView.setVisibility(View.VISIBLE);
							textView.setText(bar.getBarName());
							// The right button opens bar.getBarUrl in a new WebViewActivity that
							// reuses this page's title extras, and closes this one.
							textView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									OpenNewPageModel model = new OpenNewPageModel();
									model.url = bar.getBarUrl();
									// openNewPage writes page.data back into the static
									// Constants.DATA, so passing the current value leaves it
									// unchanged.
									model.data = Constants.DATA;
									model.showBar = showTitleBar;
									model.barName = getIntent().getStringExtra("title_text");
									model.barColor = getIntent().getStringExtra("title_color");
									model.barFontColor = getIntent().getStringExtra("title_text_color");
									model.scrollToHead = false;
									model.isNative = true;
									model.isCloseCurrent = true;
									openNewPage(model);
								}
							});
						} else {
							textView.setVisibility(View.GONE);
						}
					}
					if (!TextUtils.isEmpty(bar.getBarColor())) {
						titleLayout.setBackgroundColor(Color.parseColor("#" + bar.getBarColor()));
					}
					if (!TextUtils.isEmpty(bar.getRightColor()) && textView != null) {
						textView.setTextColor(Color.parseColor("#" + bar.getRightColor()));
					}
					if (!TextUtils.isEmpty(bar.getTitleText())) {
						((TextView) findViewById(R.id.trans_title)).setText(bar.getTitleText());
					}
					if (!TextUtils.isEmpty(bar.getTitleColor())) {
						((TextView) findViewById(R.id.trans_title)).setTextColor(Color.parseColor("#" + bar.getTitleColor()));
					}
					// backType 0, 1 and 2 pick the default, light and dark back icons; any other
					// value keeps the current icon.
					switch (bar.getBackType()) {
					case 0:
						((ImageView) findViewById(R.id.back_btn)).setImageResource(R.drawable.button_back);
						break;
					case 1:
						((ImageView) findViewById(R.id.back_btn)).setImageResource(R.drawable.icon_web_title_back_light);
						break;
					case 2:
						((ImageView) findViewById(R.id.back_btn)).setImageResource(R.drawable.icon_web_title_back_dark);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onProgress(final int progress) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AppIconUtils.toNativeForAppId(progress, WebViewActivity.this);
			}
		});
	}

	@Override
	public void openBox(final OpenBoxModel model) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Created lazily and kept in a field so onActivityResult can forward results to
				// it.
				if (openBoxUtil == null) {
					openBoxUtil = new OpenBoxUtil(WebViewActivity.this);
				}
				openBoxUtil.openBoxClick(model);
			}
		});

	}

	@Override
	public boolean setEnabledFlag(final boolean enabled) {
		// Returns true before the torch change runs on the UI thread; isLightOn records the
		// request for onDestroy.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				isLightOn = enabled;
				if (enabled) {
					CarameLightUtil.getInstance().turnOnLight();
				} else {
					CarameLightUtil.getInstance().turnOffLight();
				}

			}
		});
		return true;
	}

	@Override
	public void onClose() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				errorView.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void openNewPage(final OpenNewPageModel page) {
		// Copies the current intent so extras not overwritten carry over. stay_time comes from
		// page.sec, isNative chooses this class or NetWebViewActivity, and page.data goes to the
		// static Constants.DATA shared by all pages.
		if (page == null) {
			return;
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(getIntent());
				intent.putExtra("web_app_index_url", page.url);
				Constants.DATA = page.data;
				intent.putExtra("need_title", page.showBar);
				intent.putExtra("title_text", page.barName);
				intent.putExtra("title_color", page.barColor);
				intent.putExtra("title_text_color", page.barFontColor);
				intent.putExtra("stay_time", page.sec);
				if (page.isNative) {
					intent.setClass(WebViewActivity.this, WebViewActivity.class);
				} else {
					intent.setClass(WebViewActivity.this, NetWebViewActivity.class);
				}
				startActivity(intent);
				// 如果需要关闭当前页面
				if (page.isCloseCurrent) {
					WebViewActivity.this.finish();
				}
			}
		});
	}

	/**
	 * 清除缓存后重新加载页面
	 */
	public void reloadWebView() {
		// clearCache(true) also removes disk-cached files, so the reload fetches fresh content.
		appView.clearAnimation();
		appView.clearCache(true);
		appView.clearFormData();
		appView.reload();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause analytics calls are paired around the page start and end events.
		AnalyticsHelper.onActivityResume(this);
		AnalyticsHelper.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onPageEnd(this.getClass().getSimpleName());
		AnalyticsHelper.onActivityPause(this);
	}

	@Override
	public void handleJsonWithCallback(final JSONObject json, final ActionCallback callback) {
		// Creates and registers the pay API once and the result receiver once; onDestroy
		// unregisters the receiver. Each call replaces wxCallback, so only the latest request's
		// callback gets the result. Missing JSON keys become empty strings through optString, and
		// the key names are case-sensitive as written, e.g. "partnerid" but "appId".
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (wxApi == null) {
					wxApi = WXAPIFactory.createWXAPI(WebViewActivity.this, "YOUR_WX_APP_ID");
					wxApi.registerApp("YOUR_WX_APP_ID");
				}
				wxCallback = callback;
				if (!registeredWx) {
					wxReceiver = new WxPayReceiver();
					registerPayReceiver();
					registeredWx = true;
				}
				PayReq request = new PayReq();
				request.appId = json.optString("appId");
				request.partnerId = json.optString("partnerid");
				request.prepayId = json.optString("prepayid");
				request.nonceStr = json.optString("nonceStr");
				request.timeStamp = json.optString("timeStamp");
				request.packageValue = json.optString("package");
				request.sign = json.optString("sign");
				request.extData = "app data";
				wxApi.sendReq(request);
			}
		});
	}

	/**
	 * 按 url 和 openType 打开淘宝页面
	 */
	@Override
	public void handleJson(final JSONObject json) {
		// A null json is ignored. The URL and openType, defaulting to 1, go to the TaobaoUtils
		// builder together with this activity's web view and clients.
		if (json == null) {
			return;
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TaobaoUtils.getInstance().getBuilder(WebViewActivity.this).url(json.optString("url")).openType(json.optInt("openType", 1))
						.webView(appView).webChromeClient(chromeClient).webViewClient(webViewClient).build();
			}
		});
	}

	private void registerPayReceiver() {
		IntentFilter filter = new IntentFilter(Constants.INTENT_ACTION_WXPAY_RESULT);
		// The receiver-export flag exists only from API 33; RECEIVER_NOT_EXPORTED means only this
		// app's broadcasts reach it there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(wxReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(wxReceiver, filter);
		}
	}

	private void unregisterPayReceiver() {
		unregisterReceiver(wxReceiver);
	}

	private class WxPayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent data) {
			if (wxCallback == null) { // 若为空直接返回
				return;
			}
			int flag = data.getIntExtra("code", 0);
			if (flag != 0) {
				wxCallback.onProgress(flag);
			} else {
				wxCallback.onComplete();
			}
		}

	}

	public interface ResultListener {
		public void onResult(int requestCode, int resultCode, Intent intent);
	}

	@Override
	public void finish() {
		if (timer != null) {
			timer.cancel();
		}
		if (isFinish) {
			timedMode = true;
		} else {
			timedMode = false;
		}
		FyApplication.getInputMethodManager().hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		super.finish();
	}

}
