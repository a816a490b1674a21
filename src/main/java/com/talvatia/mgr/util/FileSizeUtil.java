package com.talvatia.mgr.util;

import java.io.File;

/**
 * Size of a file or of everything in a directory.
 */
public class FileSizeUtil {
	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/** The size in bytes (type 1), KB (2), MB (3) or GB (4); 0 for a missing path. */
	public static double getFileOrFilesSize(String path, int sizeType) {
		long bytes = sizeOf(new File(path));
		switch (sizeType) {
		case SIZETYPE_KB:
			return bytes / 1024.0;
		case SIZETYPE_MB:
			return bytes / 1048576.0;
		case SIZETYPE_GB:
			return bytes / 1073741824.0;
		default:
			return bytes;
		}
	}

	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long total = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				total += sizeOf(child);
			}
		}
		return total;
	}
}
