/*
 * Initializes a TCP buffer proxy from a config with one fixed flag value and returns the proxy's
 * native handle.
 */
package com.v2.clsdk.fullrelay;

import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;

public class TcpBufferInitializer
{
	private static int getConfigFlag()
	{
		return 166;
	}
	
	public static long initConfig(TCPBufferProxy proxy, TCPBufferConfig config)
	{
		return proxy.AM_Tcp_Buffer_Init_Config(config, getConfigFlag());
	}
}
