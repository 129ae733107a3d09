/*
 * Shows the settings screen for one connected person and drives its edits. The person arrives as
 * the "connectPerson" intent extra and is handed with the view delegate to the presenter's
 * cancelConnect call. One click listener routes avatar, note, group, cancel and retry actions.
 * Note and group edits are stored locally under the person's nickname, and group edits are also
 * passed to the presenter. A header-icon listener is registered on the EventBus in onCreate and
 * unregistered in onDestroy, and onNewIntent reloads the screen for a new person.
 */
package com.soldabex.safe.module.heartconnect.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.soldabex.safe.sdk.internal.AgeGroup;
import com.soldabex.safe.sdk.internal.SkinnedActivity;
import com.soldabex.safe.sdk.internal.ConfirmDialog;
import com.soldabex.safe.sdk.internal.ConnectActionPresenter;
import com.soldabex.safe.sdk.internal.ConnectCallback;
import com.soldabex.safe.sdk.internal.ConnectSettingStore;
import com.soldabex.safe.sdk.internal.UserSettings;
import com.soldabex.safe.sdk.internal.EmptyUtils;
import com.soldabex.safe.sdk.internal.Event;
import com.soldabex.safe.sdk.internal.EventBus;
import com.soldabex.safe.sdk.internal.EventListener;
import com.soldabex.safe.sdk.internal.LoginGuard;
import com.soldabex.safe.sdk.internal.NetworkUtils;
import com.soldabex.safe.sdk.internal.NotificationHelper;
import com.soldabex.safe.sdk.internal.Presenter;
import com.soldabex.safe.sdk.internal.SdkCore;
import com.soldabex.safe.sdk.internal.StateChangeListener;
import com.soldabex.safe.sdk.internal.StatisticsEvent;
import com.soldabex.safe.sdk.internal.Toaster;

/**
 * 连接设置,修改好友备注(昵称),修改群组，取消关心授权
 */
public class ConnectSettingActivity extends SkinnedActivity<ConnectCallback, ConnectActionPresenter> implements StateChangeListener {


    /**
     * Replaced each time loadConnectInfo runs. The cancel dialog and onStateChanged check it for
     * null, while the other handlers use it directly.
     */
    private UserSettings connectPerson;

    /**
     * Redraws the header with the person's nickname whenever the named event is posted. It is
     * shared by onCreate and onDestroy, so the same instance is both registered and unregistered.
     */
    private EventListener headerIconListener = new EventListener() {
        @Override
        public String getEventName() {
            return "heart_header_icon_success_or_new_msg";
        }

        @Override
        public void onEvent(Event event) {
            // Guards against an event arriving when no view delegate exists.
            if (viewDelegate != null) {
                viewDelegate.updateHeader(connectPerson.getUserNickname());
            }
        }
    };

    /**
     * Delegates to createPresenter, so overriding createPresenter also changes the model the base
     * class uses.
     */
    @Override
    public ConnectActionPresenter createModel() {
        return createPresenter();
    }

    /**
     * Tells the base activity which view delegate type to instantiate for this screen.
     */
    @Override
    public Class<ConnectCallback> getDelegateClass() {
        return ConnectCallback.class;
    }

    public ConnectActionPresenter createPresenter() {
        return new ConnectActionPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the person before registering the listener, so connectPerson is set before any
        // header event can read it.
        loadConnectInfo();
        EventBus.getInstance().register(headerIconListener);
    }

    /**
     * Called from onCreate and from onNewIntent. It clears the pending notification with that tag
     * and id, reads the person from the current intent, and passes both the person and the view
     * delegate to the presenter so the presenter can render the result.
     */
    private void loadConnectInfo() {
        //取消心跳连接授权消息
        NotificationHelper.cancelNotification("heart_permission_feedback", 155);

        connectPerson = (UserSettings) getIntent().getSerializableExtra("connectPerson");
        model.cancelConnect(this, connectPerson, viewDelegate);
    }

    @Override
    protected void bindEventListeners() {
        super.bindEventListeners();
        // Ids are looked up by resource name at runtime. The int array lists which views get this
        // listener, and each id must also appear in one of the branches above to do anything.
        viewDelegate.setClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == viewDelegate.getResourceHelper().getId("layout_change_header")) {
                    StatisticsEvent.HeartSetHead.reportStatistics();
                    pickHeaderImage();
                } else if (v.getId() == viewDelegate.getResourceHelper().getId("tv_change_note")) {
                    StatisticsEvent.HeatSetAlias.reportStatistics();
                    showNoteDialog();
                } else if (v.getId() == viewDelegate.getResourceHelper().getId("bt_cancel_connect")) {
                    StatisticsEvent.HeartDisconnect.reportStatistics();
                    // The cancel confirmation appears only once LoginGuard reports the network
                    // ready, through onReady.
                    LoginGuard.checkNetworkReady(new LoginGuard.OnNetworkReadyListener() {
                        @Override
                        public void onReady() {
                            showCancelDialog();
                        }
                    });
                } else if (v.getId() == viewDelegate.getResourceHelper().getId("layout_net_bad")) {
                    // The retry view repeats the same presenter call as loadConnectInfo but keeps
                    // the person already in memory instead of rereading the intent.
                    model.cancelConnect(ConnectSettingActivity.this, connectPerson, viewDelegate);
                } else if (v.getId() == viewDelegate.getResourceHelper().getId("tv_change_group")) {
                    showGroupDialog();
                }
            }
        }, new int[]{viewDelegate.getResourceHelper().getId("layout_change_header"), viewDelegate.getResourceHelper().getId("tv_change_note"), viewDelegate.getResourceHelper().getId("bt_cancel_connect"), viewDelegate.getResourceHelper().getId("tv_change_group"), viewDelegate.getResourceHelper().getId("layout_net_bad")});
    }

    /**
     * 修改联系人分组
     */
    private void showGroupDialog() {
        ConfirmDialog dialog = new ConfirmDialog(ConnectSettingActivity.this);
        dialog.setTitle("");

        // The RadioGroup comes from the activity's own layout by name and is placed into the
        // dialog.
        final RadioGroup group= (RadioGroup) viewDelegate.findViewByName("hc_connect_setting_group");
        dialog.setView(group);

        // The initial group comes from the person's followGroup key when it is non-empty;
        // otherwise it falls back to the group stored locally under the nickname. If the result is
        // none of the three values, no button starts checked.
        AgeGroup ageGroup;
        if(!EmptyUtils.isEmpty(connectPerson.followGroup)){
             ageGroup = AgeGroup.fromKey(connectPerson.followGroup);
        }else{
            ageGroup = ConnectSettingStore.getGroup(connectPerson.getUserNickname());
        }

        if (AgeGroup.Elder==ageGroup) {
            group.check(viewDelegate.getResourceHelper().getId("rb_elder"));
        }else if (AgeGroup.Children==ageGroup) {
            group.check(viewDelegate.getResourceHelper().getId("rb_children"));
        }else if (AgeGroup.Other==ageGroup) {
            group.check(viewDelegate.getResourceHelper().getId("rb_other"));
        }

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // When offline, it shows a toast and returns without storing anything, calling the
                // presenter, or dismissing the dialog.
                if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    Toaster.show(SdkCore.getInstance().getStorage().getStringValue("no_connection_prompt"));
                    return;
                }
                // Each branch stores the group under the nickname, writes the group key into
                // connectPerson, and updates the label. For example, picking rb_children stores
                // AgeGroup.Children and sets followGroup to its key.
                if (checkedId == viewDelegate.getResourceHelper().getId("rb_elder")){
                    ConnectSettingStore.putGroup(connectPerson.getUserNickname(), AgeGroup.Elder);
                    connectPerson.followGroup = AgeGroup.Elder.getKey();
                    if(viewDelegate!=null)
                    viewDelegate.setGroupLabel(AgeGroup.Elder.getLabel());

                }else if (checkedId == viewDelegate.getResourceHelper().getId("rb_children")){

                    ConnectSettingStore.putGroup(connectPerson.getUserNickname(), AgeGroup.Children);
                    connectPerson.followGroup = AgeGroup.Children.getKey();
                    if(viewDelegate!=null)
                        viewDelegate.setGroupLabel(AgeGroup.Children.getLabel());
                }else if (checkedId == viewDelegate.getResourceHelper().getId("rb_other")){
                    ConnectSettingStore.putGroup(connectPerson.getUserNickname(), AgeGroup.Other);
                    connectPerson.followGroup = AgeGroup.Other.getKey();
                    if(viewDelegate!=null)
                        viewDelegate.setGroupLabel(AgeGroup.Other.getLabel());
                }

                // Runs after any branch, so the presenter always receives the person with the
                // followGroup just written. If the id matches no branch, the person is passed
                // unchanged.
                model.changeGroup(connectPerson);
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton("", new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 修改联系人备注
     */
    private void showNoteDialog() {
        ConfirmDialog dialog = new ConfirmDialog(ConnectSettingActivity.this);
        // The input field is built in code rather than taken from the layout.
        final EditText text = new EditText(this);
        text.setHint("");
        dialog.setView(text);
        dialog.setTitle("");
        dialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty note or one longer than 9 characters shows a toast and leaves the
                // dialog open. For example, "Grandma Li" (10 characters) is rejected and "Grandma"
                // (7) is accepted.
                String note = text.getText().toString();
                if (TextUtils.isEmpty(note)) {
                    Toast.makeText(getApplicationContext(), "备注不能为空", Toast.LENGTH_LONG).show();
                } else if (note.length() > 9) {
                    Toast.makeText(getApplicationContext(), "备注长度过长", Toast.LENGTH_LONG).show();
                } else {
                    // The note is saved only in the local store under the nickname and shown in
                    // the view; it is not sent to the presenter.
                    ConnectSettingStore.putConnectSetting(connectPerson.getUserNickname(), note);
                    viewDelegate.setNote(note);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void showCancelDialog() {
        ConfirmDialog dialog = new ConfirmDialog(ConnectSettingActivity.this);
        dialog.setMessage("确认取消与TA的连接");
        dialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first; the cancel request is sent only if a person has been
                // loaded.
                dialog.dismiss();
                if (null != connectPerson) {
                    model.sendCancelConnect(viewDelegate, connectPerson);
                }
            }
        });
        dialog.show();
    }

    private void pickHeaderImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Request code 4097 must match the check in onActivityResult.
        startActivityForResult(intent, 4097);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored. On success, the chosen image Uri is
        // uploaded through the view delegate for the person's nickname.
        if (resultCode == RESULT_OK) {
            //回调请求选取图片
            if (requestCode == 4097) {
                Uri uri = data.getData();
                viewDelegate.uploadHeader(connectPerson.getUserNickname(), uri);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that loadConnectInfo's getIntent reads the new extras;
        // otherwise the previous person would be reloaded.
        setIntent(intent);
        loadConnectInfo();
    }

    @Override
    public void onStateChanged(int type, int headerType, boolean open) {
        // Forwards a permission toggle for the loaded person, identified by both user name and
        // nickname, to the presenter. It is ignored while no person is loaded.
        if (null != connectPerson) {
            model.changePermission(connectPerson.getUserName(), connectPerson.getUserNickname(), type, headerType, open);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate so the EventBus stops calling into the destroyed
        // activity.
        EventBus.getInstance().unregister(headerIconListener);
    }
}
