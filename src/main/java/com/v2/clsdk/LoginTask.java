/*
 * Logs in to the cloud and then to P2P on a separate thread while the caller blocks until that
 * thread finishes, then decides which result to return and what to undo. The worker thread writes
 * cloudResult and p2pResult and sets finished under the task's monitor. login reads them only
 * after seeing finished, so the monitor orders those writes before the reads.
 */
package com.v2.clsdk;

import com.v2.clsdk.cloud.CloudLoginResult;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.model.LoginResult;
import com.v2.clsdk.p2p.AccountLoginResult;
import com.v2.clsdk.p2p.P2pManager;

class LoginTask {
    private final String account;
    private final boolean logoutOnFailure;
    private final String password;
    private final int channel;
    private CloudLoginResult cloudResult;
    private AccountLoginResult p2pResult;
    private boolean finished;

    public LoginTask(String account, String password, boolean logoutOnFailure) {
        this(account, password, logoutOnFailure, -1);
    }

    public LoginTask(String account, String password, boolean logoutOnFailure, int channel) {
        this.account = account;
        this.password = password;
        this.logoutOnFailure = logoutOnFailure;
        this.channel = channel;
    }

    public LoginResult login() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginTask.this.cloudResult = CloudManager.getInstance().loginCloud(LoginTask.this.account, null, LoginTask.this.password, LoginTask.this.channel);
                if (LoginTask.this.cloudResult.getCode() == 0) {
                    CloudManager.getInstance().getAccountInfo().parse(LoginTask.this.cloudResult);
                    // p2pResult is assigned only when the cloud login returned code 0; otherwise
                    // it stays null.
                    LoginTask.this.p2pResult = P2pManager.getInstance().loginP2p(null, LoginTask.this.cloudResult.getUnifiedId(), null, LoginTask.this.password);
                }
                synchronized (LoginTask.this) {
                    LoginTask.this.finished = true;
                    LoginTask.this.notifyAll();
                }
            }
        }, "LoginCloudThread").start();
        // block until the login thread has finished
        synchronized (this) {
            boolean interrupted = false;
            while (!finished) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // An interrupt does not end the wait. It is remembered, and the interrupt flag
                    // is restored once the login has finished.
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        // The && short-circuits, so p2pResult is read only when the cloud code is 0 and it was
        // therefore assigned.
        if (this.cloudResult.getCode() == 0 && this.p2pResult.getCode() == 0) {
            return this.p2pResult.toLoginResult();
        }
        if (this.logoutOnFailure) {
            CloudManager.getInstance().logoutCloud();
            P2pManager.getInstance().logoutP2p();
            if (this.cloudResult.getCode() == 0) {
                return this.p2pResult.toLoginResult();
            }
            return this.cloudResult.toLoginResult();
        } else if (this.cloudResult.getCode() == 0) {
            P2pManager.getInstance().loginP2pBackground(this.cloudResult.getUnifiedId(), null, this.password);
            return this.cloudResult.toLoginResult();
        } else {
            CloudManager.getInstance().logoutCloud();
            P2pManager.getInstance().logoutP2p();
            return this.cloudResult.toLoginResult();
        }
    }
}
