/*
 * Contract a row object meets for LocalDataDao writes: its id, table name and column values.
 */
package com.talvatia.mgr.cityfee;

import android.content.ContentValues;

import java.io.Serializable;

public abstract class DbEntity implements Serializable {

    public abstract int getId();

    public abstract String getTableName();

    public abstract ContentValues toContentValues();


}
