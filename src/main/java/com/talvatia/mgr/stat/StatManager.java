/*
 * Singleton that batches StatRecords in memory and periodically uploads them, together with any
 * rows stored earlier, as one POST. A Handler posts one-second ticks back to this class, and after
 * DEFAULT_INTERVAL ticks upload runs. A successful upload deletes the stored rows it sent and
 * drops the sent records from memory. A failed one moves the in-memory list into the database. The
 * Handler binds to the Looper of the thread that first calls getInstance.
 */
package com.talvatia.mgr.stat;

import android.os.Handler;
import android.os.Message;

import com.talvatia.mgr.http.ResultMap;
import com.talvatia.mgr.net.RequestHelper;
import com.talvatia.mgr.network.callback.RequestCallback;
import com.talvatia.mgr.lottery.UserSession;
import com.talvatia.mgr.util.SystemUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatManager implements Handler.Callback {

    private static final String TAG = "MobclickManager";
    private static final int MSG_FLUSH = 1;
    /**
     * Counts one-second ticks: countdown starts at 60, and after 60 decrements the next tick sees
     * 0 and uploads, about 61 seconds after the first tick is scheduled.
     */
    private static final int DEFAULT_INTERVAL = 60; // 每隔60秒上传一次数据
    private static StatManager instance;
    private Handler handler;
    private int countdown;
    private List<StatRecord> list;

    private StatManager() {
        handler = new Handler(this);
        countdown = DEFAULT_INTERVAL;
        list = new ArrayList<StatRecord>();
        // Starts the tick loop; each later tick comes from scheduleFlush.
        handler.sendEmptyMessageDelayed(MSG_FLUSH, 1000);
    }

    public static StatManager getInstance() {
        if (instance == null) {
            instance = new StatManager();
        }
        return instance;
    }

    public void addRecord(StatRecord record) {
        list.add(record);
    }

    public void upload() {
        final List<StatRecord> dbList = DbManager.getInstance().loadRecords(StatRecord.class);
        List<StatRecord> holder = new ArrayList<StatRecord>();

        if (dbList != null && dbList.size() > 0) {
            holder.addAll(dbList);
        }

        // Captures by identity exactly which in-memory records go into this request, so records
        // added while it is in flight stay queued for the next round.
        final Set<StatRecord> sent = Collections.newSetFromMap(new IdentityHashMap<StatRecord, Boolean>());
        sent.addAll(list);
        holder.addAll(list);

        // With nothing to send, or no logged-in user, no request is made; records stay where they
        // are and the next tick is scheduled.
        if (holder.size() < 1) {
            scheduleFlush();
            return;
        }

        // Logged out, nothing is sent and the tick loop continues.
        if (!UserSession.isLogin()) {
            scheduleFlush();
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Lid", UserSession.getLoginId());
        params.put("Ver", SystemUtil.versionName);
        params.put("SystemVer", android.os.Build.VERSION.RELEASE);
        params.put("PhoneMode", android.os.Build.MODEL);
        params.put("Ptp", "2");

        // Records are joined with ";" and no trailing separator; e.g. two records give
        // "a:t1;b:t2".
        StringBuffer buffer = new StringBuffer();
        int len = holder.size();
        for (int i = 0; i < len; i++) {
            buffer.append(holder.get(i).toString());
            if (i != len - 1) {
                buffer.append(";");
            }
        }
        params.put("StatData", buffer.toString());

        // The tick loop resumes only from these callbacks via scheduleFlush, because the
        // counted-down path of handleMessage does not reschedule.
        RequestHelper.post("flystat/appStat.sxf")
                .setSilent(false)
                .addParams(params)
                .setErrorMode(RequestHelper.ErrorMode.NULL)
                .setCallback(new RequestCallback(null) {
                    @Override
                    public void requestSuccess(String url, Object result) {
                        handleSuccess(url, (ResultMap) result);
                    }

                    public void handleSuccess(String url, ResultMap resultMap) {
                        // Success deletes the uploaded stored rows and removes the sent records from the memory list.
                        DbManager.getInstance().deleteRecords(dbList);
                        list.removeAll(sent);
                        scheduleFlush();
                    }

                    @Override
                    public void requestFail(String url, String errCode, String errMsg,
                                            RequestHelper.RequestBuilder builder) {
                        super.requestFail(url, errCode, errMsg, builder);
                        // On failure the whole current in-memory list is saved and cleared,
                        // including records added during the request; the stored rows in dbList
                        // stay and are sent again next round.
                        DbManager.getInstance().saveRecords(list);
                        list.clear();
                        scheduleFlush();
                    }
                })
                .execute();
    }

    /**
     * Persists pending records without sending them.
     */
    public void flush() {
        if (list.size() > 0) {
            DbManager.getInstance().saveRecords(list);
            list.clear();
        }
    }

    private void scheduleFlush() {
        handler.sendEmptyMessageDelayed(MSG_FLUSH, 1000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A tick that is not due reschedules and decrements; a due tick resets the countdown and
        // leaves rescheduling to upload.
        if (msg.what == MSG_FLUSH) {
            if (countdown <= 0) {
                countdown = DEFAULT_INTERVAL;
                upload();
            } else {
                scheduleFlush();
                countdown--;
            }
        }
        return false;
    }
}
