/*
 * Shows the about screen, with app version, support phone number, image cache size, a feedback
 * entry, an update check and a cache clear. Taps go through viewClick. checkUpdate posts the
 * m16.do request, and its callback stores updateType, downloadUrl and versionDesc before calling
 * checkVersion, so checkVersion and showUpdateDialog always read the values from the latest reply.
 * showUpdateDialog either hands downloadUrl to ApkDownloader or, when the update is forced and the
 * user cancels, runs exitApp. exitApp logs out, clears local session state and closes the screens.
 */
package com.talvatia.mgr.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatia.mgr.ActivityCollector;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;
import com.talvatia.mgr.act.BaseActivity;
import com.talvatia.mgr.dialog.AlertDialog2;
import com.talvatia.mgr.download.ApkDownloader;
import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.model.MyPersonInfo;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.util.NetworkUtil;
import com.talvatia.mgr.util.FileSizeUtil;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.PreferenceUtils;
import com.talvatia.mgr.util.SystemUtil;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 关于
 */
public class AboutMgrActivity extends BaseActivity {

    private TextView versionText;
    private TextView cacheSizeView;
    private TextView phoneView;//客服电话

    private String downloadUrl;//app下载地址
    private String versionDesc;//app版本描述
    /**
     * Static, so every instance of this screen shares it, and it keeps the last server value until
     * the next reply overwrites it.
     */
    private static String updateType = "";
    private int pendingCode;

    private final int maxRetry = 3;

    /**
     * Sets the version text on every resume, not once in initView, so it always shows the current
     * SystemUtil.versionName.
     */
    @Override
    protected void onResume() {
        super.onResume();
        versionText.setText("收件宝 v" + SystemUtil.versionName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_mgr;
    }

    /**
     * Dispatches the four rows registered in initView by view id; any other id falls through and
     * does nothing.
     */
    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.fankui_tv://意见反馈
                Intent intent1 = new Intent(this, UserFeedBackActivity.class);
                startActivity(intent1);
                break;

            case R.id.phone_Ll://客服电话
                String phoneNo = phoneView.getText().toString();
                // ACTION_DIAL only opens the dialer with the number filled in from the displayed
                // text; the user still has to place the call.
                Intent callPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
                startActivity(callPhone);
                break;
            case R.id.updata_tv://检查更新
                checkUpdate();
                break;
            case R.id.clearTv://清除缓存
                clearCache();
                break;
        }
    }

    //==========================版本升级===================================
    // 检查更新接口M16
    private void checkUpdate() {
        // Silent request with PTp fixed to "2"; nothing happens on screen until the callback runs
        // checkVersion.
        RequestHelper
                .post("m16.do")
                .addParam("PTp", "2")
                .setSilent(true)
                .setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String reqId, Object response) {
                        handleResult(reqId, (ResultMap) response);
                    }

                    public void handleResult(String reqId, ResultMap resultMap) {
                        // All three fields are replaced together on each reply, so a reply missing
                        // a key leaves that field with whatever getString returns for it rather
                        // than an older value.
                        updateType = resultMap.getString("updateType");
                        downloadUrl = resultMap.getString("url");
                        versionDesc = resultMap.getString("verDesc");
                        checkVersion();
                    }

                }).execute();
    }

    /**
     * Binds the views and registers this activity as click listener for the four rows handled in
     * viewClick, then shows the support number and the current cache size.
     */
    @Override
    protected void initView() {
        titleBar.setTitle("关于收件宝");
        cacheSizeView = (TextView) findViewById(R.id.cacheSizeTv);
        versionText = (TextView) findViewById(R.id.verson_tv);
        findViewById(R.id.fankui_tv).setOnClickListener(this);
        findViewById(R.id.updata_tv).setOnClickListener(this);
        findViewById(R.id.phone_Ll).setOnClickListener(this);
        findViewById(R.id.clearTv).setOnClickListener(this);

        phoneView = (TextView) findViewById(R.id.phone_tv);
        phoneView.setText(MyPersonInfo.getPhoneNo());
        updateCacheSize();
    }

    /**
     * The clear row is disabled while clearing so a second tap can't start another clear; it is
     * enabled again after the try block whether or not clearing threw.
     */
    private void clearCache() {
        findViewById(R.id.clearTv).setEnabled(false);
        try {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            updateCacheSize();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs in finally, so the shown size is refreshed even when clearing the memory or
            // disk cache throws.
            updateCacheSize();
        }
        findViewById(R.id.clearTv).setEnabled(true);
    }

    /**
     * Finds the cache folder as the parent of the file the disk cache maps to the key "cacheDir".
     * If the loader is not initialised or no such file exists, the path stays empty and 0 is
     * shown.
     */
    private void updateCacheSize() {
        DiskCache diskCache = ImageLoader.getInstance().isInited()
                ? ImageLoader.getInstance().getDiskCache() : null;
        String cacheDir = "";
        if(diskCache!=null){
        File file = diskCache.get("cacheDir");
        if (file != null){/* 获取缓存大小 */
            try {
                // The parent folder is measured, not the single entry, so the size covers every
                // cached file in it.
                cacheDir = file.getParent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        }
        double size = 0;
        // Only a non-empty path is measured; otherwise size stays 0 and the text reads "0.00kb".
        if(cacheDir!=null&&!cacheDir.equals("")){
            size = FileSizeUtil.getFileOrFilesSize(cacheDir, 2);
        }
        DecimalFormat df = null;
        try {
            df = new DecimalFormat("0.00");
            // Two fixed decimals plus a "kb" suffix; for example a size of 1234.5 is shown as
            // "1234.50kb".
            cacheSizeView.setText(df.format(size) + "kb");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    private boolean deleteSingleFile(String filePath) {
        // A path that does not exist returns false without any delete attempt.
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        return file.delete();
    }

    /**
     * 删除文件夹以及目录下的文件
     *
     * @param filePath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    private boolean deleteDirectory(String filePath) {
        // Deletes depth first: files directly, subfolders by recursion, and the folder itself
        // last. It returns false for a missing path or a plain file.
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Stops at the first entry that can't be deleted, so later entries and the folder itself
        // are left in place and false is returned.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                //删除子文件
                flag = deleteSingleFile(files[i].getAbsolutePath().toString());
                if (!flag) {
                    break;
                }
            } else {
                //删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 版本判断
     */
    private void checkVersion() {
        // An empty or null updateType, for example before any reply, does nothing at all.
        if (TextUtils.isEmpty(updateType)) {
            return;
        }

        // Forced is tested before optional and latest, so a type matching more than one check is
        // treated as forced; a type matching none leaves the screen unchanged.
        if (ApkDownloader.isForceUpdate(updateType)) {// 强制更新
            showUpdateDialog(true);
            return;
        }

        if (ApkDownloader.isOptionalUpdate(updateType)) {// 选择更新
            showUpdateDialog(false);
            return;
        }

        // Reports "already up to date" by replacing the title bar text instead of showing a
        // dialog.
        if (ApkDownloader.isLatestVersion(updateType)) {// 已是最新版本
            titleBar.setTitle("当前已是最新版本");
        }
    }

    private void showUpdateDialog(final boolean isForceUpdate) {
        final AlertDialog2 dialog = new AlertDialog2(this);
        if (TextUtils.isEmpty(versionDesc)) {
            dialog.setMessage("检测到有最新版本,是否进行升级");
        } else {
            // The description is split on "&" and each part becomes an HTML paragraph; for example
            // "修复问题&优化" becomes "<p>修复问题</p><p>优化</p>".
            String[] weekArray = versionDesc.split("&");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < weekArray.length; i++) {
                sb.append("<p>").append(weekArray[i]).append("</p>");
            }
            dialog.setMessage(sb.toString());
        }

        // Not cancelable, so back or an outside tap can't dismiss it; the user has to pick upgrade
        // or cancel.
        dialog.setConfirmText("升级").cancelable(false).setButtonCount(2).setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Without a connection the download is not started and only the title shows the
                // hint. For a forced update the dialog is already gone at this point.
                if (NetworkUtil.getNetworkType() == NetworkUtil.NO_NET_CONNECT) {
                    titleBar.setTitle("请检查网络连接");
                    return;
                }
                ApkDownloader apkDownloader = new ApkDownloader(AboutMgrActivity.this, downloadUrl);
                apkDownloader.startDownload();
            }
        }).setCancelText("取消").setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Cancelling a forced update closes the app through exitApp; cancelling an
                // optional one only closes the dialog.
                if (isForceUpdate) {
                    exitApp();
                }
            }
        }).show();
    }

    /**
     * 退出app
     */
    private void exitApp() {
        // Sleeps 100 ms on the calling thread, which here is the dialog click on the UI thread,
        // before tearing down.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.e("check", "APP exit()");
        // The logout request is sent before the local session id is emptied and before the screens
        // are finished.
        logout();
        PreferenceUtils.setIntData(this, "local_gg_num", 0);
        UserSession.setSessionId("");
        ActivityCollector.finishActivities(IndexActivity.class);
        this.finish();
        FyApplication.getInstance().stopServices();
    }


    /**
     * 退出登陆
     */
    private void logout() {
        // Fire-and-forget m15.do post; the callback ignores the reply, so exitApp goes on whether
        // or not it succeeds.
        RequestHelper
                .post("m15.do")
                .setSilent(true)
                .setCallback(new RequestCallback(this) {
                    @Override
                    public void requestSuccess(String reqId, Object response) {
                        handleResult(reqId, (ResultMap) response);
                    }

                    public void handleResult(String reqId, ResultMap resultMap) {

                    }
                }).execute();
    }
}
