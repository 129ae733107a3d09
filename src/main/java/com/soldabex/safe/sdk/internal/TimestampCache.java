/*
 * Singleton that records, per key, the wall-clock millis of the last touch call; lastTime returns
 * 0 for keys never touched. find hands lookups to the storage resolver.
 */
package com.soldabex.safe.sdk.internal;

import java.util.HashMap;
import java.util.Map;

public final class TimestampCache {
	private NumberResolver storage;
	private static TimestampCache instance = new TimestampCache();
	private Map<String, Long> timestamps = new HashMap<>();

	public static TimestampCache getInstance() {
		return instance;
	}

	public CacheEntry find(String key) {
		return storage.resolve(key);
	}

	synchronized void touch(String key) {
		timestamps.put(key, System.currentTimeMillis());
	}

	synchronized long lastTime(String key) {
		return timestamps.containsKey(key) ? timestamps.get(key) : 0;
	}
}
