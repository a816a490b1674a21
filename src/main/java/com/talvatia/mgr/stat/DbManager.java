/*
 * Lazily created singleton around one database handle named "FUMobClick". openDb must run before
 * the other methods, because they all use db. Each operation catches the library's exception and
 * only prints it, so callers never see a failure; loadRecords reports it by returning null.
 */
package com.talvatia.mgr.stat;

import android.content.Context;

import com.b.a.b_2;

import java.util.List;

/**
 * 封装了数据库操作
 */
public class DbManager {

    private static final String TAG = "MobDBManager";

    private static DbManager instance = null;
    private Context context;
    private b_2 db;

    private DbManager() {
    }

    public static DbManager getInstance() {
        if (null == instance) {
            instance = new DbManager();
        }
        return instance;
    }

    public String getDbPath() {
        return db.a().getPath();
    }

    public b_2 openDb(Context context) {
        this.context = context;
        // The handle is created on the first call only; later calls just replace the stored
        // context and return the same handle.
        if (db == null) {
            db = b_2.a(this.context, "FUMobClick");
            db.a(true);
            try {
                // The StatRecord table is read at open time, keeping stored rows. A failure here is only logged.
                db.c(StatRecord.class);
            } catch (com.b.a.d.b e) {
                e.printStackTrace();
            }
        }
        return db;
    }

    public void saveEntity(StatEntity entity) {
        try {
            db.a(entity);
        } catch (com.b.a.d.b e) {
            e.printStackTrace();
        }
    }

    public void saveRecords(List<StatRecord> list) {
        try {
            db.a(list);
        } catch (com.b.a.d.b e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null rather than an empty list when the read fails, so callers must check for null.
     */
    public List<StatRecord> loadRecords(Class<StatRecord> clz) {
        try {
            return db.c(clz);
        } catch (com.b.a.d.b e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteRecords(List<StatRecord> list) {
        try {
            db.e(list);
        } catch (com.b.a.d.b e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Deletes the stored data for the given entity class.
     */
    public void deleteAll(Class<?> clz) {
        try {
            db.e(clz);
        } catch (com.b.a.d.b e) {
            e.printStackTrace();
        }
    }
}
