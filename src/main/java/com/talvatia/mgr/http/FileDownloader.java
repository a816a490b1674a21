/*
 * Downloads a URL over HttpURLConnection and passes the stream to FileUtils, which writes it into
 * a directory and reports progress. openStream also records the response's content length in a
 * static field that getContentLength reads back.
 */
package com.talvatia.mgr.http;

import com.talvatia.mgr.util.FileDownloadProgressListener;
import com.talvatia.mgr.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载器
 */
public final class FileDownloader {
	
	/**
	 * Each openStream call overwrites this, so it reflects the latest request; HttpURLConnection
	 * reports -1 when the length is unknown.
	 */
	private static int contentLength;
	
	/**
	 * 下载文件
	 * 
	 * @param url	URL地址
	 * @param dir	存储目录
	 * @param name	名称
	 * @param l		下载进度监听器
	 */
	public static FileUtils.WRITE_STATUS downloadFile(final String url, final String dir, final String name, final FileDownloadProgressListener l) {
		// If writing is skipped, this stays null; null is not ERROR, so that path returns SUCCESS.
		FileUtils.WRITE_STATUS status = null;
		InputStream in = null;
		
		try {
			in = openStream(url);
			
			// 存储文件到指定目录
			if(in != null) {
				status = FileUtils.writeToDirFromInput(dir, name, in, l);
			}
			
			if(FileUtils.WRITE_STATUS.ERROR == status) {
				return FileUtils.WRITE_STATUS.ERROR;
			}
			
			return FileUtils.WRITE_STATUS.SUCCESS;
			
		} catch(Exception e) {
			e.printStackTrace();
			return FileUtils.WRITE_STATUS.ERROR;
		} finally {
			try {
				if(in != null) {
					in.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 打开URL指定的资源，返回文件的流
	 * 
	 * @param urlString	URL地址
	 * @return 输入流(文件流)
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static InputStream openStream(String urlString) throws MalformedURLException, IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(40000);		// 40s 连接超时
		conn.setReadTimeout(5 * 60000);		// 5min 读取超时
		
		InputStream in = conn.getInputStream();
		
		// 获取文件长度
		contentLength = conn.getContentLength();
		
		return in;
	}
	
	/**
	 * 把输入流转换成字符串
	 * 
	 * @param in 输入流
	 * @return 结果字符串
	 * @throws IOException
	 */
	public static String readToString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = 0;
		// Reads one byte per call, and toString decodes with the platform default charset.
		while((len = in.read()) != -1) {
			out.write(len);
		}
		return out.toString();
	}
	
	/**
	 * 获取最新下载文件大小
	 */
	public static int getContentLength() {
		return contentLength;
	}
}
