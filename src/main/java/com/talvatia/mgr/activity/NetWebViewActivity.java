/*
 * Opens the URL from the web_app_index_url extra in a WebView with JavaScript and zoom enabled. It
 * shows either a title bar with a progress bar, whose text and hex color come from extras, or a
 * loading dialog when need_title is false. A positive stay_time starts a one-second Timer whose
 * task counts remainingSeconds down on a background thread and posts to handler, which updates the
 * title on the main thread or finishes the activity. The static WebViewActivity.timedMode is set
 * at creation from stay_time and again at finish from finishRequested. File picks go through
 * SelectPicActivity, and a load error or missing network shows errorView, which reloads the page
 * when tapped.
 */
package com.talvatia.mgr.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.NetworkUtil;
import com.talvatia.mgr.util.WebViewUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class NetWebViewActivity extends BaseActivity {
	private WebView webView;
	private String url, titleText;
	private TextView titleView;
	private View titleLayout;
	private ProgressBar progressBar;
	private ValueCallback<Uri> filePathCallback;
	private View errorView;
	private boolean needTitle;
	private int stayTime;//停留时间
	private Timer timer;
	private TimerTask timerTask;
	private int remainingSeconds;//剩余秒数
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e("check","NetWebViewActivity onCreate ");
		// Must come before setContentView, because requesting a window feature after content is
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_net_webview);
		bindViews();
		initWebSettings();
		needTitle = getIntent().getBooleanExtra("need_title", true);
		titleText = getIntent().getStringExtra("title_text");
		url = getIntent().getStringExtra("web_app_index_url");
		String color = getIntent().getStringExtra("title_color");
		// Set from whether stay_time is nonzero; finish() assigns it again when the page closes.
		if(getIntent().getIntExtra("stay_time",0) != 0){
			WebViewActivity.timedMode = true;
		}else{
			WebViewActivity.timedMode = false;
		}
		webView.setDownloadListener(new WebViewUtils.MyWebViewDownLoadListener(this));

		if (needTitle) {
			progressBar = (ProgressBar) findViewById(R.id.progress);
			titleLayout.setVisibility(View.VISIBLE);
			titleView.setText(titleText);
			if (!TextUtils.isEmpty(color)) {
				try {
					// The extra is a hex string without '#', so "3F51B5" becomes "#3F51B5"; a
					// value parseColor rejects is caught and the layout keeps its default
					// background.
					titleLayout.setBackgroundColor(Color.parseColor("#" + color));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			titleLayout.setVisibility(View.GONE);
			// With no title bar, progressBar stays null and the loading dialog is the only
			// progress indicator; back can cancel it.
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setBackCancelable(true);
			loadingDialog.show();
		}
		webView.loadUrl(url);
		stayTime = getIntent().getIntExtra("stay_time",0);
		remainingSeconds = stayTime;
		// The Timer has delay 0 and a period of 1000 ms, so the first tick runs at once: with
		// stay_time 3, ticks at 0 s, 1 s and 2 s give 2, 1, then 0, and the page closes about two
		// seconds in after two countdown updates.
		if(stayTime > 0){
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread, so all UI work is posted through handler.
					remainingSeconds--;//剩余秒数减1
					if(remainingSeconds <=0 && stayTime > 0){
						timer.cancel();//取消计时器
						handler.sendEmptyMessage(MSG_FINISH);
					}else{
						handler.sendEmptyMessage(MSG_UPDATE_COUNTDOWN);
					}
				}
			};
			timer.schedule(timerTask,0,1000);
		}

	}

	private void bindViews() {
		errorView = findViewById(R.id.errorView);
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadPage();
			}
		});
		titleLayout = findViewById(R.id.titleLayout);
		webView = (WebView) findViewById(R.id.webview);
		titleView = (TextView) findViewById(R.id.trans_title);
	}

	@Override
	protected int getLayoutId() {
		// The layout is set in onCreate with setContentView, so this override and initView supply
		// nothing.
		return 0;
	}

	@Override
	protected void initView() {

	}

	private void initWebSettings() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// Both clients are installed before onCreate loads the URL.
		initWebViewClient();
		initWebChromeClient();
	}

	private void initWebChromeClient() {
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.d("xyb", "newProgress==" + newProgress);
				if(progressBar != null){
					// Progress 100 hides the bar and dismisses the loading dialog; lower values
					// show the bar.
					if (newProgress != 100) {
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(newProgress);
					} else {
						progressBar.setVisibility(View.GONE);
					}
				}
				if(loadingDialog != null && newProgress == 100){
					loadingDialog.dismiss();
				}
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title replaces the header only when the bar is shown and no title_text
				// extra was given.
				boolean needTitle = getIntent().getBooleanExtra("need_title", true);
				if(needTitle == true){
					String titleText = getIntent().getStringExtra("title_text");
					if(TextUtils.isEmpty(titleText)){
						TextView titleView = (TextView) findViewById(R.id.trans_title);
						titleView.setText(title);
					}
				}
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

			// All three overloads end here, and acceptType and capture are ignored; the callback
			// is held until onActivityResult for request code 1 answers it.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				filePathCallback = uploadMsg;
				Intent intent = new Intent(NetWebViewActivity.this, SelectPicActivity.class);
				intent.putExtra("isCut", false);
				startActivityForResult(intent, 1);
			}

			//chooser file method
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

		});
	}

	private void initWebViewClient() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String failingUrl) {
				super.onPageFinished(view, failingUrl);
				// When NetworkUtil.getNetworkType() returns -1, errorView is shown after the load;
				// otherwise it is hidden.
				int networkType = NetworkUtil.getNetworkType();
				if (networkType == -1) {
					errorView.setVisibility(View.VISIBLE);
				} else {
					errorView.setVisibility(View.GONE);
				}
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				if(progressBar!= null){
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error shows errorView, and only a later onPageFinished with a network
				// hides it again.
				errorView.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// A cancelled pick or a missing photo_path leaves the path empty, so the WebView gets
			// null, which ends its pending file request without a file.
			String path = "";
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					path = data.getStringExtra("photo_path");
				}
			}
			Uri url = null;
			try {
				url = TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path));
			} catch (Exception e) {
				e.printStackTrace();
			}
			filePathCallback.onReceiveValue(url);
			// Cleared so that the next chooser call stores a fresh callback.
			filePathCallback = null;
		}
	}
	/**
	 * True only when the countdown ended the page; finish() copies it into
	 * WebViewActivity.timedMode.
	 */
	boolean finishRequested = false;
	@Override
	public void finish() {
		// Every exit, including back(), stops the timer so that no tick posts after finishing.
		if (timer != null) {
			timer.cancel();
		}
		if (finishRequested) {
			WebViewActivity.timedMode = true;
		} else {
			WebViewActivity.timedMode = false;
		}
		super.finish();
	}
	//===========MSG================

	private static final int MSG_UPDATE_COUNTDOWN = 0X66;
	/**
	 * Message codes for handler; the values only need to differ from each other.
	 */
	private static final int MSG_FINISH = 0X67;
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			//控制计时显示
			if(msg.what ==  MSG_UPDATE_COUNTDOWN){
				// The countdown replaces whatever title was shown with the seconds left, for
				// example "(5s)", and only when the title bar is in use.
				if(findViewById(R.id.trans_title) != null && needTitle) {
					((TextView) findViewById(R.id.trans_title)).setText("(" + remainingSeconds + "s)");
				}
			}else if(msg.what == MSG_FINISH){
				if(timer != null){
					timer.cancel();
				}
				finishRequested = true;
				finish();
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// for a plain Handler.
			return false;
		}
	});

	public void reloadPage() {
		webView.clearAnimation();
		// Clears cached resources, including disk files, and form data before reloading, so the
		// retry fetches the page again.
		webView.clearCache(true);
		webView.clearFormData();
		webView.reload();
    }

	public void back(View view) {
		// Goes through the overridden finish(), so the timer is cancelled and timedMode is set to
		// false.
		finish();
	}

}
