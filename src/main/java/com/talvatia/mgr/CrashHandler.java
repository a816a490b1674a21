/*
 * Replaces the process's default uncaught-exception handler. On a crash it shows a toast, gathers
 * app and device details, writes them with the stack trace to a log file on external storage, then
 * waits and kills the process. uploadCrashLogs later sends one saved log through BugReportRequest
 * on a background task. When the request reports success, onResult deletes the file whose path the
 * task recorded in uploadParams. init must run first, because the crash path uses the stored
 * context.
 */
package com.talvatia.mgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvatia.mgr.lottery.BugReportRequest;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.FileUtils;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements BugReportRequest.ResultCallback, Thread.UncaughtExceptionHandler {
	private static CrashHandler INSTANCE = new CrashHandler();

	private static final String LOG_TAG = "check";
	/**
	 * The same directory is used both for writing logs and for finding the next log to upload.
	 */
	private static final String CRASH_DIR = Environment.getExternalStorageDirectory().getPath() + "/shoujianbao/crash/";
	private static final String CRASH_FILE_PREFIX = "sxfcrash-";

	private Map<String, String> deviceInfo = new HashMap<String, String>();
	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	BugReportRequest uploader = new BugReportRequest();
	/**
	 * Set by CrashUploadTask and read by onResult to find the file to delete; it only holds the
	 * most recent upload.
	 */
	private Map<String, String> uploadParams;


	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	private CrashHandler() {
		uploader.setListener(this);
	}

	/**
	 * Keeps the previous default handler so crashes can be passed on to it when this handler
	 * declines them.
	 */
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so the previous handler runs
		// only in that case and only if one exists; every other case ends here in sleep, clearing
		// activities and killing the process.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The pause gives the toast thread time to display its message before killProcess
				// and System.exit end the process.
				Thread.sleep(3000); // 延迟3秒退出
			} catch (InterruptedException e1) {
				LogUtil.e(LOG_TAG, "error : ");
			}
			ActivityCollector.clearAll();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		ex.printStackTrace();

		// Toast needs a Looper on the thread that shows it, so a fresh thread prepares one and
		// loops to keep the toast alive.
		new Thread() {

			public void run() {
				Looper.prepare();
				Toast.makeText(context, "很抱歉,示例应用出现异常,即将退出", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();

		// Device info must be collected before saving, because saveCrashLog writes the current
		// deviceInfo entries as the log's header.
		collectDeviceInfo(context);
		saveCrashLog(ex);

		return true;
	}

	/**
	 * Entries overwrite earlier values with the same key, so repeated calls refresh rather than
	 * duplicate them.
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
				deviceInfo.put("loginId", UserSession.getLoginId());
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(LOG_TAG, "an error occured when collect package info");
		}

		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// Build's fields are static, hence get(null); a field whose value is null throws
				// on toString, and the catch below skips just that field.
				deviceInfo.put(field.getName(), field.get(null).toString());
				LogUtil.d(LOG_TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "an error occured when collect crash info");
			}
		}
	}

	/**
	 * 
	 * @param ex
	 * @return Return crash log filename
	 */
	private String saveCrashLog(Throwable ex) {
		// Log layout is one key=value line per deviceInfo entry, in HashMap order, followed by the
		// stack trace text.
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
		}

		Writer writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		ex.printStackTrace(printer);
		// Walks getCause until null, printing each throwable in the chain in turn after the
		// top-level trace.
		Throwable tmp = ex.getCause();
		while (tmp != null) {
			tmp.printStackTrace(printer);
			tmp = tmp.getCause();
		}
		printer.close();
		String result = writer.toString();
		sb.append(result);
		try {
			String timestamp = dateFormat.format(new Date());
			// The name follows the pattern sxfcrash-<device id>-yyyy-MM-dd-HH-mm-ss.log, which is
			// the prefix and .log suffix that uploadCrashLogs filters on.
			String fileName = CRASH_FILE_PREFIX + SystemUtil.getDeviceId(context) + "-" + timestamp + ".log";
			// When storage is not mounted, nothing is written but the file name is still returned;
			// null comes back only when an exception is thrown.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(CRASH_DIR);
				if (!file.exists()) {
					file.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(CRASH_DIR + fileName);
				try {
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
			}
			return fileName;
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "an error occured while writing file...");

		}
		return null;
	}

	/**
	 * Sends at most one log per call: the file FileUtils.getFirstFile picks is uploaded only if
	 * its name has the crash prefix and a .log suffix.
	 */
	public void uploadCrashLogs() {
		String filePath = FileUtils.getFirstFile(new File(CRASH_DIR));
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		// Takes the text after the last slash; for example, ".../crash/sxfcrash-abc-x.log" gives
		// "sxfcrash-abc-x.log".
		String temp = filePath.substring(filePath.lastIndexOf("/")+1, filePath.length());
		if (temp.startsWith(CRASH_FILE_PREFIX)
				&& FileUtils.getSuffix(filePath).equals(".log")) {
			new CrashUploadTask().execute(new String[]{filePath});
		}
	}

	@Override
	public void onResult(String code, String msg) {
		// Only code "0000" deletes the uploaded file; with any other code the file stays in the
		// directory for a later call.
		if ("0000".equals(code)) {
			new File(uploadParams.get("uploadFile")).delete();
		}
	}

	/**
	 * execute is passed a String[], so the varargs array arriving in doInBackground is that
	 * String[] itself and the cast holds.
	 */
	private class CrashUploadTask extends AsyncTask {
		protected Void uploadFile(String... params) {
			uploadParams = new HashMap<String, String>();
			uploadParams.put("uploadFile", params[0]);
			uploader.setExtraParams(uploadParams);
			uploader.execute();
			return null;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return uploadFile((String[]) params);
		}
	}

}
