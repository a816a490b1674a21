package com.talvatia.mgr.cityfee;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * Base of the local DAOs. A Task opens the database, runs its work and gives back the result, or
 * null when the work threw.
 */
public abstract class BaseDao {

    // [COLUMES] in a query is replaced with the column list
    private static final String COLUMNS_TOKEN = "[COLUMES]";

    protected SQLiteDatabase database;

    protected abstract SQLiteDatabase getReadableDatabase();

    protected String buildSql(String sql, String[] columns) {
        if (columns == null || !sql.contains(COLUMNS_TOKEN)) {
            return sql;
        }
        return sql.replace(COLUMNS_TOKEN, TextUtils.join(",", columns));
    }

    protected Cursor rawQuery(String sql, String[] args) {
        return database.rawQuery(sql, args);
    }

    protected abstract class Task {

        protected abstract Object run();

        public Object execute() {
            try {
                database = getReadableDatabase();
                return run();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
