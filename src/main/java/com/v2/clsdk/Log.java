/*
 * Gates SDK logging on one static level. Each method writes only when its level constant is at
 * most the current LogLevel. Output goes to android.util.Log under the fixed tag "ClSDK", with the
 * caller's tag put at the front of the message.
 */
package com.v2.clsdk;

public class Log
{
	private static final String TAG = "ClSDK";

    /**
     * A higher LogLevel turns on more output. Level 4 enables v (2), d (3) and i (4) but not w, e
     * or info (5). LOG_LEVEL_ALL (255) enables everything.
     */
    public static final int LOG_LEVEL_ALL = 0xFF;
    public static final int LOG_LEVEL_VERBOSE = 0x2;
    public static final int LOG_LEVEL_DEBUG = 0x3;
    public static final int LOG_LEVEL_INFO = 0x4;
    public static final int LOG_LEVEL_ERROR = 0x5;
    /**
     * ERROR and WARNING share the value 5, so w, e and both info methods are switched on and off
     * together.
     */
    public static final int LOG_LEVEL_WARNING = 0x5;
    
    public static final int LOG_LEVEL_DISABLE = 0;
    
    /**
     * Starts at 0, so nothing is written until setLogLevel raises the level.
     */
    private static int LogLevel = LOG_LEVEL_DISABLE;
    
	private Log()
	{
		
	}
	
	public static void v(String tag,String logMessage)
	{
		if(LOG_LEVEL_VERBOSE <= LogLevel)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(tag)
			.append(" ")
			.append(logMessage);
			
			android.util.Log.v(TAG,sb.toString());
		}
	}

	public static void i(String tag,String logMessage)
	{
		if(LOG_LEVEL_INFO <= LogLevel)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(tag)
			.append(" ")
			.append(logMessage);
			
			android.util.Log.i(TAG,sb.toString());
		}
	}
	
	public static void w(String tag, String logMessage)
	{
		if(LOG_LEVEL_WARNING <= LogLevel)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(tag)
			.append(" ")
			.append(logMessage);
			
			android.util.Log.w(TAG,sb.toString());
		}		
	}
	
	public static void e(String tag,String logMessage)
	{
		if(LOG_LEVEL_ERROR <= LogLevel)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(tag)
			.append(" ")
			.append(logMessage);
			
			android.util.Log.e(TAG,sb.toString());
		}
	}

	public static void d(String tag,String logMessage)
	{
		if(LOG_LEVEL_DEBUG <= LogLevel)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(tag)
			.append(" ")
			.append(logMessage);
			
			android.util.Log.d(TAG,sb.toString());
		}
	}
	
	/**
	 * Writes at warning priority. ex must be non-null whenever logging is enabled, because its
	 * message is read while the text is built.
	 */
	public static void info(String tag, Exception ex, String logMessage)
	{
		if(LOG_LEVEL_WARNING <= LogLevel)
		{	
			StringBuilder sb = new StringBuilder();
			sb.append(tag)
			.append(" ")
			.append(ex.getMessage())
			.append(" ")
			.append(logMessage);
			
			android.util.Log.w(TAG,sb.toString());
		}	
	}
	
	public static void info(String tag, OutOfMemoryError ex, String logMessage)
	{		
		if(LOG_LEVEL_WARNING <= LogLevel)
		{	
			StringBuilder sb = new StringBuilder();
			sb.append(tag)
			.append(" ")
			.append(ex.getMessage())
			.append(" ")
			.append(logMessage);
			
			android.util.Log.w(TAG,sb.toString());
		}
	}
	
	/**
	 * Announces the change through android.util.Log directly, so this line appears even when the
	 * level is 0.
	 */
	public static void setLogLevel(int level)
	{
		LogLevel = level;
		android.util.Log.v(TAG, String.format("Set log level to %s", LogLevel));
	}
	
	public static boolean isSDKLogEnabled()
	{
		// Any positive level counts as enabled. Zero or a negative level counts as disabled.
		if(LOG_LEVEL_DISABLE < LogLevel)
		{
			return true;
		}
		return false;
	}
	
	public static int getLogLevel()
	{
		return LogLevel;
	}
}
