/*
 * Stand-in for the obfuscated ORM's query selector (com.b.a.c.c.f), written from its callers:
 * table class, conditions (joined with AND), order, limit and offset. com.b.a.b_2 runs it on
 * android.database.sqlite; values go in as selection arguments, never into the SQL text.
 */
package com.b.a.c.c;

import java.util.ArrayList;
import java.util.List;

public class f {

    private final Class<?> type;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private final StringBuilder order = new StringBuilder();
    private int limit = -1;
    private int offset = -1;

    private f(Class<?> type) {
        this.type = type;
    }

    /** Selects rows of the table mapped from this class. */
    public static f a(Class<?> type) {
        return new f(type);
    }

    /** Adds the condition "column op value"; a null value tests IS NULL ("=") or IS NOT NULL. */
    public f a(String column, String op, Object value) {
        where.append(where.length() == 0 ? " WHERE " : " AND ").append('"').append(column).append('"');
        if (value == null) {
            where.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            where.append(' ').append(op).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
        }
        return this;
    }

    /** Orders by the column, descending when desc is true. */
    public f a(String column, boolean desc) {
        order.append(order.length() == 0 ? " ORDER BY " : ", ").append('"').append(column).append('"')
                .append(desc ? " DESC" : " ASC");
        return this;
    }

    /** At most this many rows. */
    public f a(int limit) {
        this.limit = limit;
        return this;
    }

    /** Skips this many rows. */
    public f b(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> type() {
        return type;
    }

    /** The SELECT statement for the given table name; its values are in args(). */
    public String sql(String table, int maxRows) {
        int rows = limit >= 0 && (maxRows < 0 || limit < maxRows) ? limit : maxRows;
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table).append('"')
                .append(where).append(order);
        if (rows >= 0 || offset >= 0) {
            sql.append(" LIMIT ").append(rows).append(offset >= 0 ? " OFFSET " + offset : "");
        }
        return sql.toString();
    }

    public String[] args() {
        return args.toArray(new String[0]);
    }
}
