/*
 * Concrete AbstractDatabase that opens the SQLite file a DatabaseConfig describes and keeps one
 * instance per config. getOrCreate builds the instance once, opens it to sync the stored schema
 * version, closes it and caches it. Later calls return the cached object, whose connection is
 * opened again on demand through open().
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Native SQLite database interface.
 */
final class DatabaseImpl extends AbstractDatabase {
	/**
	 * Keyed by config, so equal configs share one instance and one connection count.
	 */
	private static final Map<DatabaseConfig, DatabaseImpl> instances = new HashMap<DatabaseConfig, DatabaseImpl>(5);
	private DatabaseConfig config;

	private DatabaseImpl() {
	}

	/**
	 * 获取一个已经打开的数据库文件
	 */
	@Override
	protected synchronized SQLiteDatabase getDatabase() {
		// A custom directory takes precedence over an asset copy, which takes precedence over the
		// app's private databases. Errors are printed and give null, which leaves the database
		// unopened.
		SQLiteDatabase result = null;
		try {
			if (config.isCustomPath()) {
				result = openCustomDatabase();
			} else if (config.isAssetBased()) {
				// 使用从assets拷贝的数据库文件
				result = openCopiedDatabase();
			} else {
				// 直接使用config中设置的数据文件创建出新的SQLite数据功能类
				result = SdkCore.getInstance().getContext().openOrCreateDatabase(config.getName(),
						Context.MODE_PRIVATE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// 打开拷贝的数据库文件
	private SQLiteDatabase openCopiedDatabase() {
		DatabaseAssetCopier.copyAsync(config);
		File file = DatabaseAssetCopier.getDatabaseFile(config);
		// Flag 0 is read-write without create, so the copied file must already exist.
		int flags = config.isReadOnly() ? SQLiteDatabase.OPEN_READONLY : 0;
		return SQLiteDatabase.openDatabase(file.getPath(), null, flags);
	}

	// 使用自定义的数据保存路径
	private SQLiteDatabase openCustomDatabase() {
		SQLiteDatabase result = null;
		File dirFile = new File(config.getDirectory());
		// The file is opened only if the directory exists or can be made; otherwise null is
		// returned.
		if (dirFile.exists() || dirFile.mkdirs()) {
			final File dbFile = new File(dirFile, config.getName());
			result = SQLiteDatabase.openOrCreateDatabase(dbFile.getPath(), null, new DatabaseErrorHandler() {
				@Override
				public void onCorruption(SQLiteDatabase db) {
					if (dbFile.delete()) {
						DatabaseImpl.this.open();
					}
				}
			});
		}
		return result;
	}

	public static Database forConfig(DatabaseConfig config) {
		return getOrCreate(config);
	}
	//这个才是真正new的地方
	private static synchronized DatabaseImpl getOrCreate(DatabaseConfig config) {
		DatabaseImpl database = instances.get(config);
		if (database == null) {
			database = new DatabaseImpl();
			database.config = config;
			database.open();

			// check if update is required
			if (!config.isReadOnly()) {
				// Example: stored version 1 and config version 2 notify the migration registry and
				// store 2. Stored version 0 marks a new file, so 2 is written without a notice.
				int oldVersion = database.db.getVersion();
				int newVersion = config.getVersion();
				if (oldVersion != newVersion) {
					if (oldVersion != 0) {
						MigrationRegistry.getInstance().notifyUpgrade(database, config, oldVersion, newVersion);
					}

					database.db.setVersion(newVersion);
				}
			}

			// Balances the open() above so the cached instance holds no connection until a caller
			// opens it.
			database.close();
			instances.put(config, database);
		}

		return database;
	}
}
