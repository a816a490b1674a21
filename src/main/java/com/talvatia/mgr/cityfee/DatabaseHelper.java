/*
 * Manages a prebuilt SQLite file named DB_NAME in the app's database directory, reading it by path
 * rather than through a schema built by SQLiteOpenHelper. isDatabaseExisting compares a version
 * number kept in preferences with DB_VERSION. When the saved number is older, it deletes the file
 * before testing whether the file opens. saveVersion stores the number that later checks read
 * back. Each instance keeps one direct handle: open() creates it, getDatabase() returns it and
 * close() releases it along with the helper's own connection.
 */
package com.talvatia.mgr.cityfee;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvatia.mgr.FyApplication;
import com.talvatia.mgr.util.LogUtil;
import com.talvatia.mgr.util.PreferenceUtils;

import java.io.File;

/**
 * Works on a database file at getDbDir() + DB_NAME (the app's database directory, where
 * DatabaseInstaller copies it) that is opened directly. onCreate and onUpgrade add
 * no tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Takes the parent of the path the platform gives for DB_NAME and appends a slash, so callers
     * build the full path by concatenating DB_NAME.
     */
    public static String getDbDir() {
        return FyApplication.getInstance().getDatabasePath(DB_NAME).getParent() + "/";
    }
    private static String DB_NAME = "talvatia_database.db";
    private SQLiteDatabase database;
    /**
     * isDatabaseExisting compares this with the version saved in preferences, and a saved value
     * below 2 marks the local file as stale; the helper passes 1 to SQLiteOpenHelper, not this
     * value.
     */
    public static final int DB_VERSION = 2;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        // The name, factory and version arguments are not used; the super call always gets
        // DB_NAME, no cursor factory and version 1.
        super(context, DB_NAME, null, 1);
    }

    public DatabaseHelper(Context c) {
        this(c, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static boolean isDatabaseExisting() {
        int savedVersion = getSavedVersion();
        // Example: a saved version of 1 is below 2, so the file is deleted and the check below
        // returns false.
        if (savedVersion < DB_VERSION) {
            deleteDatabase();
        }
        SQLiteDatabase checkDB = null;

        try {
            String myPath = getDbDir() + DB_NAME;
            // Opening read-write without the create flag fails when the file is missing, which is
            // how absence is detected; a handle that does open is closed right away.
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);

        } catch (Exception e) {
            // database doesn't exist yet.
            LogUtil.d("database", "OMG db NOT exist!");
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null ? true : false;
    }

    public synchronized void open() throws SQLException {
        if (database == null) {
            // Opened once per instance and reused until close() sets the field back to null.
            database = SQLiteDatabase.openDatabase(getDbDir() + DB_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }

    }

    public static void deleteDatabase() {
        String myPath = getDbDir() + DB_NAME;
        SQLiteDatabase db = null;
        try {
            // A failure to open is only printed; the file is deleted afterwards either way.
            db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (db != null) {
            db.close();
        }

        File file = new File(myPath);

        try {
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public synchronized void close() {

        if (database != null) {
            database.close();
            // Clearing the field lets a later open() create a new handle.
            database = null;
        }

        super.close();

    }

    public static int getSavedVersion() {
        int version = PreferenceUtils.getIntData(FyApplication.getInstance(), "TALVATIA_MGR_DATABASE_VERSION");
        return version;
    }

    public static void saveVersion(int version) {
        PreferenceUtils.saveInteger(FyApplication.getInstance(), "TALVATIA_MGR_DATABASE_VERSION", version);
    }

}
