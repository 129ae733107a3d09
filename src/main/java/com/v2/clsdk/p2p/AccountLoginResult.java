/*
 * Login result that adds an account and an enabled flag; toLoginResult builds a plain LoginResult,
 * passing getAccount() in the constructor's message position.
 */
package com.v2.clsdk.p2p;

import com.v2.clsdk.model.LoginResult;

/**
 * 账号登录P2P的返回值
 *
 */
public class AccountLoginResult extends LoginResult {
	private String account;
	private boolean enabled = false;

	public AccountLoginResult(int code, String message) {
		super(code, message);
	}

	public LoginResult toLoginResult() {
		return new LoginResult(getCode(), getAccount());
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
