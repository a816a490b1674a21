/*
 * Receives progress from FileUtils.writeToDirFromInput after each buffer written.
 */
package com.talvatia.mgr.util;

/**
 * 下载进度回调，size为已写入的字节数
 */
public interface FileDownloadProgressListener {
	void onDownloadSize(int size);
}
