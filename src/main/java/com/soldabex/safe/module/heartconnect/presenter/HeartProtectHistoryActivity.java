/*
 * Shows the protection history for one connected contact and lets the user call the contact or ask
 * for the contact's current location. The contact arrives as a serialized UserSettings extra and
 * is kept in connectUser. The view delegate renders the records, and the activity reloads them
 * when matching event-bus messages arrive. A location request moves one static ProtectLog,
 * addressRecord, through statuses in updateAddress: it starts as pending, then becomes a failure,
 * no-permission, offline or offline-task entry, depending on the server reply or on a 30-second
 * countdown. Countdown timers sit in a static list, so any instance that receives "heart_address"
 * cancels all of them.
 */
package com.soldabex.safe.module.heartconnect.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.soldabex.safe.component.ui.ToolBar;
import com.soldabex.safe.sdk.internal.SkinnedActivity;
import com.soldabex.safe.sdk.internal.ConfirmDialog;
import com.soldabex.safe.sdk.internal.ConnectRequests;
import com.soldabex.safe.sdk.internal.ConnectResponses;
import com.soldabex.safe.sdk.internal.Event;
import com.soldabex.safe.sdk.internal.EventBus;
import com.soldabex.safe.sdk.internal.EventListener;
import com.soldabex.safe.sdk.internal.FraudTestDataGenerator;
import com.soldabex.safe.sdk.internal.GuideShower;
import com.soldabex.safe.sdk.internal.UserSession;
import com.soldabex.safe.sdk.internal.HeartLinkStatusStore;
import com.soldabex.safe.sdk.internal.HeartProtectHistoryView;
import com.soldabex.safe.sdk.internal.HttpClient;
import com.soldabex.safe.sdk.internal.Logger;
import com.soldabex.safe.sdk.internal.NetworkUtils;
import com.soldabex.safe.sdk.internal.NotificationHelper;
import com.soldabex.safe.sdk.internal.ProtectLog;
import com.soldabex.safe.sdk.internal.ProtectLogDao;
import com.soldabex.safe.sdk.internal.ProtectType;
import com.soldabex.safe.sdk.internal.TaskCallback;
import com.soldabex.safe.sdk.internal.Presenter;
import com.soldabex.safe.sdk.internal.SafetyFeature;
import com.soldabex.safe.sdk.internal.SdkCore;
import com.soldabex.safe.sdk.internal.SharedPermissionGate;
import com.soldabex.safe.sdk.internal.SkinResourceProvider;
import com.soldabex.safe.sdk.internal.StatisticsEvent;
import com.soldabex.safe.sdk.internal.StubModelA;
import com.soldabex.safe.sdk.internal.Toaster;
import com.soldabex.safe.sdk.internal.UserSettings;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HeartProtectHistoryActivity extends SkinnedActivity<HeartProtectHistoryView, StubModelA> {

    /**
     * Countdown length for the current location request; it is set to 30 000 ms just before each
     * timer is created.
     */
    private long timeoutMillis;
    /**
     * Latest timer started by this instance. Earlier timers stay reachable only through the static
     * list.
     */
    private AddressCountdownTimer countdownTimer;

    /**
     * Shared by every instance, so cancelTimers on any instance also stops timers started by
     * others. A timer here keeps running after its activity is destroyed.
     */
    private static List<AddressCountdownTimer> timers = new ArrayList<>();
    /**
     * Time the last location request was sent, used by the 15-second throttle in the click
     * handler. It starts at 0, so the first click passes the time test.
     */
    private long lastLocateTime;

    /**
     * Waits for a location reply and acts only when it runs out, since onTick does nothing.
     */
    final class AddressCountdownTimer extends CountDownTimer {

        public AddressCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisuntilfinished) {

        }

        @Override
        public void onFinish() {
            Logger.logError("zhang", "on finish  " + this);
            // Drops itself from the shared list, then applies status 5, which records the request
            // as an offline task to run once the contact comes online.
            timers.remove(this);
            updateAddress(5);
            // Releases this instance's reference to its latest timer.
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }

    }

    /**
     * Set true in onDestroy. From then on, updateAddress saves final statuses to the database and
     * posts "heart_address" instead of keeping the record in memory. This matters because shared
     * timers can still fire after destruction.
     */
    private boolean destroyed;

    /**
     * Contact whose history is shown. A new intent replaces it, and so does a later
     * refreshConnectUser reply.
     */
    private UserSettings connectUser;

    private AddressEventListener addressListener = new AddressEventListener();

    /**
     * Handles "heart_address", which this class posts right after it saves a location record.
     */
    final class AddressEventListener extends EventListener {


        @Override
        public String getEventName() {
            return "heart_address";
        }

        @Override
        public void onEvent(Event event) {
            // Cancels every shared timer before checking who the event is for, so any saved record
            // ends all pending countdowns, not only this contact's.
            cancelTimers();

            UserSettings connectPerson = (UserSettings) event.getData()[0];
            String connectNickName = connectPerson.getUserNickname();
            // Contacts are matched by nickname. For a match, the pending record is dropped and the
            // list is reloaded so the saved entry appears.
            if (connectNickName != null && connectNickName.equals(connectUser.getUserNickname())) {
                if (viewDelegate != null) {
                    viewDelegate.resetSubmitFlag();
                    addressRecord = null;
                    viewDelegate.loadRecords(HeartProtectHistoryActivity.this, connectPerson, 0);
                }
            }
        }
    }

    @Override
    public StubModelA createModel() {
        return new StubModelA();
    }

    /**
     * Reuses this instance when it is launched again and rebinds it to the contact in the new
     * intent, passing onCreate as false to the view.
     */
    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        initFromIntent(intent, false);
    }

    /**
     * The "connect_user" extra must be present, since its nickname is read at once.
     */
    private void initFromIntent(Intent intent, boolean onCreate) {
        // Removes the "view location" notification before the contact is shown.
        NotificationHelper.cancelNotification("查看位置", 101);
        connectUser = (UserSettings) intent.getSerializableExtra("connect_user");
        Log.d("HeartProtectHistoryActi", "init: " + connectUser.getUserNickname());
        viewDelegate.init(HeartProtectHistoryActivity.this, connectUser, onCreate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The map SDK is initialised with the application context ahead of super.onCreate, which
        // sets up viewDelegate and its views.
        SDKInitializer.initialize(SdkCore.getInstance().getContext());
        super.onCreate(savedInstanceState);
        this.destroyed = false;

        // These four listeners are registered here and unregistered in onDestroy, so they live as
        // long as the activity.
        EventBus.getInstance().register(newLogListener);
        EventBus.getInstance().register(addressListener);
        EventBus.getInstance().register(connectSuccessListener);
        EventBus.getInstance().register(permissionChangeListener);

        // Runs after super.onCreate because it uses viewDelegate.
        initFromIntent(getIntent(), true);
        ToolBar toolBar = (ToolBar) viewDelegate.findView(SdkCore.getInstance().getStorage().getId("toolbar_protect_history"));
        toolBar.setOnToolBarClickListener(new ToolBar.OnToolBarClickListener() {

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                StatisticsEvent.ProtectHistorySetting.reportStatistics();
                // The settings page opens only when getUserPhone equals "1". Otherwise a toast
                // says the contact must agree first. The location and top-up buttons use the same
                // test.
                if (null != connectUser) {
                    if (!connectUser.getUserPhone().equals("1")) {
                        Toaster.show("对方同意之后才能进行该操作");
                    } else {
                        //跳转到设置页面
                        Intent settingIntent = new Intent(HeartProtectHistoryActivity.this, ConnectSettingActivity.class);
                        settingIntent.putExtra("connectPerson", connectUser);
                        startActivity(settingIntent);
                    }
                }
            }
        });

        // One listener serves several buttons and dispatches on the clicked view id, which is
        // looked up by name in the skin resources.
        final SkinResourceProvider resources = SdkCore.getInstance().getStorage();
        viewDelegate.bindClickListeners(new View.OnClickListener() {
                                                                     @Override
                                                                     @Instrumented
                                                                     public void onClick(View v) {
                                                                         VdsAgent.onClick(this, v);
                                                                         int id = v.getId();
                                                                         if (id == resources.getId("tv_give_call")) {
                                                                             StatisticsEvent.CallHeartObject
                                                                                     .reportStatistics();
                                                                             if (connectUser != null) {
                                                                                 callConnectUser();
                                                                             }
                                                                         } else if (id == resources.getId("tv_find_address")) {
                                                                             if (connectUser != null) {
                                                                                 if (!connectUser.getUserPhone().equals("1")) {
                                                                                     Toaster.show("对方同意之后才能进行该操作");
                                                                                 } else {
                                                                                     // A location request needs the contact's agreement
                                                                                     // and a network connection before the sharing
                                                                                     // permission is checked.
                                                                                     if (!NetworkUtils
                                                                                             .isNetworkConnected(getApplicationContext())) {
                                                                                         Toaster
                                                                                                 .show(resources
                                                                                                         .getStringValue("common_no_net_remind"));
                                                                                     } else {
                                                                                         // Checks whether the contact allows location
                                                                                         // viewing. onAllowed starts a request, and onDenied
                                                                                         // shows a dialog with the no-permission text.
                                                                                         SharedPermissionGate
                                                                                                 .checkPermission(connectUser, false,
                                                                                                         SafetyFeature.SeeLocation,
                                                                                                         new SharedPermissionGate.OnAllowedListener() {
                                                                                                             @Override
                                                                                                             public void onAllowed() {
                                                                                                                 // A logged-in contact gets a fixed sample record
                                                                                                                 // written at once instead of a server request.
                                                                                                                 if (connectUser.isLoggedIn()) {
                                                                                                                     sendDefaultAddress();
                                                                                                                 } else {
                                                                                                                     long now = System
                                                                                                                             .currentTimeMillis();
                                                                                                                     // A new request needs more than 15 s since the last
                                                                                                                     // one and no pending record. Example: a request at
                                                                                                                     // t=0 sets lastLocateTime to 0 and leaves
                                                                                                                     // addressRecord set, so a click at t=10 s fails and
                                                                                                                     // shows the "too frequent" toast.
                                                                                                                     if ((now - lastLocateTime) > 15 * 1000L
                                                                                                                             && (addressRecord
                                                                                                                             == null)) {
                                                                                                                         lastLocateTime = now;
                                                                                                                         if (viewDelegate
                                                                                                                                 != null) {
                                                                                                                             viewDelegate
                                                                                                                                     .scrollToBottom();
                                                                                                                         }
                                                                                                                         StatisticsEvent.GetHeartAddress
                                                                                                                                 .reportStatistics();
                                                                                                                         // Shows the pending entry before sending, and the
                                                                                                                         // reply later updates that same record.
                                                                                                                         updateAddress(0);
                                                                                                                         requestAddress(
                                                                                                                                 connectUser.getUserNickname());
                                                                                                                     } else {
                                                                                                                         Toast toast = Toast
                                                                                                                                 .makeText(
                                                                                                                                         HeartProtectHistoryActivity.this,
                                                                                                                                         "您的操作太过频繁，请稍后再试！",
                                                                                                                                         Toast.LENGTH_SHORT);
                                                                                                                         if (!(toast
                                                                                                                                 instanceof
                                                                                                                                 Toast)) {
                                                                                                                             toast.show();
                                                                                                                         } else {
                                                                                                                             VdsAgent
                                                                                                                                     .showToast(
                                                                                                                                             toast);
                                                                                                                         }
                                                                                                                     }
                                                                                                                 }
                                                                                                             }
                                                                                                         },
                                                                                                         new SharedPermissionGate
                                                                                                                 .OnDeniedListener() {
                                                                                                             @Override
                                                                                                             public void onDenied() {
                                                                                                                 showMessageDialog(
                                                                                                                         resources
                                                                                                                                 .getStringValue(
                                                                                                                                         "hc_has_no_address_limit"));
                                                                                                             }
                                                                                                         });
                                                                                     }
                                                                                 }
                                                                             }
                                                                         } else if (id == resources.getId("tv_give_traffic")) {
                                                                             StatisticsEvent.TopUpHeart.reportStatistics();
                                                                             if (!connectUser.getUserPhone().equals("1")) {
                                                                                 Toaster.show("对方同意之后才能进行该操作");
                                                                             }
                                                                         }
                                                                     }
                                                                 }, new int[]{resources.getId("tv_give_call"),
                resources.getId("tv_find_address"), resources.getId("tv_set_net"),
                resources.getId("tv_give_traffic")});
    }

    /**
     * The nickname is used as the number to dial.
     */
    private void callConnectUser() {
        String number = connectUser.getUserNickname();
        dialNumber(number);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in. The user still places the call, so
     * no call permission is needed.
     */
    private void dialNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Location request in progress, shared by all instances; null means none is pending.
     * updateAddress and sendDefaultAddress set it. It is cleared after a save or when a matching
     * "heart_address" event arrives.
     */
    public static ProtectLog addressRecord = null;

    /**
     * Sets the record's status from what: 0 is pending (operatorType 3), 2 failed, 3 no
     * permission, 4 contact offline, and 5 offline task. Statuses 2 to 5 use operatorType 2 and
     * set the address text to the failure message. Any other value changes no field but still
     * reaches the view.
     */
    private void updateAddress(int what) {
        // Date and contact are fixed when the record is first made, so later status changes keep
        // the request's start time.
        if (addressRecord == null) {
            addressRecord = new ProtectLog();
            addressRecord.protectType = ProtectType.SAFEADDRESS;
            addressRecord.date = System.currentTimeMillis();
            addressRecord.connectNumber = connectUser.getUserNickname();
        }

        if (what == 0) {
            addressRecord.operatorType = 3;
            addressRecord.content = "正在获取对方位置...";
            addressRecord.address = "获取位置失败";
        } else if (what == 2) {
            addressRecord.operatorType = 2;
            addressRecord.content = "获取对方位置失败";
            addressRecord.address = "获取位置失败";
        } else if (what == 3) {
            addressRecord.operatorType = 2;
            addressRecord.content = "没有获取对方位置权限";
            addressRecord.address = "获取位置失败";
        } else if (what == 4) {
            addressRecord.operatorType = 2;
            addressRecord.content = "对方不在线";
            addressRecord.address = "获取位置失败";
        } else if (what == 5) {
            addressRecord.operatorType = 2;
            addressRecord.content = "已转为离线任务，对方上线后即执行";
            addressRecord.address = "获取位置失败";
        }

        // After destruction only a final status is saved; the pending status 0 is never written.
        // Saving clears the static record and posts "heart_address" so a live instance for this
        // contact reloads its list.
        if (destroyed && what != 0) {
            ProtectLogDao.createTableIfMissing().updateEntity(addressRecord);
            addressRecord = null;
            Event addressEvent = new Event("heart_address");
            addressEvent.setData(connectUser);
            EventBus.getInstance().post(addressEvent);
        }

        // After the save above, the viewDelegate receives a null record.
        if (viewDelegate != null) {
            viewDelegate.onRecordChanged(this, what, addressRecord, connectUser);
        }
    }

    /**
     * Runs only if nothing is pending. It saves one finished record with fixed coordinates and a
     * fixed address text under FraudTestDataGenerator.maskedNumberA, then announces it the same
     * way a real result is announced.
     */
    private void sendDefaultAddress() {
        if (addressRecord == null) {
            addressRecord = new ProtectLog();
            addressRecord.protectType = ProtectType.SAFEADDRESS;
            addressRecord.date = System.currentTimeMillis();
            addressRecord.connectNumber = FraudTestDataGenerator.maskedNumberA;
            addressRecord.operatorType = 2;
            addressRecord.locationLat = 39.976562;
            addressRecord.locationLog = 116.3451;
            addressRecord.content = "示例省示例市示例路1号";
            addressRecord.address = "示例省示例市示例路1号";
            ProtectLogDao.createTableIfMissing().updateEntity(addressRecord);

            addressRecord = null;
            Event addressEvent = new Event("heart_address");
            addressEvent.setData(connectUser);
            EventBus.getInstance().post(addressEvent);

            // Ends the guide shown by GuideShower, if one is set, once the record is saved.
            if (GuideShower.guide != null) {
                GuideShower.guide.onFinish();
            }
        }
    }

    /**
     * Shows msg in a single-button dialog that just closes itself.
     */
    private void showMessageDialog(String msg) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(msg);
        dialog.setPositiveButton("我知道了", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public Class<HeartProtectHistoryView> getDelegateClass() {
        return HeartProtectHistoryView.class;
    }

    private EventListener phoneNumberListener = new EventListener() {

        @Override
        public String getEventName() {
            return "get_heart_number";
        }

        @Override
        public void onEvent(Event event) {
            String number = (String) (event.getData()[0]);
            if (!TextUtils.isEmpty(number)) {
                UserSession.getInstance().setRegName(connectUser.getUserNickname(), number);
            }
        }
    };

    private EventListener newLogListener = new EventListener() {

        @Override
        public String getEventName() {
            return "heart_new_log_come";
        }

        // Events without data are ignored. Otherwise the list reloads when the new log's
        // connectNumber equals this contact's nickname.
        @Override
        public void onEvent(Event event) {
            if (event.getData() != null) {
                ProtectLog protectLog = (ProtectLog) event.getData()[0];
                if (protectLog.connectNumber.equals(connectUser.getUserNickname())
                        && viewDelegate != null) {
                    viewDelegate.loadRecords(HeartProtectHistoryActivity.this, connectUser, 0);
                }
            }
        }
    };

    private EventListener connectSuccessListener = new EventListener() {

        @Override
        public String getEventName() {
            return "heart_connect_success";
        }

        // On a connection success for this contact, copies the new phone value and session token
        // into connectUser and the adapter. The phone value is what gates the buttons on equals
        // "1".
        @Override
        public void onEvent(Event event) {
            UserSettings userSettings = null;
            if (event.getData() != null) {
                userSettings = (UserSettings) (event.getData()[0]);
            }
            if (userSettings != null && userSettings.getUserNickname()
                    .equals(connectUser.getUserNickname())) {
                connectUser.setUserPhone(userSettings.getUserPhone());
                connectUser.setSessionToken(userSettings.getSessionToken());
                viewDelegate.getAdapter().setProtectInfo(connectUser);
            }
            // Runs for any connection success, matching or not. refreshConnectUser replies later,
            // so the reload and tip update use connectUser as it is now.
            if (viewDelegate != null) {
                refreshConnectUser();
                viewDelegate.loadRecords(HeartProtectHistoryActivity.this, connectUser, 0);
                viewDelegate.updateTipVisibility(connectUser);
            }
        }
    };

    private EventListener permissionChangeListener = new EventListener() {

        @Override
        public String getEventName() {
            return "event_name_heart_connect_permission_change";
        }

        @Override
        public void onEvent(Event event) {
            // data[0] must be a nickname String. The user is refreshed only when it equals this
            // contact's nickname and both are non-empty.
            if (event != null && event.getData().length > 0 && connectUser != null) {
                String userNickName = (String) event.getData()[0];
                if (!TextUtils.isEmpty(userNickName) && !TextUtils
                        .isEmpty(connectUser.getUserNickname()) && userNickName
                        .equals(connectUser.getUserNickname())) {
                    refreshConnectUser();
                }
            }
        }
    };

    /**
     * Refreshes the view on each resume, and re-fetches a contact who is not logged in.
     */
    @Override
    public void onResume() {
        super.onResume();
        viewDelegate.refreshInfo();
        if (this.connectUser != null && !this.connectUser.isLoggedIn()) {
            refreshConnectUser();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets any Context, not only an Activity, start this screen.
     */
    public static void start(Context context, UserSettings connectUser) {
        Intent intent = new Intent(context, HeartProtectHistoryActivity.class);
        intent.putExtra("connect_user", connectUser);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks the server for the contact's location. Statuses 2, 3 and 4 finish the record at once.
     * Any other reply starts a 30 s countdown, and unless a "heart_address" event cancels it
     * first, the request is marked as an offline task. Example: a reply parsed as 1 starts the
     * timer, and 30 s later onFinish calls updateAddress(5).
     */
    private void requestAddress(String number) {
        HttpClient.postJson(ConnectRequests.buildTargetRequest(UserSession.getInstance()
                .getSelfPhone(), number, "3", System.currentTimeMillis()), new TaskCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                String statusText = ConnectResponses.parseStatus(response);
                // A status that is not a number leaves 0, which falls to the countdown branch.
                int status = 0;
                try {
                    status = Integer.parseInt(statusText);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (status == 2) {
                    updateAddress(2);
                } else if (status == 3) {
                    updateAddress(3);
                } else if (status == 4) {
                    updateAddress(4);
                } else {
                    timeoutMillis = 30 * 1000L;

                    countdownTimer = new AddressCountdownTimer(timeoutMillis, 1000L);
                    countdownTimer.start();
                    // Kept in the shared list so cancelTimers on any instance can stop it.
                    timers.add(countdownTimer);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                // A failed request is recorded as status 2.
                updateAddress(2);
            }
        }, null);
    }

    /**
     * Cancels every timer in the shared list, whichever instance started it, then empties the
     * list.
     */
    private void cancelTimers() {
        Logger.logError("zhang", "timer size  " + timers.size());
        for (int i = 0; i < timers.size(); i++) {
            AddressCountdownTimer countdownTimer = timers.get(i);
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
        }
        timers.clear();
    }

    /**
     * Because destroyed is set here, any later timer result saves itself instead of going to the
     * view.
     */
    @Override
    public void onDestroy() {
        if (viewDelegate != null) {
            viewDelegate.clearViews();
        }
        destroyed = true;

        // Marks the contact's link as off, turns its location sharing off, and posts the header
        // icon event with the contact.
        HeartLinkStatusStore.getInstance().setStatus(connectUser.getUserNickname(), false);

        if (null != connectUser) {
            connectUser.setLocationSharing(false);
            sendHeaderIconEvent(connectUser);
        }
        HeartLinkStatusStore.getInstance().touchStatus();

        HeartLinkStatusStore.getInstance().touchStatus();

        // These match the four registrations in onCreate.
        EventBus.getInstance().unregister(newLogListener);
        EventBus.getInstance().unregister(addressListener);
        EventBus.getInstance().unregister(connectSuccessListener);
        EventBus.getInstance().unregister(permissionChangeListener);

        // For a logged-in contact, deletes the sample address records that sendDefaultAddress
        // stored under maskedNumberA.
        if (connectUser.isLoggedIn()) {
            ProtectLogDao.createTableIfMissing().deleteSafeAddress(FraudTestDataGenerator.maskedNumberA);
        }
        // Posts the nickname of the contact whose history screen is closing.
        sendHistoryDestroyEvent();
        super.onDestroy();
    }

    private void sendHistoryDestroyEvent() {
        Event event = new Event("heart_history_destroy");
        event.setData(connectUser.getUserNickname());
        EventBus.getInstance().post(event);
    }

    /**
     * Posts the contact object itself as the event data.
     */
    private void sendHeaderIconEvent(UserSettings successUser) {
        Event event = new Event("heart_header_icon_success_or_new_msg");
        event.setData(successUser);
        EventBus.getInstance().post(event);
    }

    /**
     * Fetches the pairing of the user name and nickname and replaces connectUser with the first
     * contact in the reply. A null parse or a failure keeps the current object. The reply arrives
     * later, so callers still see the old value right after the call.
     */
    private void refreshConnectUser() {
        if (null != connectUser) {
            HttpClient.postJson(ConnectRequests
                    .buildFollowPairRequest(connectUser.getUserName(),
                            connectUser.getUserNickname()), new TaskCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    UserSettings settings = ConnectResponses.parseFirstContact(response);
                    if (settings != null) {
                        connectUser = settings;
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                }
            }, null);
        }
    }
}
