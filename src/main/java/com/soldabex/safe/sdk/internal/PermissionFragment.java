/*
 * Shows on/off switches for what a paired user may do, and keeps them in step with the server, the
 * hosting activity and the event bus. The paired user arrives as a serialized UserSettings in the
 * arguments; loadPermissions posts a request for that user, parses the reply into permissions, and
 * applyPermissions sets each box from it. A tap goes through base, which waits for the network,
 * flips the box, and then either asks for confirmation (turning on) or reports at once to the host
 * (turning off). Changes made elsewhere arrive as events: type 2 sets one box by position, any
 * other type reloads everything. Positions 1 to 5 name the single features and 0 the "all" box.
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

public final class PermissionFragment extends BaseToolbarFragment implements View.OnClickListener {
    /**
     * Paired user read from the arguments in onCreate; while null, loadPermissions does nothing
     * and no confirmation dialog is shown.
     */
    private UserSettings heartEntity;
    private SettingCheckBox fraudCheckBox;
    private SettingCheckBox netStateCheckBox;
    private SettingCheckBox arrangeNetCheckBox;
    private SettingCheckBox locationCheckBox;
    private SettingCheckBox allCheckBox;
    private SettingCheckBox trafficCheckBox;
    /**
     * Last settings parsed from the server; starts as an empty UserSettings and is replaced on
     * each successful load.
     */
    private UserSettings permissions;
    /**
     * The hosting activity, set in onAttach and cleared in onDetach, which is why every callback
     * checks it for null first.
     */
    private StateChangeListener settingChangeListener;
    /**
     * Registered in onCreate and unregistered in onDestroy, together with notSupportListener.
     */
    private PermissionEventListener permissionListener = new PermissionEventListener();
    /**
     * Resolves layout and view ids by resource name, as used throughout instead of generated R
     * ids.
     */
    private SkinResourceProvider resourceProvider = SdkCore.getInstance().getStorage();

    public PermissionFragment() {
        permissions = new UserSettings();
    }

    /**
     * Stores the paired user under the "heartEntity" key, the same key onCreate reads back.
     */
    public static PermissionFragment newInstance(UserSettings heart) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putSerializable("heartEntity", heart);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both listeners live from onCreate to onDestroy, so events can arrive while no view
        // exists.
        EventBus.getInstance().register(permissionListener);
        EventBus.getInstance().register(notSupportListener);
        if (getArguments() != null) {
            heartEntity = (UserSettings) getArguments().getSerializable("heartEntity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated through the SDK's own inflater and looked up by name.
        View view = SdkCore.getInstance().getStorage().getLayoutInflater().inflate(resourceProvider.getLayoutId("hc_permission_he_can_layout"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fraudCheckBox = (SettingCheckBox) view.findViewById(resourceProvider.getId("cb_receive_fruad_setting"));
        netStateCheckBox = (SettingCheckBox) view.findViewById(resourceProvider.getId("cb_konw_net_state_setting"));
        arrangeNetCheckBox = (SettingCheckBox) view.findViewById(resourceProvider.getId("cb_help_arrange_net_setting"));
        locationCheckBox = (SettingCheckBox) view.findViewById(resourceProvider.getId("cb_watch_location_setting"));
        trafficCheckBox = (SettingCheckBox) view.findViewById(resourceProvider.getId("cb_watch_traffic_plan_setting"));
        allCheckBox = (SettingCheckBox) view.findViewById(resourceProvider.getId("cb_all_he_can_permission"));
        // The arrange-net box is hidden, yet it is still wired for clicks and set by
        // applyPermissions and enableAll; it is left out of the all-box calculation.
        arrangeNetCheckBox.setVisibility(View.GONE);
        allCheckBox.setOnClickListener(this);
        fraudCheckBox.setOnClickListener(this);
        netStateCheckBox.setOnClickListener(this);
        arrangeNetCheckBox.setOnClickListener(this);
        locationCheckBox.setOnClickListener(this);
        trafficCheckBox.setOnClickListener(this);
        // Loading starts only after every box is found, because applyPermissions returns early
        // while any single box is null.
        loadPermissions();
    }

    @Override
    public Drawable getRightIcon() {
        return super.getRightIcon();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement StateChangeListener; otherwise attaching fails with a
        // RuntimeException.
        if (!(context instanceof StateChangeListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnConnectSettingItemChangeListener");
        }
        settingChangeListener = (StateChangeListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        settingChangeListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(permissionListener);
        EventBus.getInstance().unregister(notSupportListener);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Maps the tapped view to a feature label and position code: 1 fraud reminder, 2 net
        // state, 3 arrange net, 4 location, 5 traffic, and 0 with an empty label for the all box.
        if (v.getId() == resourceProvider.getId("cb_receive_fruad_setting")) {
            base(fraudCheckBox, SafetyFeature.ReceiveFraudReminder.getLabel(), 1);
        } else if (v.getId() == resourceProvider.getId("cb_konw_net_state_setting")) {
            base(netStateCheckBox, SafetyFeature.KnowNetSafeState.getLabel(), 2);
        }
        if (v.getId() == resourceProvider.getId("cb_help_arrange_net_setting")) {
            base(arrangeNetCheckBox, SafetyFeature.ArrangeNet.getLabel(), 3);
        }
        if (v.getId() == resourceProvider.getId("cb_watch_location_setting")) {
            base(locationCheckBox, SafetyFeature.SeeLocation.getLabel(), 4);
        }
        if (v.getId() == resourceProvider.getId("cb_watch_traffic_plan_setting")) {
            base(trafficCheckBox, SafetyFeature.SeeTraffic.getLabel(), 5);
        }
        if (v.getId() == resourceProvider.getId("cb_all_he_can_permission")) {
            base(allCheckBox, "", 0);
        }
    }

    /**
     * Handles one tap: reads the box state before the change, blocks switching off in the parent
     * case, and otherwise defers the flip until LoginGuard reports the network ready.
     */
    private void base(final SettingCheckBox checkBox, final String checkBoxName, final int code) {
        // One-element array so the anonymous listener can write the new state back; it starts as
        // the state before the tap.
        final boolean[] isSelected = new boolean[]{checkBox.isChecked()};
        // A checked box cannot be switched off when the paired user's address is "01"; the dialog
        // then says parents' permissions cannot be turned off, and the box is left as it is.
        if (isSelected[0] && "01".equals(heartEntity.getAddress())) {
            showParentLockDialog();
        } else {
            LoginGuard.checkNetworkReady(new LoginGuard.OnNetworkReadyListener() {
                @Override
                public void onReady() {
                    // The box flips only once the network is ready; its new state decides between
                    // confirming (now on) and reporting (now off).
                    checkBox.setChecked(!checkBox.isChecked());
                    isSelected[0] = checkBox.isChecked();
                    if (isSelected[0]) {
                        if (heartEntity != null) {
                            showConfirmDialog(checkBox, heartEntity.getUserNickname(), checkBoxName, code);
                        }
                    } else {
                        if (settingChangeListener != null) {
                            // Turning off needs no confirmation: type 2, the position and false go
                            // straight to the host.
                            settingChangeListener.onStateChanged(2, code, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the user to confirm granting settingName to the paired user, naming them by the
     * ConnectSettingStore entry for heName when that is not empty, otherwise by heName itself.
     * Confirming sets the boxes and then reports type 2, pos, true to the host; cancelling undoes
     * the flip made in base.
     */
    private void showConfirmDialog(final SettingCheckBox checkBox, String heName, final String settingName, final int pos) {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setTitle("");
        dialog.setMessage("" + (!"".equals(ConnectSettingStore.getConnectSetting(heName)) ? ConnectSettingStore.getConnectSetting(heName) : heName) + settingName + "的权限，是否确认？");
        dialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                // For pos 0 the all box was already flipped on in base, so only the single boxes
                // still need setting.
                if (pos == 0) {
                    enableAll();
                } else {
                    // A single box is set on and the all box recomputed, since this one may have
                    // been the last one missing.
                    setBoxChecked(checkBox, true);
                    updateAllBox();
                }
                if (settingChangeListener != null) {
                    settingChangeListener.onStateChanged(2, pos, true);
                }
            }
        });
        dialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                // Flips back the toggle made in base, so cancelling leaves the box as it was
                // before the tap.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        dialog.show();
    }

    /**
     * Single-button notice shown instead of switching off a box in the parent case.
     */
    private void showParentLockDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage("不能关闭父母的权限");
        dialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 应用设置
     */
    private void applyPermissions() {
        // Returns without changes until the view exists and settings are present. Server fields
        // map to boxes as push to fraud, sound to net state, vibrate to arrange net, light to
        // location and auto-update to traffic; the all box is on only when the four visible
        // features are all on, with vibrate left out as in updateAllBox.
        if (fraudCheckBox == null || netStateCheckBox == null || arrangeNetCheckBox == null || locationCheckBox == null || trafficCheckBox == null || permissions == null) {
            return;
        }
        setBoxChecked(fraudCheckBox, permissions.isPushEnabled());
        setBoxChecked(netStateCheckBox, permissions.isSoundEnabled());
        setBoxChecked(arrangeNetCheckBox, permissions.isVibrateEnabled());
        setBoxChecked(locationCheckBox, permissions.isLightEnabled());
        setBoxChecked(trafficCheckBox, permissions.isAutoUpdateEnabled());
        setBoxChecked(allCheckBox, (permissions.isPushEnabled() && permissions.isSoundEnabled() && permissions.isLightEnabled() && permissions.isAutoUpdateEnabled()));
    }

    /**
     * Recomputes the all box as the AND of fraud, net state, location and traffic; e.g. with
     * location off it goes off even when the other three are on.
     */
    private void updateAllBox() {
        if (fraudCheckBox == null || netStateCheckBox == null || arrangeNetCheckBox == null || locationCheckBox == null || trafficCheckBox == null || allCheckBox == null) {
            return;
        }
        allCheckBox.setChecked((fraudCheckBox.isChecked() && netStateCheckBox.isChecked() && locationCheckBox.isChecked() && trafficCheckBox.isChecked()));
    }

    /**
     * Turns on all five single boxes, the hidden one included, but leaves the all box to the
     * caller.
     */
    private void enableAll() {
        setBoxChecked(fraudCheckBox, true);
        setBoxChecked(netStateCheckBox, true);
        setBoxChecked(arrangeNetCheckBox, true);
        setBoxChecked(locationCheckBox, true);
        setBoxChecked(trafficCheckBox, true);
    }

    private void setBoxChecked(SettingCheckBox box, boolean value) {
        box.setChecked(value);
    }

    /**
     * 请求设置数据
     */
    private void loadPermissions() {
        // Posts the follow-pair request built from the user's nickname and user name. On success
        // the reply's first contact replaces permissions and the boxes are refreshed; on failure
        // only a debug line is logged and the boxes keep their state.
        if (heartEntity != null) {
            String reqParam = ConnectRequests.buildFollowPairRequest(heartEntity.getUserNickname(), heartEntity.getUserName());
            Logger.logDebug("devlog", "get Ta permission argument========" + reqParam);
            HttpClient.postJson(reqParam, new TaskCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    Logger.logDebug("devlog", "get Ta permission success========" + response.toString());
                    permissions = ConnectResponses.parseFirstContact(response);
                    applyPermissions();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Logger.logDebug("devlog", "get Ta permission failed========" + throwable.getMessage());
                }
            }, null);
        }
    }

    /**
     * Reloads everything from the server on a "permission_not_support" event; a null event is
     * ignored.
     */
    private EventListener notSupportListener = new EventListener() {
        @Override
        public String getEventName() {
            return "permission_not_support";
        }

        @Override
        public void onEvent(Event e) {
            if (e != null) {
                loadPermissions();
            }
        }
    };

    /**
     * Handles "event_name_permission_changed": the event data holds the change type, and for type
     * 2 also the position and the new value.
     */
    final class PermissionEventListener extends EventListener {

        private PermissionEventListener() {
        }

        @Override
        public String getEventName() {
            return "event_name_permission_changed";
        }

        @Override
        public void onEvent(Event e) {
            // Any type other than 2 triggers a full reload; type 2 updates one box in place.
            int changeType = (int) e.getData()[0];
            if (changeType != 2) {
                loadPermissions();
            } else {
                int pos = (int) e.getData()[1];
                boolean value = (boolean) e.getData()[2];
                // Positions outside 0 to 5 match no case and change nothing.
                switch (pos) {
                    case 0:
                        // The all box toggles only when it differs from value; turning it on also
                        // turns on every single box, turning it off leaves them as they are.
                        if (allCheckBox.isChecked() != value) {
                            setBoxChecked(allCheckBox, !allCheckBox.isChecked());
                            if (allCheckBox.isChecked()) {
                                enableAll();
                            }
                        }
                        break;
                    case 1:
                        // Cases 1 to 5 set the box to whether value differs from its current
                        // state, then recompute the all box; e.g. a checked box with value true
                        // becomes unchecked, and an unchecked box with value true becomes checked.
                        setBoxChecked(fraudCheckBox, value != fraudCheckBox.isChecked());
                        updateAllBox();
                        break;
                    case 2:
                        setBoxChecked(netStateCheckBox, value != netStateCheckBox.isChecked());
                        updateAllBox();
                        break;
                    case 3:
                        setBoxChecked(arrangeNetCheckBox, value != arrangeNetCheckBox.isChecked());
                        updateAllBox();
                        break;
                    case 4:
                        setBoxChecked(locationCheckBox, value != locationCheckBox.isChecked());
                        updateAllBox();
                        break;
                    case 5:
                        setBoxChecked(trafficCheckBox, value != trafficCheckBox.isChecked());
                        updateAllBox();
                        break;
                }
            }
        }
    }
}
