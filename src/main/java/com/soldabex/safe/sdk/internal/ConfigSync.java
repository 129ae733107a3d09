/*
 * Sends a platform registration request only while the settings store reports the app as
 * unregistered. It marks the app registered once a response passes ResultChecker.
 */
package com.soldabex.safe.sdk.internal;

import org.json.JSONObject;

/**
 * 配置信息同步器
 * 配置信息主要包括
 * ①注册信息
 */

public final class ConfigSync {

    /**
     * 同步远程配置信息
     */
    public static void fetchConfig() {
        if (!SettingsStore.isRegistered()) {
            String request = RequestBuilder.buildPlatformRequest();
            HttpClient.postJson(request, new TaskCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (ResultChecker.isSuccess(result)) {
                        SettingsStore.markRegistered();
                    }
                }

                @Override
                public void onFailure(Throwable cause) {
                    // Failures are only printed, so registration stays unmarked and the next
                    // fetchConfig call sends the request again.
                    cause.printStackTrace();
                }
            });
        }
    }
}
