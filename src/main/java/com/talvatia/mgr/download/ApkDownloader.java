/*
 * Downloads one APK from a URL into the app's download directory on a background thread, shows
 * progress in a notification, and opens the package installer when the download finishes. The
 * constructor stores the app name and URL and works out the target path. startDownload posts a
 * custom-layout notification under id 0 and starts DownloadThread. The worker streams the bytes to
 * the file and reports its state through sendState, which posts what-codes to a main-looper
 * Handler that updates the notification and shows toasts. The byte counters are instance fields
 * that the worker writes and the handler reads. Static helpers classify an update flag string as
 * "0", "1" or "2".
 */
package com.talvatia.mgr.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloader {
    /**
     * These three fields are static, so all instances share them, and each constructor call
     * overwrites the values left by the previous one.
     */
    private static String downloadUrl;//下载链接地址
    private static String apkPath;//文件保存路径
    private static String appName;//app名称
    /**
     * Set only in startDownload, and MSG_PROGRESS dereferences it, so startDownload must run
     * before any progress message is handled.
     */
    private NotificationManager notificationManager;//通知栏
    private Notification notification;
    private PendingIntent pendingIntent;
    // 下载中
    private static final int MSG_START = 0;
    /**
     * What-codes exchanged between DownloadThread and the handler; MSG_START is posted but handled
     * as a no-op.
     */
    private static final int MSG_PROGRESS = 1;
    // 下载结束
    private static final int MSG_DONE = 2;
    // 下载出错
    private static final int MSG_ERROR = 3;
    // 更新参数
    public static final String INTENT_UP_TP = "intent_up_tp";
    public static final String INTENT_UP_URL = "intent_up_url";

    /**
     * Bound to the main looper, so the notification and Toast calls run on the UI thread even
     * though every message is posted from DownloadThread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START:
                    break;
                case MSG_PROGRESS:// 下载中
                    // 100L forces long arithmetic so the product cannot overflow int for files
                    // over about 21 MB; e.g. 512000 of 1024000 bytes gives 51200000 / 1024000 =
                    // 50. totalSize is never below 1 here, because the worker sends MSG_ERROR
                    // instead of progress when it is.
                    int currentPercent = (int) (downloadedSize * 100L / totalSize);
                    notification.contentView.setTextViewText(
                            R.id.content_view_text1, appName + "正在下载　　" + currentPercent + "%");
                    notification.contentView.setProgressBar(
                            R.id.content_view_progress, 100, currentPercent, false);
                    // Notifying with id 0 again replaces the notification posted by startDownload
                    // instead of adding a second one.
                    notificationManager.notify(0, notification);
                    break;
                case MSG_DONE:// 下载结束
                    // Resetting the counters lets a later download on this instance start its
                    // percentage from zero.
                    downloadedSize = 0;
                    totalSize = 0;
                    String message = "下载完成,点击安装。";
                    // 下载完成后自动安装
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(
                            Uri.fromFile(new File(apkPath)),
                            "application/vnd.android.package-archive");
                    // 点击通知栏可执行同样的安装操作
                    // 在activity结束后再启动activity会报异常：android.util.AndroidRuntimeException: Calling startActivity()
                    // from outside of an Activity  context requires the FLAG_ACTIVITY_NEW_TASK flag
                    // 解决方式是设置FLAG_ACTIVITY_NEW_TASK标志位
                    pendingIntent = PendingIntent.getActivity(
                            FyApplication.getInstance(), 0, intent, 0);
                    // Replaces the custom progress layout with a standard notification, still
                    // under id 0, so the progress entry turns into the install prompt.
                    notification = new Notification.Builder(FyApplication.getInstance())
                            .setSmallIcon(R.drawable.lanucher_logo)
                            .setTicker(message).setContentTitle(message)
                            .setContentText(message)
                            .setContentIntent(pendingIntent)
                            .setNumber(1).build();
                    notification.defaults = Notification.DEFAULT_ALL;// 使用默认效果

                    Toast.makeText(FyApplication.getInstance(), "下载完成", Toast.LENGTH_SHORT).show();

                    notificationManager.notify(0, notification);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FyApplication.getInstance().startActivity(intent);
                    break;
                case MSG_ERROR:// 下载错误
                    Toast.makeText(FyApplication.getInstance(), "下载出错", Toast.LENGTH_SHORT).show();
                    downloadedSize = 0;
                    totalSize = 0;
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Reads the app name from resources, stores the URL and resolves apkPath; all three go into
     * the shared static fields.
     */
    public ApkDownloader(Context context, String url) {
        appName = context.getString(R.string.app_name);
        downloadUrl = url;
        initApkPath();
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        pendingIntent = PendingIntent.getActivity(
                FyApplication.getInstance(), 0, new Intent(), 0);// 创建一个空的PendingIntent

        notificationManager = (NotificationManager) FyApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Built through the public Notification fields; the notifi_view layout must contain
        // content_view_text1 and content_view_progress, which MSG_PROGRESS updates.
        notification = new Notification();
        notification.icon = R.drawable.lanucher_logo;
        notification.tickerText = appName + "开始下载";
        // 通知栏 自定义内容
        notification.contentView = new RemoteViews(FyApplication.getInstance()
                .getPackageName(), R.layout.notifi_view);
        notification.contentIntent = pendingIntent;
        notificationManager.notify(0, notification);// 注意，此时id需要统一，下载和安装过程所用的id必须一致

        // Returns immediately; every later UI change comes through handler messages.
        new DownloadThread().start();
    }

    /**
     * 初始化apk下载地址
     */
    private static void initApkPath() {
        // If resolving the directory throws, the stack trace is printed and apkPath keeps its
        // previous value, which is null if no path was ever set.
        try {
            // Every download writes to the same fymgr.apk name, so a new download replaces the
            // previous file.
            apkPath = DownloadFiles.getDownloadDir(FyApplication.getInstance())
                    + File.separator + "fymgr.apk";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动下载线程
     */
    private class DownloadThread extends Thread {
        @Override
        public void run() {

            InputStream is = null;
            FileOutputStream fops = null;
            try {
                // Only downloadedSize is reset here; progressStep keeps counting across runs of
                // the same instance.
                downloadedSize = 0;

                URL url = new URL(downloadUrl);
                URLConnection conn = url.openConnection();
                conn.connect();

                is = conn.getInputStream();
                // getContentLength returns -1 when the server gives no length, so an unknown or
                // zero length takes the MSG_ERROR branch below.
                totalSize = conn.getContentLength();

                if (totalSize < 1 || is == null) {
                    sendState(MSG_ERROR);
                } else {
                    sendState(MSG_START);
                    // The stream opens without append, so an existing file at apkPath is
                    // truncated.
                    fops = new FileOutputStream(apkPath);
                    byte[] buf = new byte[1024];
                    int length;
                    while ((length = is.read(buf)) > 0) {
                        fops.write(buf, 0, length);
                        // Each chunk of up to 1024 bytes is flushed as soon as it is written.
                        fops.flush();
                        downloadedSize += length;
                        // Throttles progress messages: the first chunk always posts, and each post
                        // raises progressStep by one. Later posts need percent − 1 > progressStep;
                        // with the step at 1, the next post comes at 3 %, then 4 %, and so on.
                        // That gives at most one message per chunk and about one per percentage
                        // point.
                        if (progressStep== 0|| downloadedSize * 100L / totalSize - 1 > progressStep) {
                            sendState(MSG_PROGRESS);
                            progressStep++;
                        }
                    }
                    sendState(MSG_DONE);
                    fops.close();
                    is.close();
                }
            } catch (Exception e) {
                sendState(MSG_ERROR);
                e.printStackTrace();
            } finally {
                // Runs on both paths and covers the case where a stream was never opened, since
                // closeQuietly ignores null.
                closeQuietly(fops);
                closeQuietly(is);
            }
        }
    }

    /**
     * Only the what-code is sent; the handler reads downloadedSize and totalSize when it runs, so
     * the displayed percent reflects the moment of handling, not the moment of posting.
     */
    private void sendState(int what) {
        handler.sendEmptyMessage(what);
    }

    /**
     * Ignores null and prints, rather than rethrows, an IOException from close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Written by DownloadThread and read by the handler on the main thread when it processes
     * messages; int limits the sizes to about 2 GB.
     */
    int totalSize = 0;//总大小
    int downloadedSize = 0;//已下载的大小
    /**
     * Count of progress messages posted by this instance; it is the threshold in the throttling
     * test in DownloadThread.
     */
    int progressStep = 0;

    /**
     * 是否是强制更新
     *
     * @param forceUp 更新标识 tp
     */
    public static boolean isForceUpdate(String forceUp) {
        // The literal is the receiver of equals, so a null flag returns false instead of throwing.
        if ("2".equals(forceUp)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是可选更新
     *
     * @param forceUp 更新标识 tp
     */
    public static boolean isOptionalUpdate(String forceUp) {
        if ("1".equals(forceUp)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是最新版本
     *
     * @param forceUp 更新标识 tp
     */
    public static boolean isLatestVersion(String forceUp) {
        // The three checks match "2", "1" and "0" exactly; any other value, including null or "
        // 0", makes all three return false.
        if ("0".equals(forceUp)) {
            return true;
        }
        return false;
    }

    /**
     * @param forceUp  更新标识 tp
     */
    public static boolean promptIfForceUpdate(Context mContext, String forceUp) {
        // Only shows the long toast and returns true for the force flag; what happens next is up
        // to the caller.
        if (isForceUpdate(forceUp)) {// 强制升级
            Toast.makeText(mContext, "请下载安装最新版本", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }
}
