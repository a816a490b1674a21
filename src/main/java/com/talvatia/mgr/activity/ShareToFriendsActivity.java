/*
 * Prepares one WeChat web-page share in initView, pointing at the download URL with the app name,
 * a fixed description and the launcher icon. Tapping the share button shows a LoadingManager
 * panel. The panel's onStatus chooses the scene: status 1 means a chat, and any other value means
 * Moments. The same status value also chooses the analytics event that is sent to both trackers.
 * Before sending, the caller name and the scene are stored in static fields of WXEntryActivity.
 * onResult shows "分享成功" or the returned message.
 */
package com.talvatia.mgr.activity;

import android.view.View;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.http.HostManager;
import com.talvatia.mgr.progress.LoadingManager;
import com.talvatia.mgr.progress.ProgressListener;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.wxapi.WXEntryActivity;
import com.talvatia.mgr.wxapi.WxShare;

/**
 * "分享给朋友": shares the app's download page to a WeChat chat (1) or to Moments (2), picked
 * from the share panel.
 */
public class ShareToFriendsActivity extends BaseActivity {
	private LoadingManager sharePanel;

	@Override
	protected int getLayoutId() {
		return R.layout.share_to_friends;
	}

	@Override
	protected void initView() {
		titleBar.setTitle("分享给朋友");
		createClickBuilder().setClick(R.id.shareBtn);
		// The builder is created once and captured by the listener, so every tap reuses the same
		// page content and changes only the scene.
		final WxShare.ShareBuilder shareBuilder = WxShare.newBuilder(currentActivity);
		shareBuilder.webPageBuilder().setWebpageUrl(HostManager.getDownloadUrl()).setTitle(getString(R.string.app_name))
				.setDescription("收件宝：取快递、开箱、生活缴费").setThumbResource(R.drawable.lanucher_logo);
		sharePanel = LoadingManager.create(this);
		sharePanel.setListener(new ProgressListener() {
			@Override
			public void onStatus(int status) {
				// The panel is dismissed first, so it is closed before WeChat opens.
				sharePanel.dismiss();
				WXEntryActivity.callerName = ShareToFriendsActivity.class.getSimpleName();
				WXEntryActivity.shareScene = status;
				String event = status == 1 ? "personshake_weixin" : "personshake_weixinfriend";
				AnalyticsHelper.trackEvent(currentActivity, event);
				MobclickAgent2.onEvent(currentActivity, event);
				shareBuilder.setScene(status == 1 ? WxShare.Scene.CHAT : WxShare.Scene.CIRCLE).send();
			}

			@Override
			public void onResult(boolean success, String msg) {
				showToast(success ? "分享成功" : msg);
			}
		});
	}

	@Override
	protected void viewClick(View view) {
		if (view.getId() == R.id.shareBtn) {
			sharePanel.show();
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the listener stops the panel from calling back into this destroyed screen.
		sharePanel.setListener(null);
		super.onDestroy();
	}
}
