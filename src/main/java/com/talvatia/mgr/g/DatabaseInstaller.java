/*
 * Copies the bundled database asset into the directory given by DatabaseHelper.getDbDir() on a
 * background thread, then records database version 2. Any exception is printed and swallowed, and
 * running is set back to false either way; this class never sets it to true.
 */
package com.talvatia.mgr.g;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.cityfee.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 数据库拷贝安装线程
 * 
 */
public class DatabaseInstaller extends Thread {
	/**
	 * 数据库名
	 */
	private static final String DATABASE_NAME = "talvatia_database.db";
	/**
	 * 数据库路径
	 */
	public static String databasePath;
	/**
	 * 是否正在运行
	 */
	public static boolean running = false;

	public DatabaseInstaller() {
		// databasePath is static and is set only here, so the installer must be constructed before
		// run. The file path is joined by plain concatenation, so this directory string needs a
		// trailing separator.
		databasePath = DatabaseHelper.getDbDir();
	}

	@Override
	public void run() {
		super.run();
		try {
			InputStream inputStream = FyApplication.getInstance().getAssets()
					.open(DATABASE_NAME);

			File dirFile = new File(databasePath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File file = new File(databasePath + DATABASE_NAME);
			FileOutputStream fos = new FileOutputStream(file);
			int read = 1024;
			byte[] buffer = new byte[read];
			while ((read = inputStream.read(buffer, 0, read)) != -1) {
				fos.write(buffer, 0, read);
			}
			fos.flush();
			fos.close();
			inputStream.close();
			// The version is recorded only after both streams close; any exception before this
			// point skips it.
			DatabaseHelper.saveVersion(2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		running = false;
	}
}
