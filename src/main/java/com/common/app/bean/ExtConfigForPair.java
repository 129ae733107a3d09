/*
 * Groups the current user's id, account and open id with the current device id for pairing, as
 * four independent strings that start null; nothing checks that they match each other.
 */
package com.common.app.bean;

public class ExtConfigForPair
{
	private String curUserId;
	private String curUserAcount;
	private String curDevId;
	private String curOpenId;

	public String getCurUserId() {
		return curUserId;
	}

	public void setCurUserId(String curUserId) {
		this.curUserId = curUserId;
	}

	public String getCurUserAcount() {
		return curUserAcount;
	}

	public void setCurUserAcount(String curUserAcount) {
		this.curUserAcount = curUserAcount;
	}

	public String getCurDevId() {
		return curDevId;
	}

	public void setCurDevId(String curDevId) {
		this.curDevId = curDevId;
	}

	public String getCurOpenId() {
		return curOpenId;
	}

	public void setCurOpenId(String curOpenId) {
		this.curOpenId = curOpenId;
	}
	
}
