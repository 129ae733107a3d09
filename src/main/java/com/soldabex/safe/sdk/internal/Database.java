/*
 * Operations of a SQLite-backed store: table creation and lookup, row insert, update and delete,
 * cursor queries and raw statements. AbstractDatabase counts open() and close() calls, so each
 * operation sits between a matched pair.
 */
package com.soldabex.safe.sdk.internal;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public interface Database {
    Cursor query(String table, String selection, String[] selectionArgs, String sortOrder, int limit, int offset);

    Cursor rawQuery(String sql, String[] selectionArgs);

    boolean tableExists(String tableName);

    boolean insert(String tableName, ContentValues values);

    boolean update(String table, ContentValues values, String whereClause, String[] whereArgs);

    boolean delete(String table, String whereClause, String[] whereArgs);

    boolean createTable(String name, List<DbColumn> columns);

    boolean execSql(String sql, Object[] args);

    void open();

    void close();
}
