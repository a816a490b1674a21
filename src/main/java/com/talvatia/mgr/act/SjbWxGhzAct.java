/*
 * Displays an image sized from the screen width and offers to share it to the chat scene or the
 * circle scene. The title bar's right text toggles a ShareWxGzhSjbView popup. The share button
 * shows a LoadingManager whose status callback picks the scene, logs the choice to two analytics
 * trackers and sends the prebuilt image share. Its result callback shows the outcome as a toast.
 */
package com.talvatia.mgr.act;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talmetec.AnalyticsHelper;
import com.talvatia.mgr.R;
import com.talvatia.mgr.activity.ShareToFriendsActivity;
import com.talvatia.mgr.progress.LoadingManager;
import com.talvatia.mgr.progress.ProgressListener;
import com.talvatia.mgr.stat.MobclickAgent2;
import com.talvatia.mgr.view.ShareWxGzhSjbView;
import com.talvatia.mgr.wxapi.WXEntryActivity;
import com.talvatia.mgr.wxapi.WxShare;

public class SjbWxGhzAct extends BaseActivity {


    private ImageView sjbImage;
    private ShareWxGzhSjbView shareView;

    private LoadingManager loadingManager;

    @Override
    protected void initView() {
        DisplayMetrics dm= getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        titleBar.setTitle("收件宝公众号");
        titleBar.setRightText("···");
        titleBar.setRightTextSize(24);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setEnabled(false);
                // Each tap flips the popup between shown and dismissed.
                if (shareView.isShowing()) {
                    shareView.dismiss();
                } else {
                    shareView.show();
                }
                view.setEnabled(true);
            }
        });
        sjbImage = (ImageView)findViewById(R.id.sjbGzhImg);
        ViewGroup.LayoutParams params = sjbImage.getLayoutParams();
        // The image is a square at 60% of the screen width; on a screen 1080 pixels wide, both
        // sides become 648 pixels.
        params.width = params.height = (int)(0.6f*width);

        shareView = new ShareWxGzhSjbView(this);

        createClickBuilder().setClick(R.id.shareBtn);

        // Built once with the image resource. Each send only changes the scene, so both options
        // share one builder.
        final WxShare.ShareBuilder shareBuilder = WxShare.newBuilder(currentActivity);

        shareBuilder.imageBuilder().setImageResource(R.drawable.img_wx_sjb_gzh).getBuilder();
        loadingManager = LoadingManager.create(this);
        loadingManager.setListener(new ProgressListener() {
            @Override
            public void onStatus(int status) {
                // Dismissed first, whatever the status. Values other than 1 and 2 just close it
                // without sharing.
                loadingManager.dismiss();
                // Static field on WXEntryActivity, set to ShareToFriendsActivity's simple name
                // (not this class's) before every send.
                WXEntryActivity.callerName= ShareToFriendsActivity.class.getSimpleName();
                switch (status) {
                    case 1:
                        AnalyticsHelper.trackEvent( currentActivity,
                                "personshake_weixin");
                        MobclickAgent2.onEvent(currentActivity, "personshake_weixin");
                        shareBuilder.setScene(WxShare.Scene.CHAT).send();
                        break;
                    case 2:
                        AnalyticsHelper.trackEvent(currentActivity,
                                "personshake_weixinfriend");
                        MobclickAgent2.onEvent(currentActivity, "personshake_weixinfriend");
                        shareBuilder.setScene(WxShare.Scene.CIRCLE).send();
                        break;
                }

            }

            @Override
            public void onResult(boolean success, String msg) {
                if (success) {
                    showToast("分享成功");
                } else {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    protected void viewClick(View viewClick) {
        super.viewClick(viewClick);
        switch (viewClick.getId()) {
            case R.id.shareBtn:
                // This is the only call that shows the LoadingManager; its status callback does
                // the sharing.
                loadingManager.show();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // The listener is cleared before super.onDestroy so the LoadingManager no longer calls
        // back into this activity.
        loadingManager.setListener(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_wx_gzh_sjb;
    }
}
