/*
 * Shows which permissions are granted for one contact passed in through newInstance, and lets the
 * user ask for changes. Once the view is bound, stored wait flags are loaded and the current state
 * is fetched over HTTP, and the response feeds refreshSettingBoxes. A click, after the network
 * check, is forwarded to the host's StateChangeListener with a type code and requested state while
 * the box shows a waiting hint. Results return through EventBus: "event_name_permission_changed"
 * updates boxes or refetches, and "permission_not_support" refetches; both listeners live from
 * onCreate to onDestroy.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldabex.safe.component.ui.SettingCheckBox;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.json.JSONObject;

public final class HeartPermissionFragment extends BaseToolbarFragment implements View.OnClickListener {
    private SettingCheckBox receiveFraudBox;
    private SettingCheckBox knowNetStateBox;
    private SettingCheckBox helpArrangeNetBox;
    private SettingCheckBox watchLocationBox;
    private SettingCheckBox watchTrafficPlanBox;
    private SettingCheckBox allPermissionBox;
    /**
     * Contact whose permissions are shown; set from arguments, then replaced by each non-null
     * server response. While null, loading, fetching and refreshing do nothing.
     */
    private UserSettings heartEntity;
    /**
     * Pending-confirmation flags for this contact, one per permission, keyed by phone and follow
     * phone.
     */
    private ConnectSettingEntity heartSettings;
    private StateChangeListener stateChangeListener;
    private PermissionChangeListener changeListener = new PermissionChangeListener();
    /**
     * Resolves layout and view ids by resource name at runtime, used for inflation and for
     * matching clicked views.
     */
    private SkinResourceProvider resourceProvider = SdkCore.getInstance().getStorage();
    /**
     * Any non-null "permission_not_support" event triggers a fresh fetch of the contact's
     * permissions.
     */
    private EventListener permissionListener = new EventListener() {
        @Override
        public String getEventName() {
            return "permission_not_support";
        }

        @Override
        public void onEvent(Event event) {
            if (event != null) {
                requestHeartPermission();
            }
        }
    };

    public HeartPermissionFragment() {
    }

    @Override
    public Drawable getRightIcon() {
        return super.getRightIcon();
    }

    /**
     * The contact travels as a Serializable argument and is read back in onCreate; without
     * arguments heartEntity stays null.
     */
    public static HeartPermissionFragment newInstance(UserSettings heart) {
        HeartPermissionFragment fragment = new HeartPermissionFragment();
        Bundle args = new Bundle();
        args.putSerializable("heartEntity", heart);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this.changeListener);
        EventBus.getInstance().register(this.permissionListener);
        if (this.getArguments() != null) {
            this.heartEntity = (UserSettings) this.getArguments().getSerializable("heartEntity");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return SdkCore.getInstance().getStorage().getLayoutInflater().inflate(this.resourceProvider.getLayoutId("hc_permission_ican_layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.receiveFraudBox = (SettingCheckBox) view.findViewById(this.resourceProvider.getId("cb_receive_he_fraud_setting"));
        this.knowNetStateBox = (SettingCheckBox) view.findViewById(this.resourceProvider.getId("cb_know_he_net_state_setting"));
        this.helpArrangeNetBox = (SettingCheckBox) view.findViewById(this.resourceProvider.getId("cb_help_he_arrange_net_setting"));
        this.watchLocationBox = (SettingCheckBox) view.findViewById(this.resourceProvider.getId("cb_watch_he_location_setting"));
        this.watchTrafficPlanBox = (SettingCheckBox) view.findViewById(this.resourceProvider.getId("cb_watch_he_traffic_plan_setting"));
        this.allPermissionBox = (SettingCheckBox) view.findViewById(this.resourceProvider.getId("cb_all_i_can_permission"));
        // 隐藏：让他人帮助安排我的上下网（第三个）
        this.helpArrangeNetBox.setVisibility(View.GONE);
        this.allPermissionBox.setOnClickListener(this);
        this.receiveFraudBox.setOnClickListener(this);
        this.knowNetStateBox.setOnClickListener(this);
        this.helpArrangeNetBox.setOnClickListener(this);
        this.watchLocationBox.setOnClickListener(this);
        this.watchTrafficPlanBox.setOnClickListener(this);
        // Settings are loaded before the fetch so that, when the response calls
        // refreshSettingBoxes, the wait hints can be applied; refreshSettingBoxes does nothing
        // while any of five boxes is null, so both calls come after binding.
        this.loadHeartSettings();
        this.requestHeartPermission();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement StateChangeListener; any other host fails at attach
        // with a RuntimeException.
        if (!(context instanceof StateChangeListener)) {
            throw new RuntimeException(context.toString() + " must implement OnConnectSettingItemChangeListener");
        } else {
            this.stateChangeListener = (StateChangeListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared first, so a click whose network check completes after detach is not forwarded,
        // thanks to the null check in onClick.
        this.stateChangeListener = null;
        Logger.logDebug("nemo", "save i can permission  detach  run ==============");
        // Wait flags are copied into heartSettings from the boxes' enabled state at detach.
        this.saveSettingStates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this.changeListener);
        EventBus.getInstance().unregister(this.permissionListener);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        final View clickedView = view;
        // The hint and the forward happen only inside LoginGuard's callback, once the network is
        // reported ready.
        LoginGuard.checkNetworkReady(new LoginGuard.OnNetworkReadyListener() {
            @Override
            public void onReady() {
                boolean check = false;
                boolean checked = false;
                // Type codes sent to the host: 0 allPermissionBox, 1 receiveFraudBox, 2
                // knowNetStateBox, 3 helpArrangeNetBox, 4 watchLocationBox, 5 watchTrafficPlanBox;
                // the same codes are matched in PermissionChangeListener.
                int type = 0;
                if (clickedView.getId() == HeartPermissionFragment.this.resourceProvider.getId("cb_receive_he_fraud_setting")) {
                    type = 1;
                    checked = HeartPermissionFragment.this.receiveFraudBox.isChecked();
                    // setBoxHint with true disables the box and shows the waiting text until a
                    // permission-changed event hides it.
                    HeartPermissionFragment.this.setBoxHint(HeartPermissionFragment.this.receiveFraudBox, true);
                } else if (clickedView.getId() == HeartPermissionFragment.this.resourceProvider.getId("cb_know_he_net_state_setting")) {
                    type = 2;
                    checked = HeartPermissionFragment.this.knowNetStateBox.isChecked();
                    HeartPermissionFragment.this.setBoxHint(HeartPermissionFragment.this.knowNetStateBox, true);
                } else if (clickedView.getId() == HeartPermissionFragment.this.resourceProvider.getId("cb_help_he_arrange_net_setting")) {
                    type = 3;
                    checked = HeartPermissionFragment.this.helpArrangeNetBox.isChecked();
                    HeartPermissionFragment.this.setBoxHint(HeartPermissionFragment.this.helpArrangeNetBox, true);
                } else if (clickedView.getId() == HeartPermissionFragment.this.resourceProvider.getId("cb_watch_he_location_setting")) {
                    type = 4;
                    checked = HeartPermissionFragment.this.watchLocationBox.isChecked();
                    HeartPermissionFragment.this.setBoxHint(HeartPermissionFragment.this.watchLocationBox, true);
                } else if (clickedView.getId() == HeartPermissionFragment.this.resourceProvider.getId("cb_watch_he_traffic_plan_setting")) {
                    type = 5;
                    checked = HeartPermissionFragment.this.watchTrafficPlanBox.isChecked();
                    HeartPermissionFragment.this.setBoxHint(HeartPermissionFragment.this.watchTrafficPlanBox, true);
                } else if (clickedView.getId() == HeartPermissionFragment.this.resourceProvider.getId("cb_all_i_can_permission")) {
                    type = 0;
                    checked = HeartPermissionFragment.this.allPermissionBox.isChecked();
                    HeartPermissionFragment.this.setBoxHint(HeartPermissionFragment.this.allPermissionBox, true);
                }
                if (HeartPermissionFragment.this.stateChangeListener != null) {
                    // check is always false, so the requested state is just !checked: an unchecked
                    // box asks for true, a checked one for false. Group code 1 is passed for every
                    // click here.
                    HeartPermissionFragment.this.stateChangeListener.onStateChanged(1, type, !checked ? true : check);
                }
            }
        });
    }

    private void loadHeartSettings() {
        if (this.heartEntity != null) {
            // Looked up with the contact's userName as phone and userNickname as follow phone;
            // when nothing is stored, a new entity holding just those two keys is used.
            this.heartSettings = ConnectSettingDao.createTableIfMissing().findByPhoneAndFollow(this.heartEntity.getUserName(), this.heartEntity.getUserNickname());
            if (this.heartSettings == null) {
                this.heartSettings = new ConnectSettingEntity();
                this.heartSettings.phone = this.heartEntity.getUserName();
                this.heartSettings.followPhone = this.heartEntity.getUserNickname();
            }
        }

    }

    private void refreshSettingBoxes() {
        // Does nothing until the five permission boxes are bound.
        if (this.receiveFraudBox != null && this.knowNetStateBox != null && this.helpArrangeNetBox != null && this.watchLocationBox != null && this.watchTrafficPlanBox != null) {
            if (this.heartEntity != null) {
                // Entity flags map to boxes as push to receiveFraudBox, sound to knowNetStateBox,
                // vibrate to helpArrangeNetBox, light to watchLocationBox, autoUpdate to
                // watchTrafficPlanBox.
                this.setBoxChecked(this.receiveFraudBox, this.heartEntity.isPushEnabled());
                this.setBoxChecked(this.knowNetStateBox, this.heartEntity.isSoundEnabled());
                this.setBoxChecked(this.helpArrangeNetBox, this.heartEntity.isVibrateEnabled());
                this.setBoxChecked(this.watchLocationBox, this.heartEntity.isLightEnabled());
                this.setBoxChecked(this.watchTrafficPlanBox, this.heartEntity.isAutoUpdateEnabled());
                // Leaves out the vibrate flag, as updateAllPermissionBox also ignores the hidden
                // helpArrangeNetBox.
                boolean allChecked = this.heartEntity.isPushEnabled() && this.heartEntity.isSoundEnabled() && this.heartEntity.isLightEnabled() && this.heartEntity.isAutoUpdateEnabled();
                this.setBoxChecked(this.allPermissionBox, allChecked);
            }

            if (this.heartSettings != null) {
                // Hints come after the checked states, since setBoxHint picks its text from
                // isChecked and can only lower enabled.
                this.setBoxHint(this.receiveFraudBox, this.heartSettings.fraudReminderWait);
                this.setBoxHint(this.knowNetStateBox, this.heartSettings.knowNetWait);
                this.setBoxHint(this.helpArrangeNetBox, this.heartSettings.helpArrangeNetWait);
                this.setBoxHint(this.watchLocationBox, this.heartSettings.seeLocationWait);
                this.setBoxHint(this.watchTrafficPlanBox, this.heartSettings.seeTrafficWait);
            }
        }

    }

    private void saveSettingStates() {
        if (this.heartSettings != null && this.receiveFraudBox != null && this.knowNetStateBox != null && this.helpArrangeNetBox != null && this.watchLocationBox != null && this.watchTrafficPlanBox != null) {
            // A box that is disabled at detach is recorded as waiting for confirmation, an enabled
            // one as not waiting.
            this.heartSettings.fraudReminderWait = !this.receiveFraudBox.isEnabled();
            this.heartSettings.knowNetWait = !this.knowNetStateBox.isEnabled();
            this.heartSettings.helpArrangeNetWait = !this.helpArrangeNetBox.isEnabled();
            this.heartSettings.seeLocationWait = !this.watchLocationBox.isEnabled();
            this.heartSettings.seeTrafficWait = !this.watchTrafficPlanBox.isEnabled();
        }
    }

    private void updateAllPermissionBox() {
        if (this.receiveFraudBox == null || this.knowNetStateBox == null || this.helpArrangeNetBox == null || this.watchLocationBox == null || this.watchTrafficPlanBox == null || this.allPermissionBox == null) {
            return;
        }

        // helpArrangeNetBox is not counted; e.g. with the other four checked, the all box becomes
        // checked with its checkbox hidden and disabled, so it cannot be clicked again.
        boolean allChecked = this.receiveFraudBox.isChecked() && this.knowNetStateBox.isChecked() && this.watchLocationBox.isChecked() && this.watchTrafficPlanBox.isChecked();
        this.allPermissionBox.setChecked(allChecked);
        this.allPermissionBox.setCheckBoxVisible(!allChecked);
        this.allPermissionBox.setEnabled(!allChecked);
    }

    private void setBoxChecked(SettingCheckBox checkBox, boolean checked) {
        // A granted permission is shown checked with its checkbox hidden and disabled, so it
        // cannot be toggled here; an ungranted one stays clickable. The all box is recomputed
        // after each change.
        checkBox.setChecked(checked);
        checkBox.setCheckBoxVisible(!checked);
        checkBox.setEnabled(!checked);
        this.updateAllPermissionBox();
    }

    private void setBoxHint(SettingCheckBox checkBox, boolean wait) {
        // The text reads "after the other side confirms, turn off" for a checked box and "turn on"
        // otherwise.
        String content = "等待对方确认后" + (checkBox.isChecked() ? "关闭" : "开启");
        // Wait can only disable: e.g. after a click disables a box, a cleared hint leaves it
        // disabled until setBoxChecked re-enables it as unchecked.
        checkBox.setEnabled(!wait && checkBox.isEnabled());
        if (wait) {
            checkBox.setContentText(content);
        } else {
            checkBox.hideContent();
        }

    }

    private void requestHeartPermission() {
        if (this.heartEntity != null) {
            // Built from the contact's userName and userNickname, the same pair used to look up
            // heartSettings.
            String argument = ConnectRequests.buildFollowPairRequest(this.heartEntity.getUserName(), this.heartEntity.getUserNickname());
            Logger.logDebug("nemo", "get i  permission argument========" + argument);
            TaskCallback<JSONObject> callback = new TaskCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    Logger.logDebug("nemo", "get i permission success========" + response.toString());
                    UserSettings newEntity = ConnectResponses.parseFirstContact(response);
                    if (newEntity != null) {
                        // A null parse keeps the previous entity, and the boxes are refreshed from
                        // it either way.
                        HeartPermissionFragment.this.heartEntity = newEntity;
                    }
                    HeartPermissionFragment.this.refreshSettingBoxes();
                }

                @Override
                public void onFailure(Throwable t) {
                    // Failure only logs; the boxes keep their current state.
                    Logger.logDebug("nemo", "get Ta permission failed========" + t.getMessage());
                }
            };
            HttpClient.postJson(argument, callback, null);
        }
    }

    final class PermissionChangeListener extends EventListener {
        private PermissionChangeListener() {
        }

        @Override
        public String getEventName() {
            return "event_name_permission_changed";
        }

        @Override
        public void onEvent(Event event) {
            // Event data is read as [action code Integer, permission type Integer, checked
            // Boolean]; only code 1 reads the last two, any other code just refetches.
            int actionCode = (Integer) event.getData()[0];
            if (actionCode != 1) {
                HeartPermissionFragment.this.requestHeartPermission();
            } else {
                int permissionType = (Integer) event.getData()[1];
                boolean checked = (Boolean) event.getData()[2];
                SettingCheckBox checkBox = null;
                switch (permissionType) {
                    case 0:
                        // Type 0 sets all five permission boxes, then hides the hint on all six,
                        // the all box included.
                        HeartPermissionFragment.this.setBoxChecked(HeartPermissionFragment.this.watchTrafficPlanBox, checked);
                        HeartPermissionFragment.this.setBoxChecked(HeartPermissionFragment.this.watchLocationBox, checked);
                        HeartPermissionFragment.this.setBoxChecked(HeartPermissionFragment.this.helpArrangeNetBox, checked);
                        HeartPermissionFragment.this.setBoxChecked(HeartPermissionFragment.this.knowNetStateBox, checked);
                        HeartPermissionFragment.this.setBoxChecked(HeartPermissionFragment.this.receiveFraudBox, checked);
                        HeartPermissionFragment.this.setBoxHint(HeartPermissionFragment.this.watchLocationBox, false);
                        HeartPermissionFragment.this.setBoxHint(HeartPermissionFragment.this.watchTrafficPlanBox, false);
                        HeartPermissionFragment.this.setBoxHint(HeartPermissionFragment.this.allPermissionBox, false);
                        HeartPermissionFragment.this.setBoxHint(HeartPermissionFragment.this.helpArrangeNetBox, false);
                        HeartPermissionFragment.this.setBoxHint(HeartPermissionFragment.this.knowNetStateBox, false);
                        HeartPermissionFragment.this.setBoxHint(HeartPermissionFragment.this.receiveFraudBox, false);
                        break;
                    case 1:
                        checkBox = HeartPermissionFragment.this.receiveFraudBox;
                        break;
                    case 2:
                        checkBox = HeartPermissionFragment.this.knowNetStateBox;
                        break;
                    case 3:
                        checkBox = HeartPermissionFragment.this.helpArrangeNetBox;
                        break;
                    case 4:
                        checkBox = HeartPermissionFragment.this.watchLocationBox;
                        break;
                    case 5:
                        checkBox = HeartPermissionFragment.this.watchTrafficPlanBox;
                }

                if (checkBox != null) {
                    // The hint is cleared before the checked state is set, so setBoxChecked
                    // decides the final enabled state: e.g. checked false leaves the box enabled
                    // again after the hint had disabled it.
                    HeartPermissionFragment.this.setBoxHint(checkBox, false);
                    HeartPermissionFragment.this.setBoxChecked(checkBox, checked);
                }
            }

        }
    }
}
