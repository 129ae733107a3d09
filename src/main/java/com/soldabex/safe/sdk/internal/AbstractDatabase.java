/*
 * Base for SQLite-backed Database implementations. Subclasses supply the connection through
 * getDatabase, and this class reference-counts open and close calls around one shared
 * SQLiteDatabase. Every table, row and query helper works on db, so callers bracket each operation
 * with open() and close(). When db is null the helpers return false or a null cursor and do not
 * touch SQLite.
 */
package com.soldabex.safe.sdk.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.Locale;

public abstract class AbstractDatabase implements Database {
	/**
	 * Number of open() calls not yet matched by close(); the connection is released only when this
	 * drops back to zero.
	 */
	private int openCount = 0;
	protected SQLiteDatabase db;

	protected abstract SQLiteDatabase getDatabase();

	/**
	 * Example: two open() calls give a count of 2. The first close() leaves 1 and keeps the
	 * connection; the second closes it and clears db, so the next open() fetches a new one from
	 * getDatabase. If getDatabase returns null the count is not raised, so close() has nothing to
	 * undo.
	 */
	@Override
	public synchronized void open() {
		if (db == null) {
			db = getDatabase();
		}
		if (db != null) {
			openCount += 1;
		}
	}

	@Override
	public synchronized void close() {
		if (db != null) {
			openCount -= 1;
			if (openCount == 0) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * Builds CREATE TABLE IF NOT EXISTS with an extra _id INTEGER first column, which becomes the
	 * primary key only when no supplied definition contains " PRIMARY KEY". For columns name TEXT
	 * and age INTEGER the result is CREATE TABLE IF NOT EXISTS t(_id INTEGER PRIMARY KEY,name
	 * TEXT,age INTEGER).
	 */
	public boolean createTable(String tableName, List<DbColumn> columns) {
		if (EmptyUtils.isNull(db) || EmptyUtils.isEmpty(tableName)|| EmptyUtils.isCollectionEmpty(columns)) {
			return false;
		}
		//建表的sql语句,拼接
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS " + tableName);
		sb.append("(_id INTEGER %s,");
		boolean contains = false;
		for (DbColumn column:columns) {
			String definition = column.getDefinition();
			if (!contains && definition.contains(" PRIMARY KEY")) {
				contains = true;
			}

			sb.append(column.getName()).append(" ").append(definition).append(",");
		}


		// Drops the trailing comma left after the last column.
		sb.deleteCharAt(sb.length()-1);
		sb.append(")");
		String sql ;
		//通过主键来判断是否已经有主键了
		if (contains){
			// The %s after _id is filled with nothing here, because SQLite rejects a table with
			// two primary keys.
			sql = String.format(Locale.getDefault(),sb.toString(),"");
		}else{
			sql = String.format(Locale.getDefault(),sb.toString()," PRIMARY KEY");
		}
		Logger.logVerbose("SQLite", sql);
		db.execSQL(sql);
		return true;
	}

	public synchronized boolean tableExists(String tableName) {
		return checkTableExists(db, tableName);
	}

	/**
	 * Counts rows in sqlite_master whose type is table and whose name matches, binding the name as
	 * a parameter; any exception is printed and reported as false.
	 */
	private boolean checkTableExists(SQLiteDatabase database, String tableName) {
		if (EmptyUtils.isNull(database) || EmptyUtils.isEmpty(tableName)) {
			return false;
		}
		boolean exists = false;
		try {
			StringBuilder sb = new StringBuilder();
			//这个表示获取count cnt是count的对象名
			sb.append("select count(*) as CNT");
			sb.append(" from sqlite_master");
			sb.append(" where type ='table' and name = ?");
			//查询当前的数据库是否存在对应的表
			Cursor cursor = database.rawQuery(sb.toString(), new String[] { tableName });
			// The else below pairs with the inner if, so the cursor is closed in both branches:
			// after the count is read, or when there is no first row.
			if (cursor != null)

				/**
				 * 如果根据sql语句存在,cursor.getCount()为1
				 */
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				cursor.close();
				if (count > 0) {
					exists = true;
				}
			} else {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exists;
	}


	/**
	 * Passes "_id" as the null-column hack so an empty ContentValues still inserts a row;
	 * SQLiteDatabase.insert returns -1 on failure, which maps to false.
	 */
	public boolean insert(String tableName, ContentValues contentValues) {
		if (EmptyUtils.isNull(db) || EmptyUtils.isEmpty(tableName) || EmptyUtils.isNull(contentValues)) {
			return false;
		}

		return -1 != db.insert(tableName,"_id", contentValues);
	}

	@Override
	public boolean update(String table, ContentValues contentValues, String whereClause, String[] whereArgs) {
		if (EmptyUtils.isNull(db) 
				|| EmptyUtils.isEmpty(table) 
				|| EmptyUtils.isEmpty(whereClause) ){
		} else {
			// whereClause is a single column name; " = ? " is appended, so whereArgs needs exactly
			// one value.
			// True when at least one row changed.
			return db.update(table,contentValues,
					whereClause+ " = ? ", whereArgs) > 0;
		}
		// Reached when db is missing or the table or column name is empty.
		return false;
	}

	@Override
	public boolean delete(String table, String whereClause, String[] whereArgs) {
		if (EmptyUtils.isNull(db)
				|| EmptyUtils.isEmpty(table)
				|| EmptyUtils.isEmpty(whereClause)) {
			return false;
		}

		// Returns true once the preconditions pass, whatever number of rows matched.
		db.delete(table,
				whereClause + " = ? ", whereArgs);
		return true;
	}

	/**
	 * selection is placed verbatim between the table name and ORDER BY, so a filter must carry its
	 * own WHERE keyword; an empty sort order falls back to _id ascending. Example: table t,
	 * selection "where a = ?", limit 10 and offset 20 give select * from t where a = ? order by
	 * _id asc limit 10 offset 20.
	 */
	public Cursor query(String table, String selection, String[] selectionArgs, String sortOrder, int limit, int offset) {
		if (sortOrder == null || sortOrder.length() == 0) {
			sortOrder = "_id asc";
		}
		if (selection == null || selection.length() == 0) {
			selection = "";
		}
		String sql = String.format(Locale.getDefault(),
				"select * from %s %s order by %s limit %d offset %d", table, selection, sortOrder, limit, offset);
		return rawQuery(sql, selectionArgs);
	}

	/**
	 * Runs one statement with bound args, printing any exception and returning false instead of
	 * throwing.
	 */
	@Override
	public boolean execSql(String sql, Object[] args) {
		if (EmptyUtils.isNull(db) || EmptyUtils.isEmpty(sql)) {
			return false;
		}
		try {
			db.execSQL(sql, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns null when db is closed, sql is empty or the query throws; a non-null cursor belongs
	 * to the caller, who must close it.
	 */
	public Cursor rawQuery(String sql, String[] args) {
		Cursor cursor = null;
		if (EmptyUtils.isNull(db) || EmptyUtils.isEmpty(sql)) {
			return cursor;
		}
		try {
			cursor = db.rawQuery(sql, args);
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
}
