/*
 * Downloads a zip from a URL into targetDir on its own thread, unzips it into that same directory,
 * deletes the archive and calls onUnzipped. Paths are joined by concatenation, so targetDir needs
 * a trailing separator. A failed download or unzip, or any exception, skips onUnzipped without
 * notice.
 */
package com.talvatia.mgr.g;

import com.talvatia.mgr.http.FileDownloader;
import com.talvatia.mgr.util.FileUtils;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.UnzipHelper;

import java.io.File;

/**
 * ZIP下载任务
 * 
 */
public class ZipDownloadTask extends Thread {

	private String url = "", targetDir = "", fileName = "";

	public ZipDownloadTask(String url, String targetDir, String fileName) {
		this.url = url;
		this.targetDir = targetDir;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		super.run();
		try {
			FileUtils.WRITE_STATUS result = FileDownloader.downloadFile(url, targetDir,
					fileName, null);
			if (result == FileUtils.WRITE_STATUS.SUCCESS) {
				File file = new File(targetDir + fileName);
				if (UnzipHelper.unzip(file, targetDir)) {
					file.delete();
					LogUtil.e("check", "download success");
					onUnzipped();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// running is static and shared by all instances; it is reset here, and nothing in this
		// class sets it to true.
		running = false;
	}

	public static boolean running = false;

	/** Runs on this thread once the zip is downloaded and unzipped. */
	protected void onUnzipped() {
	}
}
