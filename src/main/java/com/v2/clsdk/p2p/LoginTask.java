/*
 * Logs one account in to the P2P service through a P2PWrapper while keeping the shared status in
 * the P2pManager singleton up to date. execute first waits while that status shows logging out,
 * waiting for uninit or starting, then takes the manager's wrapper if it has none. It returns the
 * default result when the wrapper or credentials are missing, when the status is not started, or
 * when the self resource id is empty. Otherwise it marks the status as logging in, tries the token
 * path if a token is given and the account path if not, and sets the status to logged in on code 0
 * or back to started on any other code.
 */
package com.v2.clsdk.p2p;

import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.Log;

class LoginTask {
    private static final String TAG = "LOGINP2PTASK";

    /**
     * Status values read from and written to P2pManager's shared status; LogoutTask uses the same
     * numbers 2 and 5, so both files must stay in step.
     */
    private static final int P2P_STATUS_STARTING = 1;
    private static final int P2P_STATUS_STARTED = 2;
    private static final int P2P_STATUS_LOGINING = 3;
    private static final int P2P_STATUS_LOGINED = 4;
    private static final int P2P_STATUS_LOGOUTING = 5;
    private static final int P2P_STATUS_UNINIT_WAIT = 6;

    /**
     * Not final because execute may drop it and fetch the manager's current wrapper instead.
     */
    private P2PWrapper wrapper;

    private final String account;
    private final String password;
    private final String unifiedId;
    private final String token;

    public LoginTask(P2PWrapper wrapper, String account, String unifiedId, String password, String token) {
        this.wrapper = wrapper;
        this.account = account;
        this.password = password;
        this.token = token;
        this.unifiedId = unifiedId;
    }

    /**
     * Returns -20 when AccessToken throws, so the caller sees a non-zero code and resets the
     * status to started.
     */
    private int loginWithToken(String selfAppId) {
        Log.d(TAG, "login via token start");
        int code = -20;
        try {
            Log.d(TAG, String.format("access token start: isTokenEmpty=[%s], self=[%s], unified=[%s]", TextUtils.isEmpty(token), selfAppId, unifiedId));
            code = wrapper.AccessToken(2, unifiedId, token, selfAppId);
            Log.d(TAG, "access token end");
        } catch (Exception e) {
            Log.info(TAG, e, "login via token occur unexpected error");
        } finally {
            Log.d(TAG, "login via token end, result: " + code);
        }

        return code;
    }

    private int loginWithAccount(String selfAppId) {
        Log.d(TAG, "login via account start");
        int code = -20;
        try {
            Log.d(TAG, String.format("login start: self=[%s], account=[%s], unified=[%s]", selfAppId, account, unifiedId));
            // login type: 2 = unified id, 1 = e-mail, 0 = other account
            if (!TextUtils.isEmpty(unifiedId)) {
                code = wrapper.Login(2, unifiedId, password, selfAppId, selfAppId, selfAppId);
            } else {
                if (account.contains("@")) {
                    code = wrapper.Login(1, account, password, selfAppId, selfAppId, selfAppId);
                } else {
                    code = wrapper.Login(0, account, password, selfAppId, selfAppId, selfAppId);
                }
            }
            Log.d(TAG, "login end");
        } catch (Exception e) {
            Log.info(TAG, e, "login via accout occur unexpected error");
        } finally {
            Log.d(TAG, "login via account end, result: " + code);
        }

        return code;
    }

    public AccountLoginResult execute() {
        Log.d(TAG, "LoginTask start");
        // Every early return hands back this -100 result; only a real login attempt overwrites the
        // code.
        AccountLoginResult rt = new AccountLoginResult(-100, unifiedId);
        if (P2P_STATUS_LOGOUTING == P2pManager.getInstance().getP2pStatus()) {
            Log.d(TAG, "LoginTask waiting for logout");
            // Waits at most 200 × 100 ms = 20 s, then goes on whatever the status is.
            for(int waitCount = 0; waitCount < 200 && P2P_STATUS_LOGOUTING == P2pManager.getInstance().getP2pStatus(); waitCount++){
                SystemClock.sleep(100L);
            }
            Log.d(TAG, "LoginTask waiting for logout end");
        }
        //wait for UnInit status
        if (P2pManager.getInstance().getP2pStatus() == P2P_STATUS_UNINIT_WAIT) {
            Log.d(TAG, "LoginTask waiting for uninit");
            for(int waitCount = 0; waitCount < 200 && P2pManager.getInstance().getP2pStatus() == P2P_STATUS_UNINIT_WAIT; waitCount++){
                SystemClock.sleep(100L);
            }
            // After an uninit the wrapper given to the constructor is dropped, so the block below
            // fetches the manager's current one.
            wrapper = null;
            Log.d(TAG, "LoginTask waiting for uninit end");
        }

        //wait for starting of p2p
        if (wrapper == null) {
            Log.d(TAG, "LoginTask wrapper == null");
            if (P2pManager.getInstance().getP2pStatus() == P2P_STATUS_STARTING) {
                Log.d(TAG, "LoginTask waiting for StartP2p start");
                for (int waitCount = 0; waitCount < 200 && P2pManager.getInstance().getP2pStatus() == P2P_STATUS_STARTING; waitCount++) {
                    SystemClock.sleep(100L);
                }
                Log.d(TAG, "LoginTask waiting for StartP2p end");
            }
            // This can still be null if starting did not finish within 20 s; the check below then
            // rejects the call.
            wrapper = P2pManager.getInstance().getP2pWrapper();
        }

        // A login needs an identity (account or unified id) and a secret (password or token).
        if (wrapper == null || (TextUtils.isEmpty(account) && TextUtils.isEmpty(unifiedId)) || (TextUtils.isEmpty(password) && TextUtils.isEmpty(token))) {
            Log.w(TAG, String.format("LoginTask invalid args: %s, %s, %s", wrapper, unifiedId, TextUtils.isEmpty(password) ? password : "******"));
            return rt;
        }

        if (P2pManager.getInstance().getP2pStatus() != P2P_STATUS_STARTED) {
            Log.w(TAG, "LoginTask invalid p2p status:" + P2pManager.getInstance().getP2pStatus());

            // Marks the -100 result as enabled only when another login holds the status, which
            // sets it apart from other status mismatches.
            if (P2pManager.getInstance().getP2pStatus() == P2P_STATUS_LOGINING) {
                rt.setEnabled(true);
            }
            return rt;
        }

        String selfAppId = P2pManager.getInstance().getSelfResourceId();
        if (TextUtils.isEmpty(selfAppId)) {
            Log.w(TAG, "LoginTask invalid selfAppId:" + selfAppId);

            return rt;
        }


        // Setting this before the login call makes a concurrent execute fail at the status check
        // above instead of starting a second login.
        P2pManager.getInstance().setP2pStatus(P2P_STATUS_LOGINING);
        SystemClock.sleep(500);

        // A non-empty token takes precedence, so the password is not used then.
        if (!TextUtils.isEmpty(token)) {
            int res = loginWithToken(selfAppId);
            rt.setCode(res);
            if (res == 0) {
                rt.setAccount(wrapper.GetToken());
            }
        } else {
            int res = loginWithAccount(selfAppId);
            rt.setCode(res);
            if (res == 0) {
                rt.setAccount(wrapper.GetToken());
            }
        }

        // Any non-zero code, including -20 from a thrown exception, puts the status back to
        // started so a later login can pass the status check.
        if (rt.getCode() == 0) {
            P2pManager.getInstance().setP2pStatus(P2P_STATUS_LOGINED);
        } else {
            P2pManager.getInstance().setP2pStatus(P2P_STATUS_STARTED);
        }

        return rt;
    }
}
