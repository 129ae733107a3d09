/*
 * Singleton entry point for the SDK. It forwards login to LoginHelper. It clears the session on
 * logout only after the server confirms the stored phone, and it opens the heart-connect page
 * fragment. init starts app-wide setup from the application context and then calls release on
 * SdkCore.
 */
package com.soldabex.safe.sdk.internal;

import android.app.Application;
import android.content.Context;

import com.soldabex.safe.sdk.interfaces.IGuardManager;

public final class GuardManagerImpl implements IGuardManager {

    public static void init(Context context) {
        // The cast requires getApplicationContext to return an Application; any other Context type
        // throws ClassCastException here.
        Application app = (Application) context.getApplicationContext();
        AppInitializer.start(app);
        SdkCore.getInstance().release();
    }

    public static GuardManagerImpl getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder idiom defers creating the instance until getInstance first runs, and it relies on
     * class initialization being thread-safe.
     */
    static final class Holder {
        private static final GuardManagerImpl INSTANCE = new GuardManagerImpl();
    }

    private GuardManagerImpl() {
    }

    @Override
    public void login(String phone) {
        LoginHelper.login(phone);
    }

    @Override
    public void logout() {
        PhoneVerifier.checkPhoneStatus(new PhoneVerifier.Callback() {
            @Override
            public void onResult(boolean matches) {
                // The session is cleared only when the server reports status 1 for the stored
                // phone. On a failed request matches is false, so the user stays logged in.
                if (matches) {
                    UserSession.getInstance().setSelfPhone("");
                    UserSession.getInstance().setFirstRegister(false);

                    EventBus.getInstance()
                            .post(new Event("login_state_change", false));
                }
            }
        });
    }

    @Override
    public void startHeartConnect(Context context, String phone) {
        FragmentLauncher.launch(context, HeartConnectPageFragment.class);
    }

}
