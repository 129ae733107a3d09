/*
 * Decides whether a linked contact grants one of five safety features and reports through one of
 * two listener callbacks. With refresh, it first posts a follow-pair request over HTTP and stores
 * the parsed first contact in the static currentProfile. The feature's flag must then be set in
 * both the local profile and that server copy. Without refresh, only the local profile is read. A
 * failed request goes straight to the denied listener.
 */
package com.soldabex.safe.sdk.internal;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public final class SharedPermissionGate {

    /**
     * Shared by every call and overwritten by each successful request; only the refresh path reads
     * it.
     */
    public static UserSettings currentProfile;
    public static void checkPermission(@NonNull final UserSettings profile, boolean refresh, @NonNull final SafetyFeature feature,
                                       @NonNull final OnAllowedListener allowedListener, @NonNull OnDeniedListener deniedListener) {
        // A null profile returns without calling either listener.
        if (profile == null) {
            return;
        }
        if (refresh) {
            requestPermission(profile, feature, allowedListener, deniedListener);
        } else {
            evaluatePermission(profile, false, feature, allowedListener, deniedListener);
        }
    }

    /**
     * 获取权限打开状态
     */
    public static void requestPermission(final UserSettings profile, final SafetyFeature feature, final OnAllowedListener allowedListener, final OnDeniedListener deniedListener) {
        final String argument = ConnectRequests.buildFollowPairRequest(profile.getUserNickname(), profile.getUserName());
        Logger.logDebug("permcheck", "get  permission argument========" + argument);
        HttpClient.postJson(argument, new TaskCallback<JSONObject>() {
            @Override
            public void onFailure(Throwable ex) {
                // On failure the feature is denied.
                Logger.logDebug("permcheck", "get  permission failed========" + ex.getMessage());
                deniedListener.onDenied();
            }

            @Override
            public void onSuccess(JSONObject response) {
                Logger.logDebug("permcheck", "get  permission success========" + response.toString());

                // Assigned before evaluatePermission so that the refresh branch reads this
                // response's profile.
                currentProfile = ConnectResponses.parseFirstContact(response);
                evaluatePermission(profile, true, feature, allowedListener, deniedListener);
            }
        }, null);
    }

    /**
     * 判断是否有权限
     */
    public static void evaluatePermission(@NonNull final UserSettings profile, boolean refresh, @NonNull final SafetyFeature feature, @NonNull final OnAllowedListener allowedListener, @NonNull final OnDeniedListener deniedListener) {
        boolean allowed = false;
        // Each feature maps to one UserSettings flag, for example SeeLocation to isLightEnabled.
        // With refresh, a local true and a server false gives denied. A feature with no case here
        // leaves allowed false and is denied.
        switch (feature) {
            case ReceiveFraudReminder:
                allowed = refresh ? profile.isPushEnabled() && currentProfile.isPushEnabled() : profile.isPushEnabled();
                break;
            case KnowNetSafeState:
                allowed = refresh ? profile.isSoundEnabled() && currentProfile.isSoundEnabled() : profile.isSoundEnabled();
                break;
            case ArrangeNet:
                allowed = refresh ? profile.isVibrateEnabled() && currentProfile.isVibrateEnabled() : profile.isVibrateEnabled();
                break;
            case SeeLocation:
                allowed = refresh ? profile.isLightEnabled() && currentProfile.isLightEnabled() : profile.isLightEnabled();
                break;
            case SeeTraffic:
                allowed = refresh ? profile.isAutoUpdateEnabled() && currentProfile.isAutoUpdateEnabled() : profile.isAutoUpdateEnabled();
                break;
        }
        if (allowed) {
            allowedListener.onAllowed();
        } else {
            deniedListener.onDenied();
        }
    }


    public interface OnAllowedListener {
        void onAllowed();
    }

    public interface OnDeniedListener {
        void onDenied();
    }
}
