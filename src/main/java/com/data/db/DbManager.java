package com.data.db;

import android.content.Context;

import com.b.a.b_2;

/**
 * A database of the ORM opened under a given name (ChatManager opens one per user).
 */
public class DbManager extends b_2 {

    private DbManager(Context context, String dbName) {
        super(context, dbName);
    }

    public static DbManager open(Context context, String dbName) {
        return new DbManager(context, dbName);
    }
}
