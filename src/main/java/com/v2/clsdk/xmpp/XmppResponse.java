/*
 * Reply codes that SendXmppMessageTask matches against its request.
 */
package com.v2.clsdk.xmpp;

public interface XmppResponse {

	int getResponse();
	
	int getRequest();
	
	int getSubRequest();
	
	int getResponseRequest();
}
