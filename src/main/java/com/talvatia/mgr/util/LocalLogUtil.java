/*
 * Appends timestamped text lines to one log file in external storage through a lazily created
 * shared instance. Each log call writes on its own background thread, so the caller never blocks
 * on file I/O.
 */
package com.talvatia.mgr.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class LocalLogUtil {

    /**
     * The path is resolved once, when the single instance is created.
     */
    private String filePath = Environment.getExternalStorageDirectory() + "/示例应用-测试日志.txt";
    private static LocalLogUtil localLogUtil;
    private LocalLogUtil() {}

    public static LocalLogUtil getInstance() {
        // The instance is created on first use and reused after that.
        if(localLogUtil == null) {
            localLogUtil = new LocalLogUtil();
        }

        return localLogUtil;
    }

    /**
     * 写文件日志
     * @param text
     *            日志信息
     */
    public void writhLog(final String text) {
        // A new thread is started for each call, so writes issued close together may reach the
        // file in any order.
        new Thread(new Runnable() {

            @Override
            public void run() {
                write(text);
            }
        }).start();


    }

    private void write(String text) {
        FileWriter fw = null;
        BufferedWriter bfw = null;

        try {
            // Opening with append set to true keeps earlier entries and creates the file if it
            // does not yet exist.
            fw = new FileWriter(filePath, true);
            bfw = new BufferedWriter(fw);

            // Each entry is bracketed by millisecond timestamps, with no line break written.
            bfw.write(System.currentTimeMillis() + "  ");
            bfw.write(text);
            bfw.write(System.currentTimeMillis() + "  ");

            bfw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The buffered writer is closed before the FileWriter it wraps, and any close failure
            // is only printed.
            try {
                if (bfw != null)
                    bfw.close();

                if(fw != null) {
                    fw.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
