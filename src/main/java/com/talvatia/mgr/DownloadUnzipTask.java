/*
 * Downloads a file through FileDownloader on the AsyncTask worker thread, then, back on the main
 * thread, unzips it into savePath, deletes the archive if unzipping succeeded and sends
 * MSG_SUCCESS or MSG_FAILURE to the handler. A failed download or unzip sends MSG_FAILURE, and
 * each run sends exactly one message.
 */
package com.talvatia.mgr;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.talvatia.mgr.http.FileDownloader;
import com.talvatia.mgr.util.FileUtils.WRITE_STATUS;
import com.talvatia.mgr.util.UnzipHelper;

import java.io.File;

public class DownloadUnzipTask extends AsyncTask<Void, Void, WRITE_STATUS> {
    public static final int MSG_STARTED = 1;
    public static final int MSG_SUCCESS = 2;
    public static final int MSG_FAILURE = 3;
    private String url = "";
    private String savePath = "";
    private String fileName = "";
    private Handler handler;

    public DownloadUnzipTask(String url, String savePath, String fileName,
                             Handler handler) {
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
        this.handler = handler;

    }

    protected WRITE_STATUS download(Void... params) {
        return FileDownloader.downloadFile(url, savePath, fileName, null);
    }

    protected void handleResult(WRITE_STATUS result) {
        super.onPostExecute(result);
        Message msg = new Message();
        if (result == WRITE_STATUS.SUCCESS) {
            // The path is plain concatenation, so savePath must end with a separator, e.g.
            // "/sdcard/app/" + "pack.zip".
            File file = new File(savePath + fileName);
            // This runs from onPostExecute, so the unzip happens on the main thread.
            boolean bFlag = UnzipHelper.unzip(file, savePath);
            if (bFlag) {
                file.delete();
                msg.what = MSG_SUCCESS;
                handler.sendMessage(msg);
            } else {
                msg.what = MSG_FAILURE;
                handler.sendMessage(msg);
            }
        } else {
            msg.what = MSG_FAILURE;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected WRITE_STATUS doInBackground(Void... params) {
        return download(params);
    }

    @Override
    protected void onPostExecute(WRITE_STATUS result) {
        handleResult(result);
    }
}
