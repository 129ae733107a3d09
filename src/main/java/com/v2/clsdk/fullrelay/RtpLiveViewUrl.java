/*
 * Formats an rtpliveview URI from the expanded source id, the current P2P handle and the stream
 * name, joined by "&".
 */
package com.v2.clsdk.fullrelay;

import android.content.Context;

import com.v2.clsdk.p2p.P2pManager;

class RtpLiveViewUrl {
	public static String buildUrl(Context context, String srcId, String streamName) {
		final String rtpuri = "rtpliveview://%s&%s&param=streamname=%s";
		String fullSrcId = P2pManager.getFullSrcId(srcId);
		String uri = String.format(rtpuri, fullSrcId, P2pManager.getInstance().getP2pHandle(), streamName);
		return uri;
	}
}
