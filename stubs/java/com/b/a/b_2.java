/*
 * Stand-in for the obfuscated ORM's database handle (com.b.a.b_2), written from its callers. It
 * hands on to android.database.sqlite: each entity class maps to a table (@h name, else the class
 * name) whose columns are the class's instance fields, inherited ones included (@b name, else the
 * field name), leaving out static fields and fields marked @i or transient; the @e field is the
 * id, given by the database for int and long ids. Supported column types: String, int, long,
 * boolean, float, double (boxed too); fields of other types are not stored. A table is created on
 * first use. Values always go in as arguments, never into the SQL text.
 */
package com.b.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.b.a.c.c.f;
import com.b.a.d.b;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class b_2 {

    private final SQLiteDatabase db;
    private final Set<String> tables = new HashSet<>();
    private boolean transactions;

    protected b_2(Context context, String dbName) {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /** Opens (creating if needed) the database of this name in the app's database folder. */
    public static b_2 a(Context context, String dbName) {
        return new b_2(context, dbName);
    }

    /** With true, saving or deleting a list runs in one transaction: all rows or none. */
    public void a(boolean allowTransactions) {
        transactions = allowTransactions;
    }

    public SQLiteDatabase a() {
        return db;
    }

    public void close() {
        db.close();
    }

    /** The first row the selector finds, or null. */
    @SuppressWarnings("unchecked")
    public <T> T a(f selector) throws b {
        List<Object> rows = find(selector, 1);
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    /** All rows the selector finds. */
    @SuppressWarnings("unchecked")
    public <T> List<T> b(f selector) throws b {
        return (List<T>) find(selector, -1);
    }

    /** All rows of the class's table. */
    public <T> List<T> c(Class<T> type) throws b {
        return b(f.a(type));
    }

    /** Saves the entity: updates the row with its id if there is one, else inserts it. */
    public void a(Object entity) throws b {
        Table t = table(entity.getClass());
        try {
            Object id = t.id == null ? null : t.id.get(entity);
            if (id != null && !t.isNewId(id) && t.exists(db, id)) {
                db.update(t.quoted, t.values(entity), t.idWhere(), new String[]{id.toString()});
            } else {
                t.insert(db, entity);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new b(e);
        }
    }

    /** Saves each entity as a(Object) does. */
    public void a(List<?> entities) throws b {
        inTransaction(entities, true);
    }

    /** Inserts the entity as a new row; an int or long id gets the new row's id. */
    public void c(Object entity) throws b {
        try {
            table(entity.getClass()).insert(db, entity);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new b(e);
        }
    }

    /** Deletes the entity's row, found by its id. */
    public void e(Object entity) throws b {
        Table t = table(entity.getClass());
        if (t.id == null) {
            throw new b("no @e id field in " + entity.getClass().getName());
        }
        try {
            db.delete(t.quoted, t.idWhere(), new String[]{String.valueOf(t.id.get(entity))});
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new b(e);
        }
    }

    /** Deletes each entity's row. */
    public void e(List<?> entities) throws b {
        inTransaction(entities, false);
    }

    /** Deletes all rows of the class's table. */
    public void e(Class<?> type) throws b {
        try {
            db.delete(table(type).quoted, null, null);
        } catch (RuntimeException e) {
            throw new b(e);
        }
    }

    private void inTransaction(List<?> entities, boolean save) throws b {
        if (transactions) db.beginTransaction();
        try {
            for (Object entity : entities) {
                if (save) a(entity); else e(entity);
            }
            if (transactions) db.setTransactionSuccessful();
        } finally {
            if (transactions) db.endTransaction();
        }
    }

    private List<Object> find(f selector, int maxRows) throws b {
        Table t = table(selector.type());
        List<Object> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(selector.sql(t.name, maxRows), selector.args())) {
            while (cursor.moveToNext()) {
                rows.add(t.read(cursor));
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new b(e);
        }
        return rows;
    }

    private Table table(Class<?> type) throws b {
        Table t = new Table(type);
        if (!tables.contains(t.name)) {
            try {
                db.execSQL(t.create());
            } catch (RuntimeException e) {
                throw new b(e);
            }
            tables.add(t.name);
        }
        return t;
    }

    /** The mapping of one entity class. */
    private static final class Table {
        final Class<?> type;
        final String name, quoted;
        Field id;
        final List<Field> columns = new ArrayList<>();

        Table(Class<?> type) {
            this.type = type;
            com.b.a.c.a.h h = type.getAnnotation(com.b.a.c.a.h.class);
            name = h != null ? h.a() : type.getSimpleName();
            quoted = '"' + name + '"';
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || field.isAnnotationPresent(com.b.a.c.a.i.class) || sqlType(field) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.isAnnotationPresent(com.b.a.c.a.e.class)) id = field;
                    columns.add(field);
                }
            }
        }

        static String column(Field field) {
            com.b.a.c.a.b b = field.getAnnotation(com.b.a.c.a.b.class);
            return b != null ? b.a() : field.getName();
        }

        static String sqlType(Field field) {
            Class<?> t = field.getType();
            if (t == String.class) return "TEXT";
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == boolean.class || t == Boolean.class) return "INTEGER";
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
            return null;
        }

        boolean autoId() {
            Class<?> t = id.getType();
            return t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }

        /** An auto id still unset (0) means the entity has no row yet. */
        boolean isNewId(Object value) {
            return autoId() && ((Number) value).longValue() == 0;
        }

        String create() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quoted).append(" (");
            for (int n = 0; n < columns.size(); n++) {
                Field field = columns.get(n);
                sql.append(n == 0 ? "" : ", ").append('"').append(column(field)).append("\" ");
                if (field == id) {
                    sql.append(autoId() ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field) + " PRIMARY KEY");
                } else {
                    sql.append(sqlType(field));
                }
            }
            return sql.append(')').toString();
        }

        String idWhere() {
            return '"' + column(id) + "\" = ?";
        }

        boolean exists(SQLiteDatabase db, Object idValue) {
            try (Cursor cursor = db.rawQuery("SELECT 1 FROM " + quoted + " WHERE " + idWhere(),
                    new String[]{idValue.toString()})) {
                return cursor.moveToFirst();
            }
        }

        ContentValues values(Object entity) throws IllegalAccessException {
            ContentValues values = new ContentValues();
            for (Field field : columns) {
                Object v = field.get(entity);
                String col = column(field);
                if (field == id && v != null && isNewId(v)) continue;
                if (v == null) values.putNull(col);
                else if (v instanceof Boolean) values.put(col, (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(col, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(col, ((Number) v).longValue());
                else values.put(col, v.toString());
            }
            return values;
        }

        void insert(SQLiteDatabase db, Object entity) throws IllegalAccessException {
            long rowId = db.insertOrThrow(quoted, null, values(entity));
            if (id != null && autoId()) {
                if (id.getType() == int.class || id.getType() == Integer.class) id.set(entity, (int) rowId);
                else id.set(entity, rowId);
            }
        }

        Object read(Cursor cursor) throws ReflectiveOperationException {
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object entity = ctor.newInstance();
            for (Field field : columns) {
                int index = cursor.getColumnIndex(column(field));
                if (index < 0) continue;
                Class<?> t = field.getType();
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) field.set(entity, null);
                } else if (t == String.class) field.set(entity, cursor.getString(index));
                else if (t == int.class || t == Integer.class) field.set(entity, cursor.getInt(index));
                else if (t == long.class || t == Long.class) field.set(entity, cursor.getLong(index));
                else if (t == boolean.class || t == Boolean.class) field.set(entity, cursor.getInt(index) != 0);
                else if (t == float.class || t == Float.class) field.set(entity, cursor.getFloat(index));
                else field.set(entity, cursor.getDouble(index));
            }
            return entity;
        }
    }
}
