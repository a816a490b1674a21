/*
 * Downloads an ad model's zip into the web apps directory on its own thread, unzips it into a
 * folder named after the model, and reports the outcome to the given Handler. On success the zip
 * is deleted, and status "0" and the model's version are saved through DownloadManager before
 * MSG_SUCCESS is sent. On a failed download or unzip, MSG_ERROR carries the folder under
 * "error_tag", and status "1" is saved. DownloadManager posts MSG_START itself; this class sends
 * only MSG_SUCCESS and MSG_ERROR.
 */
package com.talvatia.mgr.g;

import android.os.Handler;
import android.os.Message;

import com.talvatia.mgr.WebAppManager;
import com.talvatia.mgr.http.FileDownloader;
import com.talvatia.mgr.model.BaseAdModel;
import com.talvatia.mgr.util.FileDownloadProgressListener;
import com.talvatia.mgr.util.FileUtils;
import com.talvatia.mgr.util.UnzipHelper;

import java.io.File;

/**
 * 广告资源下载解压线程
 * 
 */
public class AdDownloadTask extends Thread {

	private BaseAdModel model;
	private Handler handler;
	public static final int MSG_START = 1;
	public static final int MSG_SUCCESS = 2;
	public static final int MSG_ERROR = 3;
	public static final int MSG_PROGRESS = 4;

	public AdDownloadTask(BaseAdModel model, Handler handler) {
		this.model = model;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		FileUtils.WRITE_STATUS result = FileDownloader.downloadFile(
				model.getDownloadUrl(), WebAppManager.getWebAppsDir(),
				model.getZipFileName(), new FileDownloadProgressListener() {

					@Override
					public void onDownloadSize(int size) {
					}
				});
		// Obtaining the message from the handler sets that handler as its target, so sendMessage
		// delivers it to DownloadManager's callback.
		Message msg = handler.obtainMessage();
		if (result == FileUtils.WRITE_STATUS.SUCCESS) {
			File file = new File(model.getZipFilePath());
			if (UnzipHelper.unzip(file, WebAppManager.getWebAppsDir()
					+ model.getFolder() + "/")) {
				file.delete();
				msg.what = MSG_SUCCESS;
				// Status and version are written before MSG_SUCCESS is sent, so isUpToDate already
				// sees the new values when the handler starts the next task.
				DownloadManager.getInstance().saveStatus(model.getFolder(),"0");
				DownloadManager.getInstance().saveVersion(model.getFolder(),
						model.getVersion());
				handler.sendMessage(msg);
			} else {
				msg.what = MSG_ERROR;
				// The failed folder goes into the message's data bundle so a receiver can tell
				// which resource failed.
				msg.getData().putString("error_tag", model.getFolder());
				handler.sendMessage(msg);
				DownloadManager.getInstance().saveStatus(model.getFolder(),"1");
			}
		} else {
			msg.what = MSG_ERROR;
			msg.getData().putString("error_tag", model.getFolder());
			handler.sendMessage(msg);
			DownloadManager.getInstance().saveStatus(model.getFolder(),"1");
		}
	}

}
