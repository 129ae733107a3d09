package com.soldabex.safe.sdk.internal;

/**
 * 登录状态改变事件, 包括登录和登出
 */
public final class LoginStateEvent extends EventListener {

    private LoginStateListener listener;

    public LoginStateEvent(LoginStateListener listener) {
        this.listener = listener;
    }

    @Override
    public String getEventName() {

        return "login_state_change";
    }

    @Override
    public void onEvent(Event event) {
        // Expects exactly one argument, a Boolean. Other argument counts are ignored, and a null
        // or non-Boolean argument throws on cast or unboxing.
        if (listener != null && event.getData().length == 1)
            listener.onLoginStateChanged((Boolean) event.getData()[0]);
    }

    public interface LoginStateListener {
        void onLoginStateChanged(boolean isLogin);
    }
}
