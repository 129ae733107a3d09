/*
 * Describes one database: file name, schema version, source (asset, custom directory or default)
 * and access mode.
 */
package com.soldabex.safe.sdk.internal;

public interface DatabaseConfig {
	String getName();

	int getVersion();

	boolean isAssetBased();

	String getAssetPath();

	String getAssetFileName();

	boolean isReadOnly();

	boolean isCustomPath();

	String getDirectory();
}
