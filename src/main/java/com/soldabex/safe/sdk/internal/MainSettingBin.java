package com.soldabex.safe.sdk.internal;

import org.json.JSONObject;

public final class MainSettingBin implements TaskCallback<JSONObject>, Presenter {

    private SettingPresenter settingView;

    /**
     * settingView is stored before the request goes out, so onSuccess can update it. The
     * self-phone request's reply is read for smsController.
     */
    public void bind(SettingPresenter settingView) {
        this.settingView = settingView;
        String request = ConnectRequests.buildSelfPhoneRequest();
        HttpClient.postJson(request, this);
    }


    @Override
    public void onSuccess(JSONObject result) {
        // A non-200 reply or a missing flag shows the switch as off.
        boolean controller = ConnectResponses.parseSmsController(result);
        settingView.setSmsControllerChecked(controller);
    }

    @Override
    public void onFailure(Throwable t) {
        Logger.logErrorObjects("HeartConnMainSettingBin", "onFailure: ", t);
    }

    /**
     * The reply is ignored. The shown switch state is not re-read or changed after this request.
     */
    public void setSmsController(final boolean isChecked) {
        String request = ConnectRequests.buildSmsSwitchRequest(isChecked);
        HttpClient.postJson(request, new NoOpCallback());

    }

    static final class NoOpCallback implements TaskCallback {
        private NoOpCallback() {
        }

        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onFailure(Throwable t) {
        }
    }

}
