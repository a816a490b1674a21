/*
 * Static helpers for downloads: they derive a file name from a URL, choose and create a download
 * directory, format byte counts and open a URL stream with timeouts. getDownloadDir picks external
 * storage when it is mounted and the app cache directory otherwise. It also stores its result in
 * the public static downloadDir, so that field holds whatever the last call produced.
 */
package com.talvatia.mgr.download;

import android.content.Context;
import android.os.Environment;

import com.talvatia.mgr.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

/**
 * 下载文件
 * 
 */
public class DownloadFiles {

	public static String downloadDir;

	/**
	 * Returns the text after the last '/', e.g. ".../files/app.apk" gives "app.apk"; a query
	 * string is kept, a URL ending in '/' gives an empty string, and only a URL with no '/' gets
	 * the fallback name. A null url throws NullPointerException.
	 */
	public static String fileNameFromUrl(final String url) {
		final int i = url.lastIndexOf("/"); // 一定是找最后一个'/'出现的位置
		if (i != -1) {
			return url.substring(i + 1, url.length());
		} else {
			return "yishuabao.apk";
		}
	}

	/**
	 * 判断是是否有外部存储设备sdcard
	 * 
	 * @return true | false
	 */
	public static boolean isExternalStorageMounted() {
		// A read-only mount reports a different state string, so it counts as not mounted here.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 得到下载目录
	 */
	public static String getDownloadDir(Context context) {
		// External storage gives <external>/fymgr/downloads; otherwise the path is
		// <cache>/yishuabao/downloads.
		if (isExternalStorageMounted()) {
			downloadDir = Environment.getExternalStorageDirectory()
					+ File.separator + "fymgr" + File.separator
					+ "downloads";
		} else {
			downloadDir = context.getCacheDir().getAbsolutePath()
					+ File.separator + "yishuabao" + File.separator
					+ "downloads";
		}

		File path = new File(downloadDir);
		if (!path.exists()) {
			// The result of mkdirs is not checked, so the path is returned whether or not the
			// directory was created.
			path.mkdirs();
			LogUtil.e("file", "目录不存在  创建目录    ");
		} else {
			LogUtil.e("file", "目录存在");
		}
		return downloadDir;
	}

	/**
	 * 格式化单位
	 */
	public static String formatSize(int size) {
		// "#.00" always prints two decimals and may drop a zero integer part: 1536 gives 1.5,
		// shown as "1.50K", and 0.5 would print as ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// Negative sizes fall into this byte branch; values of 1073741824 or more reach the G
		// branch, e.g. Integer.MAX_VALUE gives "2.00G".
		if (size < 1024) {
			fileSizeString = df.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSizeString = df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			fileSizeString = df.format((double) size / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) size / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * 获得文件输入流
	 * 
	 * @param urlString
	 *            地址
	 */
	public static InputStream openUrlStream(String urlString) {
		// Returns null when the URL is malformed or the connection fails, after logging; callers
		// must check for null and close the stream they receive.
		InputStream inputStream = null;
		try {
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();
			// The connect timeout is 40 s and the read timeout is 5 minutes.
			connection.setConnectTimeout(40000);
			connection.setReadTimeout(5 * 60 * 1000);
			connection.connect();
			inputStream = connection.getInputStream();
		} catch (MalformedURLException e) {
			LogUtil.e("FileUtil--getInputStreamByUrl" + e.getMessage());
		} catch (IOException e) {
			LogUtil.e("FileUtil--getInputStreamByUrl" + e.getMessage());
		}
		return inputStream;
	}
}
