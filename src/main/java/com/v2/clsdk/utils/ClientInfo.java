/*
 * Builds two client descriptor strings: a semicolon-separated key=value flow-info string and a
 * user-agent string. init must run with a Context before userAgent or flowInfo are read, since
 * both static fields stay null until then. The flow info gathers an identifier derived from the
 * installation through DeviceUtils, the network type, the model and API level, the fixed version,
 * the locale from LocaleUtils and the package name.
 */
package com.v2.clsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.v2.clsdk.Log;

public class ClientInfo
{
	public static String userAgent;
	public static String flowInfo;

	public static String getVersionName(Context context)
	{
		return "2.0.0.11";
	}

	private static String getModelInfo()
	{
		return Build.MODEL + " " + Build.VERSION.SDK_INT;
	}

	public static String buildFlowInfo(Context context)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("%s=%s;", "tId", DeviceUtils.getMacLower(context)));
		builder.append(String.format("%s=%s;", "nt", getNetworkType(context)));
		builder.append(String.format("%s=%s;", "tt", getTerminalType(context)));
		builder.append(String.format("%s=%s;", "tm", getModelInfo()));
		builder.append(String.format("%s=%s;", "v", getVersionName(context)));
		builder.append(String.format("%s=%s;", "la", LocaleUtils.getLocale()));
		builder.append(String.format("%s=%s", "bp", getPackageName(context)));

		Log.d("FLOWINFO", builder.toString());
		
		return builder.toString();
	}

	public static void init(Context context, String platform)
	{
		flowInfo = buildFlowInfo(context);
		userAgent = buildUserAgent(context, platform);
	}

	private static String buildUserAgent(Context context, String platform)
	{
		return String.format("%s/%s (%s;%s;%s)", "Android_SDK", getVersionName(context), DeviceUtils.getDeviceName(), Build.VERSION.SDK_INT, "Android_SDK");
	}

	/**
	 * Returns an empty string, after printing the stack trace, if the package manager cannot find
	 * the app's own package.
	 */
	public static String getPackageName(Context context)
	{
		String packageName = "";
		try
		{
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			packageName = pinfo.packageName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return packageName;
	}

	private static String getTerminalType(Context context)
	{
		return "1";
	}

	/**
	 * Checks Wi-Fi, then Ethernet, then mobile, and reports the first one that is connected: 1 for
	 * Wi-Fi, 9 for Ethernet, and 2, 3 or 4 for mobile depending on the subtype. Wi-Fi wins when
	 * several are connected. A mobile subtype not listed here, or no connection at all, falls
	 * through to 9.
	 */
	private static String getNetworkType(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = null;
		networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null && networkInfo.isConnected())
		{
			return "1";
		}
		networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		if (networkInfo != null && networkInfo.isConnected())
		{
			return "9";
		}
		networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null && networkInfo.isConnected())
		{
			switch (networkInfo.getSubtype())
			{
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA: //CDMA 2g.
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_GSM:
					return "2";

				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0: // EVDO 3G/2G.
				case TelephonyManager.NETWORK_TYPE_EVDO_A: // EVDO 3G.
				case TelephonyManager.NETWORK_TYPE_EVDO_B: // EVDO 3G.
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case 17: // TD-SCDMA/3G/2G.
					return "3";

				case TelephonyManager.NETWORK_TYPE_LTE:
				case 18: // IWLAN/4G.
					return "4";
			}
		}
		return "9";
	}
}
