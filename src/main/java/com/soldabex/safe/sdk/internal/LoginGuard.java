/*
 * Gates login and network-dependent actions. login calls the listener with the stored own phone
 * number only when UserSession reports a first registration; otherwise it returns without calling
 * the listener. checkNetworkReady runs its listener only when a network is connected, and
 * otherwise shows a toast whose text is read from SDK storage under the key
 * "common_no_net_remind".
 */
package com.soldabex.safe.sdk.internal;

import android.support.annotation.NonNull;

/**
 * 登录工具类
 *
 */
public final class LoginGuard {

    public interface SessionSource {
    }

    /**
     * 登录
     */
    public static void login(@NonNull LoginListener listener, @NonNull SessionSource source) {
        if(UserSession.getInstance().isFirstRegister()) {
            if(listener != null) {
                listener.login(UserSession.getInstance().getSelfPhone());
            }
            return;
        }

    }

    public static void checkNetworkReady(@NonNull OnNetworkReadyListener listener) {
        boolean newwork = NetworkUtils.isNetworkConnected(SdkCore.getInstance().getContext());
        if(newwork) {
            if(listener != null) {
                listener.onReady();
            }
        } else {
            String text = SdkCore.getInstance().getStorage().getStringValue("common_no_net_remind");
            Toaster.show(text);
        }
    }

    public interface LoginListener {
        void login(String phoneNumber);
    }

    public interface OnNetworkReadyListener {
        void onReady();
    }
}
