/*
 * Reads storage usage from a camera. The constructor obtains the relay TCP proxy once;
 * getSdCardInfo queries usage through it and parses the result into an SdCardInfo, returning null
 * if the proxy is missing or the query fails.
 */
package com.v2.clsdk.sdcard;

import android.content.Context;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.v2.clsdk.Log;
import com.v2.clsdk.fullrelay.TcpBufferManager;
import com.v2.clsdk.model.CameraInfo;

public class GetSdCardInfoTask {
	
	private TcpBufferManager.ITcpBufferWrapper tcpBufferWrapper;
	public GetSdCardInfoTask(Context context,CameraInfo cameraInfo) {
		// Always the relay proxy here; the camera's allowFullRelay flag is not checked.
		tcpBufferWrapper = TcpBufferManager.getTcpProxy(context, cameraInfo);
	}
	
	
	public SdCardInfo getSdCardInfo(){
		Log.d("GETSDCARDINFOTASK", "start");
		SdCardInfo sdCardInfo = null;
		if (tcpBufferWrapper == null) {
			Log.d("GETSDCARDINFOTASK", "tcpbuffer is null");
		}else{
			SDCardInfo.SDCardUsage usage = new SDCardInfo.SDCardUsage();
			int ret = tcpBufferWrapper.getSDCardInfo(usage);
			 // Only a successful query (ret 0) is parsed; a failed one returns null.
			 if (ret == 0) {
				 sdCardInfo = SdCardInfo.parse(usage);
			 }
			 Log.d("GETSDCARDINFOTASK", String.format("ret: %s, SD card info: %s", ret, sdCardInfo));
		}
		return sdCardInfo;
	}

}
