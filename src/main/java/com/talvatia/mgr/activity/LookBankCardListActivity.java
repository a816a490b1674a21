/*
 * Cordova web page host that loads the URL given in the extra "web_app_index_url". The extra
 * "need_title" chooses a layout with a title bar; without it, a loading dialog stays up until
 * Cordova reports onPageFinished. After loading, the chrome client is replaced by one that shows
 * JS alerts in a native dialog, drives the progress bar and fills the title. The same client sends
 * file-chooser requests to SelectPicActivity with request code 1. onActivityResult returns the
 * chosen file as a Uri to the stored callback and hands any other result to an optional listener.
 */
package com.talvatia.mgr.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.R;
import com.talvatia.mgr.dialog.LoadingDialog;
import com.talvatia.mgr.util.LogUtil;

import java.io.File;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.DroidGap;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.api.CordovaInterface;

public class LookBankCardListActivity extends DroidGap implements CordovaInterface
{
	private LoadingDialog loadingDialog;

	private String url = "";

	private ProgressBar progressBar;

	boolean backPressExit = false;
	private boolean needTitle = false;

	/**
	 * 30000 ms, that is 30 s, given to Cordova as loadUrlTimeoutValue before the URL loads.
	 */
	private static final int LOAD_URL_TIMEOUT_MS = 30000;
	/**
	 * Set when a file chooser opens and cleared once its result has been delivered.
	 */
	private ValueCallback<Uri> filePathCallback;
	private ActivityResultListener resultListener;

	public interface ActivityResultListener
	{
		void onResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * The layout must be set before init, because init looks up progress, root and webview by id.
	 * root is only assigned inside init, so its background is set last.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.e("check", "WebViewActivity onCreate ");
		needTitle = getIntent().getBooleanExtra("need_title", false);
		if (needTitle)
		{
			setContentView(R.layout.activity_webview_three);
		}
		else
		{
			setContentView(R.layout.activity_webview_no_title);
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setCancelEnabled(true);
			loadingDialog.show();
		}
		init();
		ActivityCollector.addActivity(this);
		readUrlFromIntent();
		loadWebPage();
		root.setBackgroundResource(R.color.all_layout_bg);
	}

	/**
	 * Binds the Cordova view from the layout. A plain client is used below SDK 11 and the IceCream
	 * client otherwise, and both clients get the view.
	 */
	@Override
	public void init()
	{
		progressBar = (ProgressBar) findViewById(R.id.progress);
		root = (LinearLayout) findViewById(R.id.root);
		appView = (CordovaWebView) findViewById(R.id.webview);
		CordovaWebViewClient webViewClient;
		if (Build.VERSION.SDK_INT < 11)
		{
			webViewClient = new CordovaWebViewClient(this, appView);
		}
		else
		{
			webViewClient = new IceCreamCordovaWebViewClient(this, appView);
		}
		CordovaChromeClient chrome = new CordovaChromeClient(this, appView);
		appView.setWebViewClient(webViewClient);
		appView.setWebChromeClient(chrome);
		webViewClient.setWebView(appView);
		chrome.setWebView(appView);
		if (this.getBooleanProperty("disallowOverscroll", false) && Build.VERSION.SDK_INT >= 9)
		{
			appView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		appView.setVisibility(View.VISIBLE);
		this.cancelLoadUrl = false;
		if (needTitle)
		{
			TextView titleView = (TextView) findViewById(R.id.trans_title);
			titleView.setText(getIntent().getStringExtra("title_text"));
			findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
	}

	/**
	 * The intent must carry extras, because the bundle is read without a null check.
	 */
	private void readUrlFromIntent()
	{
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("web_app_index_url");
		if (TextUtils.isEmpty(url))
		{
			return;
		}
	}

	/**
	 * The timeout must be set before loadUrl. setupChromeClient then replaces the chrome client
	 * that init installed.
	 */
	private void loadWebPage()
	{
		this.setIntegerProperty("loadUrlTimeoutValue", LOAD_URL_TIMEOUT_MS);
		super.loadUrl(url);
		LogUtil.i(url, url);
		setupChromeClient();
	}

	/**
	 * On onPageFinished the loading dialog closes, and the splash is removed 2500 ms later. Every
	 * message is still passed on to Cordova.
	 */
	@Override
	public Object onMessage(String id, Object data)
	{
		if (null != id && null != data)
			Log.d("xyb", "id=" + id + ",data=" + data.toString());
		if (id.equals("onPageFinished"))
		{
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					removeSplashScreen();
				}
			}, 2500);
		}
		return super.onMessage(id, data);
	}

	@SuppressLint("NewApi")
	private void setupChromeClient()
	{
		appView.setWebChromeClient(new CordovaChromeClient(LookBankCardListActivity.this, appView)
		{
			// The alert is confirmed at once, so the page's script continues without waiting for
			// the user to tap the button.
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				AlertDialog.Builder build = new AlertDialog.Builder(LookBankCardListActivity.this);
				build.setTitle("提示");
				build.setMessage(message);
				build.setNegativeButton("确认", null);
				build.show();
				result.confirm();

				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);

				if (null != progressBar)
				{
					// The bar shows progress below 100 and hides at 100.
					if (newProgress != 100)
					{
						progressBar.setVisibility(View.VISIBLE);
						progressBar.setProgress(newProgress);
					}
					else
						progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				Log.d("xyb", title);
				super.onReceivedTitle(view, title);
				if (needTitle)
				{
					// The page title is used only when the title_text extra is empty.
					if (TextUtils.isEmpty(getIntent().getStringExtra("title_text")))
					{
						TextView titleView = (TextView) findViewById(R.id.trans_title);
						titleView.setText(title);
					}
				}
			}

			// The one- and three-argument forms forward to the two-argument form, so each one
			// stores the callback and opens the picker.
			public void openFileChooser(ValueCallback<Uri> uploadMsg)
			{
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptTypes)
			{
				LookBankCardListActivity.this.filePathCallback = filePathCallback;

				Intent i = new Intent(getActivity(), SelectPicActivity.class);
				i.putExtra("isCut", false);
				// Request code 1 is matched in onActivityResult.
				startActivityForResult(i, 1);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
			{
				openFileChooser(uploadMsg, acceptType);
			}
		});
	}

	/**
	 * Cordova receives fixed texts in place of the real description and failing URL.
	 */
	@Override
	public void onReceivedError(int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(errorCode, "网络不稳定", "连接失败");
	}

	@Override
	public void endActivity()
	{
		LogUtil.e("check", "WebViewActivity     endActivity()");
		this.finish();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LogUtil.e("check", "WebViewActivity     onDestroy()");
		// When destroyed without finishing, every tracked activity of this class is finished
		// through ActivityCollector.
		if (!this.isFinishing())
		{
			ActivityCollector.finishActivities(this.getClass());
		}
	}

	@Override
	public void onBackPressed()
	{
		// Both flags are needed for this exit path. Clearing initialized means the next back press
		// takes the default path.
		if (backPressExit && ActivityCollector.initialized)
		{
			ActivityCollector.initialized = false;
			endActivity();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled pick or a missing photo_path delivers null, so the page's chooser still
		// completes.
		if (requestCode == 1)
		{
			String path = "";
			if (resultCode == RESULT_OK && intent != null)
			{
				path = intent.getStringExtra("photo_path");
			}
			Uri result = null;
			try
			{
				if (!TextUtils.isEmpty(path))
					result = Uri.fromFile(new File(path));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			filePathCallback.onReceiveValue(result);
			// Cleared so one chooser never receives two results.
			filePathCallback = null;
		}
		else if (resultListener != null)
		{
			resultListener.onResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * The listener receives every result whose request code is not 1.
	 */
	public void setResultListener(ActivityResultListener resultListener)
	{
		this.resultListener = resultListener;
	}
}
