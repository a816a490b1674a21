/*
 * Downloads one web app's zip into the web apps directory on a background thread. Back on the main
 * thread, it unzips the zip into a folder named after the model and records status and version
 * through DownloadManager. It then reports to the handler with MSG_UNZIP_DONE, or with MSG_ERROR
 * carrying the folder under "error_tag". Status "0" marks success and "1" marks failure, and
 * WebAppManager.checkForUpdates queues "1" folders again.
 */
package com.talvatia.mgr;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.talvatia.mgr.g.DownloadManager;
import com.talvatia.mgr.http.FileDownloader;
import com.talvatia.mgr.http.HostManager;
import com.talvatia.mgr.model.BaseAdModel;
import com.talvatia.mgr.util.FileDownloadProgressListener;
import com.talvatia.mgr.util.FileUtils;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.UnzipHelper;

import java.io.File;
import java.io.IOException;

public class WebAppDownloadTask extends AsyncTask {

    /**
     * Value 1 is the what that WebAppManager.checkForUpdates sends when download tasks are queued.
     */
    public static final int MSG_UPDATE_FOUND = 1;
    public static final int MSG_UNZIP_DONE = 2;
    public static final int MSG_ERROR = 3;
    public static final int MSG_CANCELLED = 7;

    private BaseAdModel adModel;

    private Handler handler;

    /**
     * Filled from FileDownloader's content length during progress callbacks; it is only used in
     * the log line after the download.
     */
    private int downloadedSize;

    public WebAppDownloadTask(BaseAdModel adModel, Handler handler) {
        this.adModel = adModel;
        this.handler = handler;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return download();
    }

    protected FileUtils.WRITE_STATUS download(Void... params) {
        FileUtils.WRITE_STATUS rst = FileDownloader.downloadFile(adModel.getDownloadUrl(), WebAppManager.getWebAppsDir(), adModel.getZipFileName(), new FileDownloadProgressListener() {

            @Override
            public void onDownloadSize(int size) {
                if (!isCancelled()) {
                    downloadedSize = FileDownloader.getContentLength();
                }
            }
        });
        LogUtil.e("check", "下载名字" + adModel.getZipVersionName() + "，文件大小=" + downloadedSize
                + ",下载包名=" + adModel.getFolder() + ",下载地址" + HostManager.getDownloadUrl() + adModel.getZipVersionName());
        return rst;
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((FileUtils.WRITE_STATUS) result);
    }

    protected void handleResult(FileUtils.WRITE_STATUS result) {
        super.onPostExecute(result);
        Message msg = handler.obtainMessage();
        // Any status other than SUCCESS takes the error branch without touching the zip.
        if (result == FileUtils.WRITE_STATUS.SUCCESS) {
            File file = new File(adModel.getZipFilePath());

            // For example, folder "game" gives "<web apps dir>game/".
            String targetDir = WebAppManager.getWebAppsDir() + adModel.getFolder() + "/";

            // The folder is unzipped only if it resolves inside the web apps directory; a folder
            // such as "../x" fails the check and is reported as an error with status "1". The zip
            // is deleted only after a successful unzip.
            if (isWithinWebAppsDir(targetDir) && UnzipHelper.unzip(file, targetDir)) {
                file.delete();
                msg.what = MSG_UNZIP_DONE;
                DownloadManager.getInstance().saveStatus(adModel.getFolder(), "0");
                DownloadManager.getInstance().saveVersion(adModel.getFolder(), adModel.getVersion());
                handler.sendMessage(msg);
            } else {
                msg.what = MSG_ERROR;
                msg.getData().putString("error_tag", adModel.getFolder());
                handler.sendMessage(msg);
                DownloadManager.getInstance().saveStatus(adModel.getFolder(), "1");

            }

        } else {
            msg.what = MSG_ERROR;
            msg.getData().putString("error_tag", adModel.getFolder());
            handler.sendMessage(msg);
            DownloadManager.getInstance().saveStatus(adModel.getFolder(), "1");

        }
    }

    /**
     * Both paths are canonicalised and end in a separator, so ".../apps2/" does not count as
     * inside ".../apps/". The base directory itself passes, and an IOException counts as outside.
     */
    private static boolean isWithinWebAppsDir(String path) {
        try {
            String base = new File(WebAppManager.getWebAppsDir()).getCanonicalPath() + File.separator;
            String target = new File(path).getCanonicalPath() + File.separator;
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
