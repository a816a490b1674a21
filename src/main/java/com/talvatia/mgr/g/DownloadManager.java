/*
 * Runs ad download tasks one at a time in the order they are enqueued, and keeps a status and
 * version for each folder in preferences. Three lists (taskQueue, folderQueue and listeners) are
 * appended together in enqueue and trimmed from the head when a task ends, so index 0 of each
 * belongs to the current task. The handler drives the queue. MSG_START starts the head thread;
 * MSG_SUCCESS or MSG_ERROR from that thread removes the heads and posts MSG_START again if tasks
 * remain, and otherwise clears running. isUpToDate reads back the "_status" and "_version" entries
 * that AdDownloadTask writes, and downloadWww handles the separate www bundle.
 */
package com.talvatia.mgr.g;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.WebAppManager;
import com.talvatia.mgr.http.HostManager;
import com.talvatia.mgr.model.BaseAdModel;
import com.talvatia.mgr.util.FileUtils;
import com.talvatia.mgr.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * 下载管理器
 *
 */
public class DownloadManager {

	private List<AdDownloadTask> taskQueue = new ArrayList<AdDownloadTask>();
	private Lock lock = new ReentrantLock();
	private List<TaskListener> listeners = new ArrayList<TaskListener>();
	/**
	 * Holds the folder of every queued or running task, so enqueue can reject a second request for
	 * the same folder.
	 */
	private List<String> folderQueue = new ArrayList<String>();
	/**
	 * True from the enqueue that posts the first MSG_START until a finished task leaves the queue
	 * empty.
	 */
	private boolean running = false;

	private DownloadManager() {

	}

	private static DownloadManager instance;

	/**
	 * The single instance is created lazily on the first call.
	 */
	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public interface TaskListener {
		void taskStart();

		void taskEnd();

		void taskError();
	}

	/**
	 * The Handler binds to the Looper of the thread that builds the instance, so all three message
	 * kinds are handled on that thread. Returning false leaves the message to the handler's own
	 * handleMessage as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			TaskListener listener = null;
			if (listeners.size() != 0)
				listener = listeners.get(0);
			switch (msg.what) {
			case AdDownloadTask.MSG_START:
				try {
					lock.lock();
					if (listener != null)
						listener.taskStart();
					// Each task thread is started once, because its entry is removed from the
					// queue when its result message arrives.
					if (taskQueue.size() > 0) {
						taskQueue.get(0).start();
						FyApplication.getInstance().showToast("开始加载");
					}
				} finally {
					lock.unlock();
				}
				break;
			case AdDownloadTask.MSG_SUCCESS:
				try {
					lock.lock();
					if (listener != null) {
						listener.taskEnd();
						listeners.remove(0);
					}
					// Dropping the head folder lets the same folder be enqueued again.
					if (!folderQueue.isEmpty()) {
						folderQueue.remove(0);
					}

					if (taskQueue.size() != 0) {
						taskQueue.remove(0);
					} else {
						running = false;
					}

					// Chaining by message starts the next task after this one is handled. Example:
					// enqueue A then B; A starts, A's result removes A and leaves one entry, so
					// MSG_START starts B; B's result empties the queue and running becomes false.
					if (taskQueue.size() != 0) {
						Message m = new Message();
						m.what = AdDownloadTask.MSG_START;
						handler.sendMessage(m);
					} else {
						running = false;
					}

				} finally {
					lock.unlock();
				}
				break;
			case AdDownloadTask.MSG_ERROR:
				try {
					lock.lock();
					if (listener != null) {
						listener.taskError();
						listeners.remove(0);
					}
					if (!folderQueue.isEmpty()) {
						folderQueue.remove(0);
					}
					// The toast is shown for every failed task, even when more tasks follow.
					FyApplication.getInstance().showToast("加载失败，点击重新加载");
					if (taskQueue.size() != 0) {
						taskQueue.remove(0);
					} else {
						running = false;
					}
					if (taskQueue.size() != 0) {
						Message m = new Message();
						m.what = AdDownloadTask.MSG_START;
						handler.sendMessage(m);

					} else {
						running = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					lock.unlock();
				}
				break;
			default:
				break;
			}

			return false;
		}
	});

	/**
	 * 加载
	 * 
	 * @param context
	 * @param model
	 * @param listener
	 */
	public void enqueue(Context context, BaseAdModel model, TaskListener listener) {
		// A null model is ignored, and the listener is never called.
		if (model == null) {
			return;
		}
		boolean result = true;
		// Duplicate check by folder name: if the folder is already queued or running, a toast is
		// shown and the listener is never called.
		for (String string : folderQueue) {
			if (model.getFolder().equals(string)) {
				result = false;
				break;
			}
		}
		if (!result) {
			FyApplication.getInstance().showToast("已经有相同类型的加载任务了,请稍后");
			return;
		}
		folderQueue.add(model.getFolder());
		taskQueue.add(new AdDownloadTask(model, handler));
		listeners.add(listener);
		// Only an enqueue made while idle posts MSG_START; later ones are started by the result
		// chain.
		if (!running) {
			running = true;
			handler.sendEmptyMessage(AdDownloadTask.MSG_START);
		}
	}

	/**
	 * www资源不存在或有新版本时下载zip
	 */
	public void downloadWww(int version) {
		// Downloads when www/libs is missing or the given version is newer than the stored
		// "www_ver". Example: with stored 3 and libs present, version 4 downloads and version 3
		// does nothing.
		if (!FileUtils.isExists(WebAppManager.getAppDataRoot() + "www/libs")
				|| version > PreferenceUtils.getIntData(FyApplication
						.getInstance(), "www_ver")) {
			String url = HostManager.getDownloadUrl() + "android/www.zip";
			String targetDir = WebAppManager.getAppDataRoot();
			// The stored version changes only in onUnzipped, so a failed download or unzip keeps
			// the old version and the next call tries again.
			new ZipDownloadTask(url, targetDir, "www.zip") {
				@Override
				protected void onUnzipped() {
					PreferenceUtils.setIntData(FyApplication.getInstance(), "www_ver",
							version);
				}
			}.start();
		}
	}

	/**
	 * 判断广告模块资源是否已是最新
	 * 
	 * @param adModel
	 * @return
	 */
	public boolean isUpToDate(BaseAdModel adModel) {

		if (adModel == null)
			return false;

		String status = getStatus(adModel.getFolder());// 资源加载状态
		int version = getVersion(adModel.getFolder());// 版本

		// All three must hold: status "0", index.html present, and a stored version at least the
		// model's. Example: stored 5 and model 6 gives false.
		return "0".equals(status)
				&& FileUtils.isExists(WebAppManager.getWebAppsDir()
						+ adModel.getFolder() + "/index.html")
				&& version >= adModel.getVersion();
	}

	/**
	 * 获取资源版本
	 * 
	 * @param tag
	 * @return
	 */
	public int getVersion(String tag) {
		// Per-folder keys are the tag plus "_version" or "_status".
		return PreferenceUtils.getIntData(FyApplication.getInstance(), tag
				+ "_version");
	}

	public String getStatus(String tag) {
		return PreferenceUtils.getData(FyApplication.getInstance(), tag
				+ "_status");
	}

	public void saveVersion(String tag, int version) {
		PreferenceUtils.setIntData(FyApplication.getInstance(), tag
				+ "_version", version);
	}

	/**
	 * 
	 * @param tag
	 * @param status
	 *            0：正常 ，1：解压失败
	 */
	public void saveStatus(String tag, String status) {
		PreferenceUtils.setData(FyApplication.getInstance(), tag + "_status",
				status);
	}
}
