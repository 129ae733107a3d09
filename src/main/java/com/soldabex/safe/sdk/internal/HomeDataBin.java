package com.soldabex.safe.sdk.internal;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

public final class HomeDataBin implements Presenter {

    /**
     * Set once the empty state has been shown, so a repeated empty reply does not refresh the
     * heart fragment again. Reset when contacts arrive.
     */
    private boolean emptyListHandled;
    private HeartHomeFragment homeView;

    /**
     * Contacts are fetched only when isFirstRegister is true; otherwise only the initial entries
     * are shown. Server contacts are appended after the initial entries in groups.
     */
    public void loadHome(final HeartHomeFragment homeView, final HeartConnectPageFragment pageFragment) {
        this.homeView = homeView;
        final List<UserSettings> groups = ContactGroups.createInitialHearts();
        boolean first = UserSession.getInstance().isFirstRegister();
        if (first) {
            String arguments = ConnectRequests.buildPhoneRequest(UserSession.getInstance().getSelfPhone());
            HttpClient.postJson(arguments, new TaskCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // 解析结果，并将联系人信息缓存起来
                    List<UserSettings> contacts = ConnectResponses.parseContactList(jsonObject);
                    // The result is cached before any check, so a null from a failed parse is
                    // stored as well.
                    ObjectFileStore.saveObject("connectUserCache", contacts);
                    // A null list (non-200 or no data) only updates the cache; the view is left as
                    // it was.
                    if (contacts != null && contacts.size() == 0 && !emptyListHandled) {

                        homeView.setConnectPersons(groups);

                        homeView.refreshHeartFragment(pageFragment);
                        emptyListHandled = true;
                    } else if (contacts != null && contacts.size() > 0) {
                        emptyListHandled = false;
                        //将从服务器查到的原有关联列表，更新到缓存中去
                        HeartLinkStatusStore contactCache = HeartLinkStatusStore.getInstance();
                        contactCache.clearUnusedStatus(contacts);
                        for (int i = 0; i < contacts.size(); i++) {
                            UserSettings contactInfo = contacts.get(i);
                            // Entries whose userPhone, taken from the response's "status", equals
                            // "1" get no session token. optString never returns null, so this
                            // equals call cannot throw.
                            if (!contactInfo.getUserPhone().equals("1")) {
                                contactInfo.setSessionToken(String.valueOf(UserSession.getInstance().getSubTime(contactInfo.getUserNickname())));
                            }
                            // Location sharing is only ever set to true here, never cleared.
                            if (contactCache.isEnabled(contactInfo.getUserNickname())) {
                                contactInfo.setLocationSharing(contactCache.isEnabled(contactInfo.getUserNickname()));
                            }
                        }
                        if (contacts.size() > 0) {
                            saveContactPhones(contacts);
                        }
                        groups.addAll(contacts);
                        homeView.setConnectPersons(groups);
                        long last = UserSession.getInstance().getAllAddressTime();
                        long time = System.currentTimeMillis();
                        // 12 * 60 * 60 * 1000 = 43,200,000 ms. A full sync runs at most once every
                        // 12 hours; otherwise only the markers are refreshed.
                        if (time - last > 12 * 60 * 60 * 1000) {
                            // The synced list includes the initial entries from
                            // createInitialHearts.
                            syncContacts(groups);
                        } else {
                            homeView.refreshMarkers();

                        }
                    }

                }

                @Override
                public void onFailure(Throwable throwable) {
                    Toaster.show("获取用户信息失败！");
                    // On failure the initial entries are still shown.
                    homeView.setConnectPersons(groups);
                }
            }, null);
        } else {
            homeView.setConnectPersons(groups);

            if (!emptyListHandled) {
                homeView.refreshHeartFragment(pageFragment);
            }
            emptyListHandled = true;
        }

    }

    private void saveContactPhones(List<UserSettings> contacts) {
        for (int i = 0; i < contacts.size(); i++) {
            UserSettings contactInfo = contacts.get(i);
            if (!contactInfo.getUserPhone().equals("1")) {
                UserSession.getInstance().hasFlag(contactInfo.getUserNickname());
            }
        }
    }

    /**
     * The time is stored before the requests are sent, so failed reports do not cause another sync
     * within 12 hours. A null or empty list records nothing.
     */
    public void syncContacts(List<UserSettings> contactInfos) {
        if (contactInfos != null && contactInfos.size() > 0) {
            // 缓存成功获取当前地址的时间
            UserSession.getInstance().setAllAddressTime(System.currentTimeMillis());
            for (UserSettings contactInfo : contactInfos) {
                reportContactSync(contactInfo.getUserNickname());
            }
        }
    }

    /**
     * @param phone 需要获取联系人的关联号码
     */
    private void reportContactSync(String phone) {
        // 上报请求
        HttpClient.postJson(ConnectRequests.buildTargetRequest(
                UserSession.getInstance().getSelfPhone(),
                phone,
                "3",
                System.currentTimeMillis()),
                new TaskCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // A non-200 reply gives a null status, and Integer.parseInt throws
                        // NumberFormatException for it, which is printed.
                        String status = ConnectResponses.parseStatus(jsonObject);
                        try {
                            Integer.parseInt(status);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }, null);

    }

    /**
     * Returns 0 when there is no task or another package is on top. Returns 1 when this package is
     * on top with any other activity, and 2 when StandardActivity is on top.
     */
    public int getForegroundState(final Context context) {
        int ret = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packName = context.getPackageName();
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

        if (tasks.size() > 0) {
            ComponentName topConponent = tasks.get(0).topActivity;
            Logger.logDebug("TAG", "topConponent.getPackageName()..." + topConponent.getPackageName());
            if (packName.equals(topConponent.getPackageName())) {
                if (topConponent.getClassName().equals("com.soldabex.safe.common.activity.StandardActivity")) {
                    Logger.logDebug("TAG", "MainActivity在运行");
                    ret = 2;
                } else {
                    Logger.logDebug("TAG", "前台运行");
                    ret = 1;
                }
            } else {
                Logger.logDebug("TAG", "后台运行");
            }
        }
        return ret;
    }

    /**
     * Runs only under the first-register flag. Each missed push in the reply is dispatched by
     * handleOmitPush.
     */
    public void loadOmitPushes() {
        boolean first = UserSession.getInstance().isFirstRegister();
        if (first) {
            String arguments = ConnectRequests.buildToPhoneRequest(UserSession.getInstance().getSelfPhone());

            HttpClient.postJson(arguments, new TaskCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // 获取遗漏的警报推送
                    ConnectResponses.handleOmitPush(jsonObject);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.d("HeartConnectHomeDataBin", "onFailure() called with: throwable = [" + throwable + "]");
                }
            });
        }
    }

    /**
     * The own contact is marked launchedBefore and uses the own phone as its userNickname.
     */
    public void addSelfContact() {
        UserSettings self = new UserSettings();
        self.launchedBefore = true;
        self.setUserNickname(UserSession.getInstance().getSelfPhone());
        ConnectManager.getInstance().addContact(self);
    }

}
