package com.v2.clsdk.upns;

import android.content.Context;

import com.v2.clsdk.Log;

/**
 * Checks if Google Services are supported on this device, caching the value
 * after the first check. {@link #reset()} marks them as not supported.
 */
class GcmCheckUtils
{
    private static boolean gcmSupported = false;
    
    private static boolean checked = false;

	/**
	 * Marks the check as done, so later calls return false without rerunning the Play Services
	 * checks for the rest of the process.
	 */
	public static void reset()
	{
        checked = true;
		gcmSupported = false;
	}

	public static synchronized boolean isGcmSupported(Context context)
	{
		if (!checked)
		{
            checked = true;
            gcmSupported = checkGoogleServices(context);
		}
		
		return gcmSupported;
	}

    /**
     * Any exception from these checks yields false. Because they run in order, the first failure
     * skips the rest.
     */
    private static boolean checkGoogleServices(Context context)
    {
        boolean result = true;
        
        try
        {
            GcmManager.checkPlayServices(context);
            GcmManager.checkManifest(context);
            GcmManager.checkAccount(context);
        }
        catch (Exception e)
        {
            Log.info("GCMCHECKUTILS",e,"checkGoogleSupporting error");
            result = false;
        }
        
        return result;
    }

}
