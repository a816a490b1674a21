/*
 * Callbacks for unzip progress, per-file results and completion; status is UNZIP_OK,
 * UNZIP_ERROR_DATA or UNZIP_UNKNOWN_ERROR.
 */
package com.talvatia.mgr.util;

/**
 * 功能描述:解压进度回调
 */
public interface UnzipProgressListener {
    public static final int UNZIP_OK=0;
    public static final int UNZIP_ERROR_DATA=1;
    public static final int UNZIP_UNKNOWN_ERROR=2;

    public void unzipProgressCallback(float progress);

    public void unzipFileDecompressedCallback(String name,int status);

    public void unzipFinishedCallback(int status);
}
