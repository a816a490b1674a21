/*
 * AsyncTask that downloads a file in the background through FileDownloader to targetDir +
 * fileName, then, on the main thread, unzips it into targetDir, deletes the archive and reports
 * the outcome. The callback's onStart fires before the background work, and after it exactly one
 * of onSuccess or onError fires. A null callback is allowed and simply skipped.
 */
package com.talvatia.mgr.http;

import android.os.AsyncTask;

import com.talvatia.mgr.util.FileUtils;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.UnzipHelper;

import java.io.File;

public class FileDownloadTask extends AsyncTask<Void, Integer, FileUtils.WRITE_STATUS> {

	private String url = "";//url路径
	private String targetDir = "";//目标路径
	private String fileName = "";//压缩文件
	private DownloadCallback callback;//回调

	/**
	 * 文件下载
	 * @param url url地址
	 * @param targetDir 目录路径
	 * @param fileName 文件名
	 * @param callback 回调
	 */
	public FileDownloadTask(String url, String targetDir, String fileName, DownloadCallback callback) {
    	this.url = url;
    	this.targetDir = targetDir;
    	this.fileName = fileName;
    	this.callback = callback;
	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected FileUtils.WRITE_STATUS doInBackground(Void... params) {
        return downloadFile(params);
    }

    /**
     * Protected, so a subclass can replace the download step; the status it returns is passed
     * unchanged to handleResult.
     */
    protected FileUtils.WRITE_STATUS downloadFile(Void... params) {
        //下载
        FileUtils.WRITE_STATUS status = FileDownloader.downloadFile(url, targetDir, fileName, null);
        return status;

    }

    @Override
    protected void onPostExecute(FileUtils.WRITE_STATUS status) {
        handleResult(status);
    }

    protected void handleResult(FileUtils.WRITE_STATUS status) {
    	// onPostExecute is delegated here, so an override of handleResult controls the whole
    	// completion path.
    	super.onPostExecute(status);

    	if (status == FileUtils.WRITE_STATUS.SUCCESS) {
            // Paths are joined without a separator, so targetDir must end with '/', e.g.
            // "/data/x/" + "a.zip". The zip is deleted only after a successful unzip; if unzipping
            // fails, the file stays and onError fires.
            File file = new File(targetDir + fileName);
           //解压缩
            if (UnzipHelper.unzip(file, targetDir)) {
                //删除zip文件
                file.delete();
                LogUtil.e("check", "download success");
                if (callback != null) {
                    callback.onSuccess();
                }
                // Returning here is what keeps onError from also firing after onSuccess.
                return;
            }
    	}
    	if (callback != null) {
    		callback.onError();
    	}
    }
    
	/**
	 * All three methods are called from onPreExecute or onPostExecute, so they run on the main
	 * thread.
	 */
	public interface DownloadCallback {
		void onSuccess();
		
		void onStart();
		
		void onError();
	}
}
