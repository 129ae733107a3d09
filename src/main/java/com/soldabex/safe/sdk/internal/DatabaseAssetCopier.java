/*
 * Installs a prebuilt SQLite file from the app assets into the app's databases directory.
 * copyAsync hands a CopyTask to AssetUpdater. The task's isClearRequired reads the expected hash
 * from the first line of a separate asset file and compares it with the hash stored in preferences
 * after the last successful copy. clearCache copies the asset, checks the copied file's hash and
 * stores it; it compares against assetHash, which only isClearRequired sets, so that call must
 * come first.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class DatabaseAssetCopier {
	public static synchronized void copyAsync(DatabaseConfig config) {
		AssetUpdater.updateAsset(new CopyTask(config));
	}

	/**
	 * Resolves the databases folder beside filesDir plus the config name, creating the folder if
	 * needed; DatabaseImpl opens this same file for asset-based configs.
	 */
	static File getDatabaseFile(DatabaseConfig config) {
		Context ctx = SdkCore.getInstance().getContext();
		String dir = ctx.getFilesDir().getParent() + File.separator + "databases";
		File directory = new File(dir);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return new File(directory, config.getName());
	}

	static final class CopyTask implements AssetUpdater.AssetSource {
		DatabaseConfig config;
		/**
		 * Hash of the database name, returned as this task's name.
		 */
		final String nameHash;
		/**
		 * Preference key, a hash of "md5_" plus the name, under which the last verified asset hash
		 * is kept.
		 */
		final String prefKey;
		private PreferenceStore prefs;
		String assetHash;

		CopyTask(DatabaseConfig config) {
			this.prefs = PreferenceStore.create("asset_helper");
			this.config = config;
			this.nameHash = HashUtils.md5(config.getName().getBytes());
			this.prefKey = HashUtils.md5(("md5_" + config.getName()).getBytes());
		}

		@Override
		public String getName() {
			return nameHash;
		}

		@Override
		public boolean isClearRequired() {
			// Defaults to true, so an unreadable hash file or any exception forces a fresh copy.
			boolean rebuild = true;
			try {
				InputStream inputStream = SdkCore.getInstance().getContext().getAssets()
						.open(config.getAssetFileName());
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				assetHash = reader.readLine();
				reader.close();
				inputStream.close();

				// "NULL" is the default for a missing entry, so the first run does not match and a
				// copy follows.
				rebuild = !prefs.get(prefKey, "NULL").equals(assetHash);
			} catch (Exception e) {}

			return rebuild;
		}

		@Override
		public boolean clearCache() {
			boolean rebuilt = false;
			try {
				File file = getDatabaseFile(config);
				// Copies only when there is no old file or it was deleted; if deletion fails,
				// nothing is copied and false is returned.
				if (!file.exists() || file.delete()) {
					Context ctx = SdkCore.getInstance().getContext();
					try (InputStream inStream = ctx.getResources().getAssets().open(config.getAssetPath());
							FileOutputStream fileOutputStream = new FileOutputStream(file)) {
						byte[] buffer = new byte[1024 * 64];
						int length;
						while ((length = inStream.read(buffer)) != -1) {
							fileOutputStream.write(buffer, 0, length);
						}
						fileOutputStream.flush();
					}

					// A mismatch throws, which the catch below turns into false without updating
					// the stored hash, so the next check asks for a copy again.
					String actual = HashUtils.md5(file);
					if (!actual.equalsIgnoreCase(assetHash)) {
						throw new DatabaseVerifyException(config.getName() + " db verify failure.");
					}

					prefs.put(prefKey, assetHash);
					rebuilt = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return rebuilt;
		}
	}
}
