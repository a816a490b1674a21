package com.talvatia.mgr.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.talvatia.mgr.DownloadUnzipTask;
import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.WebAppManager;
import com.talvatia.mgr.http.HostManager;
import com.talvatia.mgr.util.FileUtils;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 下载队列
 */
public class DownloadQueue {

    private Context context;
    /**
     * Guards tasks and currentIndex; all access to them happens inside handleMessage.
     */
    private Lock lock = new ReentrantLock();
    private int currentIndex = 0;
    /**
     * Stays 0 with the one-argument constructor, so there only a missing www/libs triggers the www
     * download. With a stored 3 and a requested 5, 5 > 3 queues the download.
     */
    private int wwwVersion = 0;//www版本号
    private List<DownloadUnzipTask> tasks = new ArrayList<>();//下载任务
    private DownloadUnzipTask wwwTask;//www下载任务


    public DownloadQueue(Context context) {
        this.context = context;
        queueDownloads();
    }

    public DownloadQueue(Context context, int wwwVersion) {
        this.context = context;
        this.wwwVersion = wwwVersion;
        queueDownloads();
    }

    private void queueDownloads() {
        //网页不存在 下载www
        if(!FileUtils.isExists(WebAppManager.getAppDataRoot() + "www/libs") || wwwVersion > PreferenceUtils.getIntData(context,  "www_ver")){
            // The archive is fetched from the resolved host's download path and unpacked into the
            // web app data root.
            wwwTask = new DownloadUnzipTask(HostManager.getDownloadUrl() + "android/www.zip", WebAppManager.getAppDataRoot(), "www.zip", handler);
            tasks.add(wwwTask);
        }

        //数据库
        if(FyApplication.getRepository().getDatabase() == null){//数据库不存在
            LogUtil.e("check", "下载 database");
            // databases.zip is unpacked into the parent of the files directory, i.e. the app's
            // data directory, which is where the databases folder lives.
            tasks.add(new DownloadUnzipTask(HostManager.getDownloadUrl() + "android/databases.zip", context.getFilesDir().getParent() + "/", "databases.zip", handler));
        }

        // Posted even when no task was queued; the handler then finds nothing at index 0 and does
        // nothing.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }




    /**
     * A no-argument Handler uses the looper of the constructing thread, so the queue must be
     * created on a thread with a Looper. Because field initializers run before the constructor
     * body, handler already exists when queueDownloads posts to it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    try {
                        lock.lock();
                        // The PENDING check keeps a task from being executed twice; calling
                        // execute on a running or finished AsyncTask throws.
                        if(tasks != null && tasks.size() > currentIndex && tasks.get(currentIndex).getStatus() == AsyncTask.Status.PENDING){
                            tasks.get(currentIndex).execute();
                        }
                    } finally {
                        lock.unlock();
                    }
                    break;
                case 2:
                    //队列调用
                    try {
                        lock.lock();
                        // After the last task, the index moves past the end and the follow-up
                        // message 1 finds no task, so the queue stops.
                        if(tasks.size() >= currentIndex) {
                            //www下载解压成功后记录www_ver
                            if(tasks.get(currentIndex) == wwwTask) {
                                // Recording the version means a later queue asking for the same
                                // version skips www while www/libs exists.
                                PreferenceUtils.setIntData(context, "www_ver", wwwVersion);
                            }
                            currentIndex++;
                            Message message = new Message();
                            message.what = 1;
                            sendMessage(message);
                        }
                    } finally {
                        lock.unlock();
                    }
                    break;
            }
        }
    };
}
