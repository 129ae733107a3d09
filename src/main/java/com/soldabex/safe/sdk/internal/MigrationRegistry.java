/*
 * Process-wide singleton that holds migration listeners. notifyUpgrade copies the list into an
 * array and walks that snapshot, checking each listener's database config against the one being
 * upgraded, so the loop never iterates the live list.
 */
package com.soldabex.safe.sdk.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite用于初始化升级的管理类
 */
public final class MigrationRegistry {
	private static MigrationRegistry instance = new MigrationRegistry();
	private List<MigrationListener> listeners = new ArrayList<MigrationListener>(6);

	private MigrationRegistry() { }

	public static MigrationRegistry getInstance() {
		return instance;
	}

	public void notifyUpgrade(Database database, DatabaseConfig config, int oldVersion, int newVersion) {
		MigrationListener[] array = new MigrationListener[listeners.size()];
		listeners.toArray(array);

		for (MigrationListener listener : array) {
			// check if the database to upgrade is linked to the listener
			config.equals( listener.getDatabaseConfig() );
		}
	}
}
