/*
 * Extracts each entry of a zip file under a target directory, creating folders as needed and
 * reporting success as a boolean instead of throwing.
 */
package com.talvatia.mgr.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压下载的zip包
 */
public class UnzipHelper {

	/**
	 * 把zip解压到targetDir，成功返回true；不会写到targetDir之外
	 */
	public static boolean unzip(File zip, String targetDir) {
		ZipInputStream in = null;
		try {
			File target = new File(targetDir);
			// The trailing separator keeps a sibling such as /data/app2 from passing the prefix
			// check for /data/app.
			String targetPath = target.getCanonicalPath() + File.separator;
			in = new ZipInputStream(new FileInputStream(zip));
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(target, entry.getName());
				// An entry such as ../x resolves outside the target and stops the whole extraction
				// with false; files already written stay in place.
				if (!file.getCanonicalPath().startsWith(targetPath)) {
					return false;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
