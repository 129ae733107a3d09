/*
 * Gives TcpBufferManager a callback bound to one camera. Its flag is the camera's source id, and
 * makeBufferHandle builds a relay config from that camera's fields and the signed-in account, then
 * asks the given proxy for a native handle.
 */
package com.v2.clsdk.fullrelay;

import android.content.Context;

import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.utils.PathUtils;

class TcpBufferCallbackFactory
{
	public static TcpBufferManager.ITcpbufferCallback create(final Context context, final CameraInfo info)
	{
		return createCallback(context, info);
	}
	
	/**
	 * Fixed value passed as the second argument of AM_Tcp_Buffer_Init_Config in makeBufferHandle.
	 */
	private static int getBufferType() {
		return 2;
	}
	
	public static TcpBufferManager.ITcpbufferCallback createCallback(
			final Context context,
			final CameraInfo info)
	{
		return new TcpBufferManager.ITcpbufferCallback()
		{
			@Override
			public String getDeviceTcpBufFlag()
			{
				return info.getSrcId();
			}
			
			@Override
			public long makeBufferHandle(TCPBufferProxy proxy)
			{
				// The boolean is mapped to 1 or 0 for the config's int first argument.
				int privateShare = info.isPrivateShare() ? 1 : 0;
				int relaySvrPort = info.getRelayServerPort();
				final String selfSrcId = P2pManager.getSelfSrcId(context);
				// The host is the camera's relay host.
				TCPBufferConfig config = new TCPBufferConfig(
						privateShare,
						true,
						info.getRelayServerHost(),
						ServerConfig.getFullRelayChannel(),
						relaySvrPort,
						true,
						"LICENSE_KEY_PLACEHOLDER");
				// The local source id fills both id arguments.
				config.setClientInfo(
						CloudManager.getInstance().getAccount(),
						CloudManager.getInstance().getPassword(),
						selfSrcId,
						selfSrcId);
				// Unlike the websocket connection config, which passes null here, this names the
				// camera's source id.
				config.setPrivateIdConf(
						info.getSrcId(),
						CloudManager.getInstance().getUnifiedId(),
						CloudManager.getInstance().getToken());
				config.setPurchaseInfo(
						PathUtils.getFilesDir() + "cloud.ini",
						ServerConfig.getCertFilePath(true));
				config.setProductInfo(com.v2.clsdk.CameraSdk.getAppId());
				config.setShareid(info.getShareId());
				
				// The proxy's handle goes back to TcpBufferManager unchanged.
				return proxy.AM_Tcp_Buffer_Init_Config(config, getBufferType());
			}
		};
	}
}
