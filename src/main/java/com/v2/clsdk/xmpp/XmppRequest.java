/*
 * Request codes, reply-wait timeout and message text a send needs.
 */
package com.v2.clsdk.xmpp;

public interface XmppRequest {

	int getRequest();
	
	int getSubRequest();
	
	int getResponseRequest();
	
	long getTimeout();
	
	String getMessage();

	void setResponseFlag(int i);
}
