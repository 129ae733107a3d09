package com.v2.clsdk.upns;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.v2.clsdk.Log;
import com.v2.clsdk.utils.DeviceUtils;
import com.v2.clsdk.utils.PreferenceStore;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Manager for GCM registration.
 */
class GcmManager
{
	/**
	 * Created on the first registration and reused for every later one.
	 */
	static GoogleCloudMessaging gcm;
	/**
	 * Set after a new id is registered and never cleared in this class, so it stays true for the
	 * rest of the process.
	 */
	private static boolean registrationChanged = false;

	/**
	 * Get GCM registration id from preference, if it does not exist, app is
	 * updated or the registration expired, then pull data from google.
	 */
	public static String getRegistrationId(final Context context, String senderId)
	{
		final PreferenceStore prefs = getPrefs(context);
		String registrationId = prefs.getString("registration_id", "");        

		// A new registration happens when no id is stored, the stored app version differs, or the
		// stored expiry has passed. The MIN_VALUE default never equals getAppVersion, which
		// returns versionCode or -1. A failed registration returns an empty string.
		if (TextUtils.isEmpty(registrationId))
		{
			Log.d("GCMMANAGER", "Registration not found in local.");
			registrationId = registerNewId(context,senderId);
		}
		else if (prefs.getInt("appVersion", Integer.MIN_VALUE) != getAppVersion(context)
						|| isRegistrationExpired(context))
		{
			Log.d("GCMMANAGER","App version changed or registration expired.");
			registrationId = registerNewId(context,senderId);
		}

		return registrationId;
	}

	/**
	 * Checks if Google Play Services are supported on this device.
	 */
	public static void checkPlayServices(Context context)
	{
		int apiVersion = Build.VERSION.SDK_INT;
		// Failures are thrown rather than returned, because GcmCheckUtils counts any exception as
		// unsupported.
		if (apiVersion < Build.VERSION_CODES.FROYO)
		{
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
							+ apiVersion + ")");
		}
		
		PackageManager pm = context.getPackageManager();
		try
		{
			// Only the presence of the Play Services package is checked, not its version.
			pm.getPackageInfo("com.google.android.gms", 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new UnsupportedOperationException(e);
		}
		
	}

	/**
	 * Checks all registered receivers for the given action
	 * 
	 * @param context
	 *            application's context.
	 * @param expectedReceivers
	 *            list of expected receivers
	 * @param action
	 *            action to be checked
	 * @throws IllegalStateException
	 *             if receiver is not properly set (for example, miss the
	 *             permission attribute in the manifest).
	 */
	private static void checkReceivers(Context context, Set<String> expectedReceivers,
					String action)
	{
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		Intent intent = new Intent(action);
		intent.setPackage(packageName);
		// The query is limited to this package, so receivers in other apps do not count.
		List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, PackageManager.GET_INTENT_FILTERS);
		if (receivers.isEmpty())
		{
			throw new IllegalStateException("No receivers for action " + action);
		}
		Log.d("GCMMANAGER","Found " + receivers.size() + " receivers for action " + action);
		// make sure receivers match
		for (ResolveInfo receiver : receivers)
		{
			// Every receiver for RECEIVE must be one declared with the SEND permission. A single
			// other receiver fails the whole check.
			String name = receiver.activityInfo.name;
			if (!expectedReceivers.contains(name))
			{
				throw new IllegalStateException("Receiver " + name + " is not set with permission "
								+ "com.google.android.c2dm.permission.SEND");
			}
		}
	}
	
	public static boolean isRegistrationChanged()
	{
	    Log.d("GCMMANAGER","RegistrationChanged" + registrationChanged);
	    return registrationChanged;
	}

	/**
	 * Register with GCM server and save the registration id
	 */
	private static String registerNewId(Context context, String senderId)
	{
		Log.d("GCMMANAGER", "register new id start");
		String registrationID = "";
		// On any failure nothing is saved, registrationChanged is left unchanged, and the caller
		// gets an empty string.
		try
		{
			if (gcm == null)
			{
				gcm = GoogleCloudMessaging.getInstance(context);
			}
			
			// GoogleCloudMessaging.register blocks on the network, so this must not run on the
			// main thread.
			registrationID = gcm.register(senderId);
			
			// save the registration id and other data to preference
			saveRegistrationId(context, registrationID);
			registrationChanged = true;
			Log.d("GCMMANAGER","new registration id: " + registrationID);
		}
		catch (Exception e)
		{
			// If there is an error, don't just keep trying to register.
            Log.d("GCMMANAGER","RegisterNewId occur unexpectd error: " + e);
		}

		return registrationID;
	}
	
	/**
	 * Checks whether the application was property configured to receive GCM
	 * messages.
	 * <p>
	 * 
	 * @param context
	 *            application's context.
	 * @throws IllegalStateException
	 *             if property is not set.
	 */
	public static void checkManifest(Context context)
	{
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		// Derived from the package name: for com.example.app this is
		// com.example.app.permission.C2D_MESSAGE.
		String permissionName = packageName + ".permission.C2D_MESSAGE";
		// check permission is present in manifest
		try
		{
			pm.getPermissionInfo(permissionName, PackageManager.GET_PERMISSIONS);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
		// get receivers for application
		PackageInfo receiversInfo = null;
		try
		{
			receiversInfo = pm.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
		ActivityInfo[] receivers = receiversInfo.receivers;
		// The receivers array is null when the package declares no receivers.
		if (receivers == null || receivers.length == 0)
		{
			throw new IllegalStateException("No receiver for package " + packageName);
		}
		Log.d("GCMMANAGER","number of receivers for " + packageName + ": " + receivers.length);
		Set<String> allowedReceivers = new HashSet<String>();
		for (ActivityInfo receiver : receivers)
		{
			// Only receivers guarded by the SEND permission are allowed to handle RECEIVE.
			if ("com.google.android.c2dm.permission.SEND".equals(receiver.permission))
			{
				allowedReceivers.add(receiver.name);
			}
		}
		if (allowedReceivers.isEmpty())
		{
			throw new IllegalStateException(
							"No receiver allowed to receive com.google.android.c2dm.permission.SEND");
		}
		checkReceivers(context, allowedReceivers, "com.google.android.c2dm.intent.RECEIVE");
	}
	
	public static void checkAccount(Context context)
	{
		// Below API 15 at least one Google account is required. From API 15 on, no account check
		// is made.
		if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		{
			AccountManager accountManager = AccountManager.get(context);
			Account[] accounts = accountManager.getAccountsByType("com.google");
			if (accounts == null || accounts.length <= 0)
			{
			    throw new IllegalStateException("No Google account");
			}
			
			for (Account account : accounts) 
			{
				Log.d("GCMMANAGER","account: " + account.name);
			}

		}		
	}
	
	/**
	 * Save the registration id, the app version and the registration
	 * expiration time to the preference.
	 */
	private static void saveRegistrationId(Context context, String registrationId)
	{
		final PreferenceStore prefs = getPrefs(context);
		int appVersion = getAppVersion(context);
		Log.d("GCMMANAGER", "Saving regId on app version " + appVersion);

		prefs.putString("registration_id", registrationId);
		
		// Store the app version.
		prefs.putInt("appVersion", appVersion);

		// Set the registration expiration time (one week from now).
		long expirationTime = System.currentTimeMillis() + 604800000L;
		Log.d("GCMMANAGER","Setting registration expiry time to " + new Timestamp(expirationTime));
		// isRegistrationExpired compares the current time against this stored value.
		prefs.putLong("onServerExpirationTimeMs", expirationTime);
	}

	private static PreferenceStore getPrefs(Context context)
	{
		// The context is not used. The shared PreferenceStore instance is always returned.
		return PreferenceStore.getInstance();
	}
	

	private static int getAppVersion(Context context)
	{
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// This versionCode is what getRegistrationId compares against the stored appVersion.
			return packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		    Log.info("GCMMANAGER",e,"getAppVersion error");
		}
		
		return -1;
	}


	private static boolean isRegistrationExpired(Context context)
	{
		// checks if the information is not stale
		long expirationTime = getPrefs(context).getLong("onServerExpirationTimeMs", -1L);
		
		// A missing value defaults to -1, so with no stored expiry the registration always counts
		// as expired.
		return System.currentTimeMillis() > expirationTime;
	}
	

}
