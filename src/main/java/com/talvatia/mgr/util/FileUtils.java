/*
 * File helpers for storing a downloaded stream under a directory, reading a stream to text, and
 * finding, naming or clearing files; writeToDirFromInput reports progress through
 * FileDownloadProgressListener and returns a WRITE_STATUS instead of throwing.
 */
package com.talvatia.mgr.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件工具：下载写入、查找和删除
 */
public class FileUtils {

	public enum WRITE_STATUS {
		SUCCESS, ERROR
	}

	public static boolean isExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 目录中的第一个文件的路径，没有文件时为null
	 */
	public static String getFirstFile(File dir) {
		// listFiles gives no sorted order, so which file counts as first is not fixed; a null
		// listing (not a directory, or unreadable) yields null.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					return file.getAbsolutePath();
				}
			}
		}
		return null;
	}

	/**
	 * 文件后缀，包括点，如".log"；没有后缀时为空串
	 */
	public static String getSuffix(String path) {
		int dot = path.lastIndexOf('.');
		// A dot before the last slash belongs to a directory name: "/a.b/c" gives "", while
		// "x/a.log" gives ".log".
		return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot);
	}

	// 删除目录下的所有文件和子目录，目录本身保留
	public static void deleteAllFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subdirectories are emptied first because File.delete fails on a non-empty
				// directory.
				deleteAllFiles(file);
			}
			file.delete();
		}
	}

	public static String readerStream(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/**
	 * 把输入流写入dir目录下的name文件
	 */
	public static WRITE_STATUS writeToDirFromInput(String dir, String name, InputStream in,
			FileDownloadProgressListener listener) {
		FileOutputStream out = null;
		try {
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			out = new FileOutputStream(new File(dirFile, name));
			byte[] buffer = new byte[4096];
			int total = 0;
			int len;
			// The listener gets the running total, e.g. 4096 then 8192; an existing file of that
			// name is overwritten, and the input stream is left open for the caller.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
				if (listener != null) {
					listener.onDownloadSize(total);
				}
			}
			out.flush();
			return WRITE_STATUS.SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			return WRITE_STATUS.ERROR;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
