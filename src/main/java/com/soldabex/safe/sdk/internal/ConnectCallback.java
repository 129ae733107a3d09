package com.soldabex.safe.sdk.internal;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldabex.safe.module.heartconnect.presenter.ConnectSettingActivity;

/**
 * View delegate of the connection settings screen: header image, phone, note, group, the
 * permission list and the cancel button.
 */
public class ConnectCallback extends BaseViewDelegate {

    private ConnectSettingActivity activity;
    private UserSettings contact;

    @Override
    protected int getLayoutId() {
        return getResourceHelper().getLayoutId("hc_connect_setting_layout");
    }

    /**
     * Shows the contact on the screen (called when the screen opens and on a retry from the
     * no-network view) and puts the permission list for it under the settings.
     */
    public void onCancelRequested(ConnectSettingActivity activity, UserSettings contact) {
        this.activity = activity;
        this.contact = contact;
        if (contact == null) {
            return;
        }
        boolean connected = NetworkUtils.isNetworkConnected(getContext());
        findViewByName("layout_net_bad").setVisibility(connected ? View.GONE : View.VISIBLE);
        findViewByName("layout_setting_content").setVisibility(connected ? View.VISIBLE : View.GONE);
        ((TextView) findViewByName("tv_connect_phone")).setText(contact.getUserNickname());
        setNote(ConnectSettingStore.getConnectSetting(contact.getUserNickname()));
        AgeGroup group = EmptyUtils.isEmpty(contact.followGroup)
                ? ConnectSettingStore.getGroup(contact.getUserNickname())
                : AgeGroup.fromKey(contact.followGroup);
        setGroupLabel(group == null ? "" : group.getLabel());
        updateHeader(contact.getUserNickname());
        if (connected) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(getResourceHelper().getId("layout_permission"),
                            HeartPermissionFragment.newInstance(contact))
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The connection is gone: the home page reloads its list and this screen closes.
     */
    public void onConnectCanceled() {
        EventBus.getInstance().post(new Event("cancel_heart_connect", contact));
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The cached header picture of the phone, or a letter avatar of its note or number.
     */
    public void updateHeader(String phone) {
        ImageView headerView = findViewByName("iv_connect_header");
        if (headerView == null) {
            return;
        }
        Bitmap bitmap = ImageLoader.loadBitmap(phone);
        if (bitmap == null) {
            String name = ConnectSettingStore.getConnectSetting(phone);
            bitmap = LetterAvatarFactory.createAvatar(EmptyUtils.isEmpty(name) ? phone : name);
        }
        headerView.setImageBitmap(bitmap);
    }

    /**
     * Copies the picked image into the header cache of the phone; the cache posts
     * heart_header_icon_success_or_new_msg when it is written.
     */
    public void uploadHeader(String phone, Uri uri) {
        ImageLoader.cacheImage(phone, uri);
    }

    public void setClickListeners(View.OnClickListener listener, int[] viewIds) {
        bindClickListeners(listener, viewIds);
    }

    public void setGroupLabel(String label) {
        ((TextView) findViewByName("tv_group_label")).setText(label);
    }

    public void setNote(String note) {
        ((TextView) findViewByName("tv_note")).setText(note);
    }
}
