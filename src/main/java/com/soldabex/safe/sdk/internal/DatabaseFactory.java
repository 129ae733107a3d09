/*
 * Returns the cached Database for a config, or null for null.
 */
package com.soldabex.safe.sdk.internal;

public final class DatabaseFactory {
	public static Database create(DatabaseConfig config) {
		return config == null ? null : DatabaseImpl.forConfig(config);
	}
}
