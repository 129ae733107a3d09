/*
 * Hosts the heart-connect home screen. A HeartHomeFragment delegate shows the contact list, and a
 * HomeDataBin model loads it through loadHome. loadHome runs when the view is created with a
 * network connection, from the retry view, and from four of the five EventBus listeners registered
 * in onCreate and removed in onDestroy; the address listener only refreshes markers. Tapping an
 * item opens different activities depending on isVip, and a long press opens a delete or cancel
 * confirmation. Adding contacts and the throttled refresh both require
 * UserSession.isFirstRegister().
 */
package com.soldabex.safe.sdk.internal;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.soldabex.safe.home.common.common_page.CommonLoadUrlActivity;
import com.soldabex.safe.module.heartconnect.presenter.HeartProtectHistoryActivity;
import com.soldabex.safe.module.heartconnect.presenter.InitDateActivity;
import com.soldabex.safe.module.heartconnect.presenter.SubmitHeartConnectActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class HeartConnectPageFragment extends BaseToolbarFragment<HeartHomeFragment, HomeDataBin> {

    private HeartHeaderIconReceiver headerIconReceiver = new HeartHeaderIconReceiver();
    private HeartConnectSuccessReceiver connectSuccessReceiver = new HeartConnectSuccessReceiver();
    private CancelHeartConnectReceiver cancelReceiver = new CancelHeartConnectReceiver();
    private HeartAddressReceiver addressReceiver = new HeartAddressReceiver();
    /**
     * Reloads the list on every login-state change, whether or not login succeeded. The null
     * checks cover a change that arrives while the model or delegate is not set.
     */
    private LoginStateEvent connectStateObserver = new LoginStateEvent(new LoginStateEvent.LoginStateListener() {
        @Override
        public void onLoginStateChanged(boolean isSuccess) {
            if (model != null && delegate != null) {
                model.loadHome(delegate, HeartConnectPageFragment.this);
            }
        }
    });


    @Override
    public HomeDataBin createModel() {
        return newPresenter();
    }

    @Override
    protected Class<HeartHomeFragment> getDelegateClass() {
        return HeartHomeFragment.class;
    }

    public HomeDataBin newPresenter() {
        return new HomeDataBin();
    }

    @Override
    public boolean hasToolbarMenu() {
        return true;
    }

    @Override
    public Drawable getMoreIcon() {
        return SdkCore.getInstance().getStorage().getDrawableValue("common_ic_settings");
    }

    @Override
    public Drawable getLeftIcon() {
        return SdkCore.getInstance().getStorage().getDrawableValue("common_ic_help");
    }

    @Override
    public void onNavigate() {
        // Compares against the literal text "null", so settings stay closed for that value. A real
        // null returned by getSelfPhone() would throw NullPointerException here.
        if (!UserSession.getInstance().getSelfPhone().equals("null")) {
            this.startActivity(FragmentLauncher.createIntent(MainSettingFragment.class, null));
        }
    }

    @Override
    public void onRefresh() {
        Intent intent = new Intent(getContext(), CommonLoadUrlActivity.class);
        intent.putExtra("isSystemMessage", false);
        // The help page is a bundled asset opened in CommonLoadUrlActivity, with isSystemMessage
        // set to false.
        intent.putExtra("system_url", "file:///android_asset/html/heart_help.html");
        startActivity(intent);
    }

    @Override
    public String getTitle() {
        return SdkCore.getInstance().getStorage().getStringValue("hc_title");
    }

    @Override
    public Drawable getRightIcon() {
        return super.getRightIcon();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every receiver registered here has a matching unregister in onDestroy, so a receiver
        // added here must also be removed there.
        EventBus.getInstance().register(connectStateObserver);
        EventBus.getInstance().register(addressReceiver);
        EventBus.getInstance().register(headerIconReceiver);
        EventBus.getInstance().register(connectSuccessReceiver);
        EventBus.getInstance().register(cancelReceiver);
        // loadOmitPushes runs on every create, while addSelfContact runs only when
        // isFirstRegister() is true.
        model.loadOmitPushes();
        //添加自己
        if (UserSession.getInstance().isFirstRegister()) {
            model.addSelfContact();
        }
    }

    @Override
    protected void onViewReady() {
        delegate.bindClickListeners(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only the first net-bad id reacts. With a connection it reloads the list and
                // updates content visibility; without one it only shows a toast.
                if (v.getId() == delegate.getNetBadViewIds()[0]) {
                    if (NetworkUtils.isNetworkConnected(SdkCore.getInstance().getContext())) {
                        model.loadHome(delegate, HeartConnectPageFragment.this);//加载网络
                        delegate.updateContentVisibility();
                    } else {
                        Toaster.show("请连接网络！");
                    }
                }
            }
        }, delegate.getNetBadViewIds());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        delegate.initViews();
        delegate.setListener(new HomeHeartAdapter.OnHeartItemListener() {

            @Override
            public void onItemClick(UserSettings connectPerson) {
                Intent intent = null;
                // VIP entries open SubmitHeartConnectActivity when their background URL is already
                // marked clicked and the session is first-registered; otherwise they open
                // InitDateActivity and are marked clicked on that path. So for a first-registered
                // session, the first tap opens InitDateActivity and later taps open
                // SubmitHeartConnectActivity. Without first registration, every tap opens
                // InitDateActivity.
                if (connectPerson.isVip()) {// 心连心的数据
                    if (ContactGroups.isMemberClicked(connectPerson.getBackgroundUrl()) && UserSession.getInstance().isFirstRegister()) {
                        intent = new Intent(getContext(), SubmitHeartConnectActivity.class);
                        intent.putExtra("userNick", connectPerson.getUserNickname());
                        intent.putExtra("initDataTag", connectPerson.getBackgroundUrl());
                    } else {
                        intent = new Intent(getContext(), InitDateActivity.class);
                        intent.putExtra("initDataTag", connectPerson.getBackgroundUrl());
                        intent.putExtra("toolbar_name", connectPerson.getUserNickname());
                        ContactGroups.markMemberClicked(connectPerson.getBackgroundUrl());
                    }

                    HeartConnectPageFragment.this.startActivity(intent);
                } else {
                    // 保护模式下的数据
                    StatisticsEvent.ProtectHistoryOther.reportStatistics();
                    // Location sharing is switched off on the contact object before it goes to
                    // HeartProtectHistoryActivity.start, which is given the SDK context rather
                    // than the activity.
                    connectPerson.setLocationSharing(false);
                    HeartProtectHistoryActivity.start(SdkCore.getInstance().getContext(), connectPerson);// 保护模式查看保护人的位置
                }
            }

            @Override
            public void onAddClick() {
                StatisticsEvent.HeartConnectFriend.reportStatistics();
                // The statistic is reported before the network check, so a tap is counted even
                // when it ends in the toast.
                if (!NetworkUtils.isNetworkConnected(SdkCore.getInstance().getContext())) {//如果没有网络
                    Toaster.show("请连接网络");
                    return;
                }
                if (UserSession.getInstance().isFirstRegister()) {
                    // Passes the delegate's current phone numbers to the submit screen, while
                    // sessions that are not first-registered get the register dialog instead.
                    SubmitHeartConnectActivity.start(getContext(), delegate.getPhoneNumbers());
                } else {
                    showRegisterDialog();
                }
            }

            @Override
            public void onItemLongClick(UserSettings connectPerson) {
                // Null contacts are ignored. VIP entries get the local delete dialog, and all
                // others get the cancel-connection dialog.
                if (connectPerson != null) {
                    if (connectPerson.isVip()) {
                        showDeleteDialog(connectPerson);
                    } else {
                        showCancelDialog(connectPerson);
                    }

                }
            }
        });

        delegate.freshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (UserSession.getInstance().isFirstRegister()) {
                    long curClickTime = System.currentTimeMillis();
                    // A five-minute throttle: 5 * 60 * 1000 = 300000 ms, and the gap must be
                    // strictly greater. lastClickTime starts at 0, so the first tap passes. After
                    // a tap at t, a tap at t + 300000 shows the "too frequent" toast and one at t
                    // + 300001 syncs. The timestamp is updated even when the null check below
                    // skips the sync.
                    if ((curClickTime - lastClickTime) > 5 * 60 * 1000) {
                        lastClickTime = curClickTime;
                        if (model != null && delegate != null) {
                            delegate.startRefreshAnimation();
                            // The refresh animation starts before syncContacts receives the
                            // delegate's current contact list.
                            model.syncContacts(delegate.getConnectPersons());
                        }
                    } else {
                        Toast toast = Toast.makeText(getActivity(), "您的操作太过频繁，请稍后再试！", Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                } else {
                    // Sessions that are not first-registered only get a toast asking them to log
                    // in.
                    Toast toast = Toast.makeText(getActivity(), "请先登录心连心！", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            }
        });
        // 加载数据
        if (NetworkUtils.isNetworkConnected(SdkCore.getInstance().getContext())) {//如果网络可用
            // The first load happens only with a connection. Otherwise the list waits for the
            // retry view, a login-state change or one of the reload events.
            model.loadHome(delegate, this);//加载网络
        }
    }

    /**
     * Belongs to the fragment instance, so the throttle spans every tap on this instance and
     * starts over with a new one.
     */
    private long lastClickTime;

    @Override
    public void onDestroy() {
        // Removes all five receivers after the base onDestroy, in the same order they were
        // registered.
        super.onDestroy();
        EventBus.getInstance().unregister(connectStateObserver);
        EventBus.getInstance().unregister(addressReceiver);
        EventBus.getInstance().unregister(headerIconReceiver);
        EventBus.getInstance().unregister(connectSuccessReceiver);
        EventBus.getInstance().unregister(cancelReceiver);
    }

    final class HeartHeaderIconReceiver extends EventListener {
        private HeartHeaderIconReceiver() {
        }

        @Override
        public String getEventName() {
            return "heart_header_icon_success_or_new_msg";
        }

        @Override
        public void onEvent(Event event) {
            // Any header-icon or new-message event reloads the list; the event payload is not
            // read.
            model.loadHome(delegate, HeartConnectPageFragment.this);
        }
    }

    final class HeartAddressReceiver extends EventListener {
        private HeartAddressReceiver() {
        }

        @Override
        public String getEventName() {
            return "heart_address";
        }

        @Override
        public void onEvent(Event event) {
            // The first event argument must be a UserSettings or this cast throws; the contact is
            // used only for the log line.
            UserSettings contact = (UserSettings) event.getData()[0];
            Log.d("HeartConnect", "收到地理位置：" + contact.getUserNickname() + "位置：");
            // Only the map markers are refreshed; the list is not reloaded.
            if (delegate != null) {
                delegate.refreshMarkers();
            }
        }
    }

    final class HeartConnectSuccessReceiver extends EventListener {
        private HeartConnectSuccessReceiver() {
        }

        @Override
        public String getEventName() {
            return "heart_connect_success";
        }

        @Override
        public void onEvent(Event event) {
            // Reloads only when getForegroundState returns 2 and the delegate exists, so any other
            // state skips the reload.
            if (model.getForegroundState(SdkCore.getInstance().getContext()) == 2 && delegate != null) {
                model.loadHome(delegate, HeartConnectPageFragment.this); //重新请求一遍列表
            }
        }
    }

    final class CancelHeartConnectReceiver extends EventListener {
        private CancelHeartConnectReceiver() {
        }

        @Override
        public String getEventName() {
            return "cancel_heart_connect";
        }

        @Override
        public void onEvent(Event event) {
            // Any cancel event reloads the full list; the payload is not read.
            model.loadHome(delegate, HeartConnectPageFragment.this);
        }
    }

    /**
     * The positive button dismisses the dialog and then calls login(), and the negative button
     * only dismisses. All texts come from SkinResourceProvider by name.
     */
    private void showRegisterDialog() {
        final SkinResourceProvider provider = SdkCore.getInstance().getStorage();
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle(provider.getStringValue("hc_register_title"));
        dialog.setMessage(provider.getStringValue("hc_register_message"));
        dialog.setPositiveButton(provider.getStringValue("hc_register"), new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                login();
            }
        });
        dialog.setNegativeButton(provider.getStringValue("common_material_dialog_button_negative"), new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showDeleteDialog(final UserSettings contact) {
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle(delegate.getResourceHelper().getStringValue("app_name"));
        dialog.setMessage("确认删除预设数据?");
        dialog.setPositiveButton(delegate.getResourceHelper().getStringValue("common_material_dialog_button_positive"), new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (contact != null) {
                    // Deletion stays local: the background URL is marked deleted in ContactGroups,
                    // the entry is removed from the delegate and "list_changed" is posted. A null
                    // contact only closes the dialog.
                    ContactGroups.markMemberDeleted(contact.getBackgroundUrl());
                    delegate.removeConnectPerson(contact);
                    Event event = new Event("list_changed");
                    EventBus.getInstance().post(event);
                }
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(delegate.getResourceHelper().getStringValue("common_material_dialog_button_negative"), new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showCancelDialog(final UserSettings contact) {
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle(delegate.getResourceHelper().getStringValue("app_name"));
        dialog.setMessage("确认取消连接?");
        dialog.setPositiveButton(delegate.getResourceHelper().getStringValue("common_material_dialog_button_positive"), new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Sends the cancel with a null first argument, then removes the contact from the
                // delegate as soon as the call returns.
                new ConnectActionPresenter().sendCancelConnect(null, contact);
                delegate.removeConnectPerson(contact);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(delegate.getResourceHelper().getStringValue("common_material_dialog_button_negative"), new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void login() {

    }
}
