package com.soldabex.safe.sdk.internal;

public interface MigrationListener {
	/**
	 * Compared with equals against the upgrading config.
	 */
	DatabaseConfig getDatabaseConfig();
}
