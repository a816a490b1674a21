package com.talvatia.mgr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.talvatia.mgr.activity.NetWebViewActivity;
import com.talvatia.mgr.activity.WebViewActivity;
import com.talvatia.mgr.model.BaseAdModel;

/**
 * Opens in-app web pages: native (Cordova) pages in WebViewActivity, others in NetWebViewActivity,
 * with the same extras CordovaFragment.openPage sets. The page data goes through Constants.DATA.
 */
public class WebViewUtils {

	public static void goWebView(Context context, String url, BaseAdModel model) {
		goWebView(context, url, model.getData(), model.isShowBar(), model.getBarName(), model.isInvokeNative(),
				model.getBarColor(), model.getBarFontColor());
	}

	public static void goWebView(Context context, String url, String data, boolean showBar, String barName,
			boolean invokeNative, String barColor, String barFontColor) {
		goWebView(context, url, data, showBar, barName, invokeNative, barColor, barFontColor, true);
	}

	/**
	 * needLogin false opens the page without the login gate of IntentUtils.
	 */
	public static void goWebView(Context context, String url, String data, boolean showBar, String barName,
			boolean invokeNative, String barColor, String barFontColor, boolean needLogin) {
		Constants.DATA = data;
		IntentUtils.builder(context, invokeNative ? WebViewActivity.class : NetWebViewActivity.class)
				.putExtra("web_app_index_url", url)
				.putExtra("need_title", showBar)
				.putExtra("title_text", barName)
				.putExtra("title_color", barColor)
				.putExtra("title_text_color", barFontColor)
				.needLogin(needLogin)
				.startActivity();
	}

	/**
	 * Hands a file download started in a page to the system.
	 */
	public static class MyWebViewDownLoadListener implements DownloadListener {
		private final Activity activity;

		public MyWebViewDownLoadListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
