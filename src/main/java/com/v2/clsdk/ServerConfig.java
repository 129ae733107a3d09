package com.v2.clsdk;

public class ServerConfig extends ServerConfig2
{	
	public static void setServerEnv(ServerEnv env)
	{
		mServerEnv = env;
		if(mServerEnv == ServerEnv.Stg)
		{
			setServers(ServerType.IPCSTG);
		}
		else
		{
			setServers(ServerType.IPC);
		}
	}
}
