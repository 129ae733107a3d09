/*
 * Holds one user's account identity, contact details, password and session tokens. Fields are
 * filled either through the setters or in one step by parse from a registration result or a cloud
 * login result. Both parse overloads overwrite every field and do nothing when given null.
 */
package com.v2.clsdk.model;

import com.v2.clsdk.cloud.CloudLoginResult;
import com.v2.clsdk.cloud.RegisterResult;

public class AccountInfo {

    private String mAccount;

    private String mEmail;

    private String mPassword;

    private String mPhoneNumber;

    private String mShortToken;

    private String mToken;

    private String mUnifiedId;

    private String mUserName;

    public String getAccount() {
        return mAccount;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getShortToken() {
        return mShortToken;
    }

    public String getToken() {
        return mToken;
    }

    public String getUnifiedId() {
        return mUnifiedId;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * Copies all eight fields from the registration result, so values set earlier are replaced
     * even where the result's getter returns null; a null result leaves the object untouched.
     */
    public void parse(RegisterResult result) {

        if (result != null) {
            this.mAccount = result.getAccount();
            this.mEmail = result.getEmail();
            this.mPhoneNumber = result.getPhoneNumber();
            this.mPassword = result.getPassword();
            this.mUnifiedId = result.getUnifiedId();
            this.mToken = result.getToken();
            this.mShortToken = result.getShortToken();
            this.mUserName = result.getUserName();
        }
    }

    /**
     * Same copy as the registration overload, except that the phone number comes from the login
     * result's mobile field.
     */
    public void parse(CloudLoginResult result) {

        if (result != null) {
            this.mAccount = result.getAccount();
            this.mEmail = result.getEmail();
            this.mPhoneNumber = result.getMobile();
            this.mPassword = result.getPassword();
            this.mUnifiedId = result.getUnifiedId();
            this.mToken = result.getToken();
            this.mShortToken = result.getShortToken();
            this.mUserName = result.getUserName();
        }
    }

    public void setAccount(String account) {
        this.mAccount = account;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public void setShortToken(String shortToken) {
        this.mShortToken = shortToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public void setUnifiedId(String unifiedId) {
        this.mUnifiedId = unifiedId;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    /**
     * Lists every field except the short token.
     */
    @Override
    public String toString() {
        return String.format("[account=%s, email=%s, phoneNumber=%s, password=%s, unifiedId=%s, token=%s, userName=%s]",
                mAccount, mEmail, mPhoneNumber, mPassword, mUnifiedId, mToken, mUserName);
    }
}
