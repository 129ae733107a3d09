package com.soldabex.safe.sdk.internal;

import com.soldabex.safe.module.heartconnect.presenter.ConnectSettingActivity;

import org.json.JSONObject;

public final class ConnectActionPresenter implements Presenter {


    /**
     * Sends no request itself; it only hands the activity and contact to the callback. The
     * unfollow request is sent by sendCancelConnect.
     */
    public void cancelConnect(ConnectSettingActivity activity, UserSettings contact, final ConnectCallback callback) {
        callback.onCancelRequested(activity, contact);
    }

    /**
     * contact is used right away and must not be null; callback may be null. The cache is cleared
     * and the callback notified only on code 200.
     */
    public void sendCancelConnect(final ConnectCallback callback, final UserSettings contact) {
        Logger.logDebug("nemo", "cancel connect start");
        String arguments = ConnectRequests.buildUnfollowRequest(contact.getUserName(), contact.getUserNickname());
        Logger.logDebug("nemo", "cancel connect  arguments:+++++++++++==:" + arguments);

        HttpClient.postJson(arguments
                , new TaskCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Logger.logDebug("nemo", "cancel connect  result:===================:" + jsonObject.toString());
                boolean success = ConnectResponses.isSuccess(jsonObject);
                Logger.logDebug("nemo", "cancel connect  success:-------------");
                if (success) {
                    HeartLinkStatusStore.getInstance().cancelHeartLink(contact);
                    if (callback != null) {
                        callback.onConnectCanceled();
                    }
                }

                // "list_changed" is posted for every response that arrives, success or not. It is
                // not posted when the request fails.
                final Event event = new Event("list_changed");
                EventBus.getInstance().post(event);
            }

            @Override
            public void onFailure(Throwable throwable) {

                throwable.printStackTrace();
                Logger.logDebug("nemo", "cancel connect  failed:-------------" + throwable.getMessage());
            }
        }, null);

    }


    /**
     * For operation 1, phone and followPhone go out as given. Any other operation swaps them, so
     * the body's "phone" field carries followPhone.
     */
    public void changePermission(String phone, String followPhone, int operation, int type, boolean enabled) {

        Logger.logDebug("nemo", "change permission start");
        String arguments;

        if (operation == 1) {
            arguments = ConnectRequests.buildPermissionRequest(phone, followPhone, operation, type, enabled);
        } else {
            arguments = ConnectRequests.buildPermissionRequest(followPhone, phone, operation, type, enabled);
        }
        Logger.logDebug("nemo", "change permission arguments:+++++++++++==:" + arguments);
        HttpClient.postJson(arguments, new TaskCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Logger.logDebug("nemo", "change permission result:===================:" + jsonObject.toString());
                boolean success = ConnectResponses.isSuccess(jsonObject);
                if (success) {
                    Logger.logDebug("nemo", "change permission success:-------------");
                } else {
                    Toaster.show("对方版本暂不支持此操作！");
                    final Event event2 = new Event("permission_not_support");
                    EventBus.getInstance().post(event2);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

                throwable.printStackTrace();
                Logger.logDebug("nemo", "change permission failed:-------------" + throwable.getMessage());
            }
        }, null);

    }


    /**
     * Uses the same phone and followPhone mapping as sendCancelConnect. Every outcome, including a
     * transport failure, ends in a toast.
     */
    public void changeGroup(final UserSettings contact) {
          HttpClient.postJson(ConnectRequests.buildGroupChangeRequest(contact.getUserName(), contact.getUserNickname(), contact.followGroup), new TaskCallback<JSONObject>() {
              @Override
              public void onSuccess(JSONObject jsonObject) {
                  boolean ok = ConnectResponses.isOk(jsonObject);
                  if (ok){
                      Toaster.show("分组修改成功！");
                  }else {
                      Toaster.show("分组修改失败!");
                  }
              }

              @Override
              public void onFailure(Throwable throwable) {

                  throwable.printStackTrace();
                  Toaster.show("分组修改失败！");
              }
          });
    }
}
