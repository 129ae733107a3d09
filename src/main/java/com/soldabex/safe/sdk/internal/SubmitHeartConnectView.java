/*
 * Runs the form that asks to connect with another phone number, and handles the server's reply.
 * init binds the views; the group picker and note field are optional and are wired only when the
 * layout has them. submit checks the network, the form and the number, then sendConnectRequest
 * posts a follow request tagged "SubmitHeartConnectView" so cancelRequest can drop it. A 200 reply
 * saves the remark and group, stores a local UserSettings and opens the history screen. A 400
 * reply opens a dialog offering an SMS invite; other handled codes show a message or finish the
 * activity. The shared field dialog stops a second not-online dialog from stacking on an open one.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldabex.safe.component.ui.ToolBar;
import com.soldabex.safe.module.heartconnect.presenter.HeartProtectHistoryActivity;
import com.soldabex.safe.module.heartconnect.presenter.SubmitHeartConnectActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class SubmitHeartConnectView extends BaseViewDelegate {

    @Override
    public int getLayoutId() {
        return getResourceHelper().getLayoutId("hc_request_connect_layout");
    }

    private EditText userMobileInput;
    private EditText nickInput;
    private TextView identifyView;
    private SubmitHeartConnectActivity activity;
    private EditText noteInput;
    private TextView groupView;

    private TextView warnView;
    private ImageView contactIcon;
    private ConfirmDialog dialog;
    /**
     * Set through setRequestTag. After a 200 reply, a non-empty value is passed to
     * ContactGroups.markMemberConnected.
     */
    private String recommendedName;

    /**
     * The back button finishes the host activity. The group label shows the current relation,
     * which is AgeGroup.Other until the user picks another.
     */
    public void init(SubmitHeartConnectActivity activity) {
        this.activity = activity;
        ToolBar toolBar = (ToolBar) findView(getResourceHelper().getId("toolbar"));
        identifyView = (TextView) findView(getResourceHelper().getId("tv_identify"));
        nickInput = (EditText) findView(getResourceHelper().getId("et_connect_mobile"));
        userMobileInput = (EditText) findView(getResourceHelper().getId("et_user_mobile"));
        warnView = (TextView) findView(getResourceHelper().getId("tv_warn_msg"));
        contactIcon = (ImageView) findView(getResourceHelper().getId("iv_open_address_list"));
        noteInput = (EditText) findView(getResourceHelper().getId("et_user_note"));
        groupView = (TextView) findView(getResourceHelper().getId("tv_group"));
        // Layouts without a group view skip the picker, and then submit sends no note or group.
        if (groupView != null) {
            groupView.setText(relation.getLabel());
            groupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRelationPicker();
                }
            });
        }
        toolBar.setOnToolBarClickListener(new ToolBar.OnToolBarClickListener(){
                @Override
                public void onBackClick() {
                    super.onBackClick();
                    activity.finish();
                }
                @Override
                public void onRightClick() {
                    super.onRightClick();
                }
        });
    }

    private AgeGroup relation = AgeGroup.Other;

    /**
     * The popup lists every AgeGroup at 80% of the screen width; a pick updates both the stored
     * relation and the label.
     */
    private void showRelationPicker() {
        ListPopupHelper.show(groupView, Arrays.asList(AgeGroup.values()), new ListPopupHelper.OnItemSelectedListener<AgeGroup>() {
            @Override
            public void onItemSelected(AgeGroup item) {
                relation = item;
                groupView.setText(item.getLabel());
            }
        }, (int) (0.8 * ScreenUtils.getScreenWidth()));
    }

    /**
     * 显示关系选择弹窗
     */
    public void showIdentityPicker() {
        ListPopupHelper.show(identifyView, Relation.getAll(), new ListPopupHelper.OnItemSelectedListener<Relation>() {
            @Override
            public void onItemSelected(Relation item) {
                identifyView.setText(item.toString());
            }
        }, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Checks run in order and the first failure wins: network, then note and group (validateForm),
     * then empty number, already connected, own number, and phone format. Each failure except the
     * validateForm ones is shown in warnView.
     */
    public void submit(Context context, ArrayList<String> connectNumbers) {
        String inputText = nickInput.getText().toString();
        String myText = userMobileInput.getText().toString();
        String identifyText = identifyView.getText().toString();
        if(!NetworkUtils.isNetworkConnected(context)){
            //没网络
            warnView.setVisibility(View.VISIBLE);
            warnView.setText("请连接网络！");
        }else {
            if (!validateForm()) return;
            if ("".equals(inputText)) {
                warnView.setVisibility(View.VISIBLE);
                warnView.setText("请输入您要连接的手机号！");
            } else if ((connectNumbers != null) && connectNumbers.contains(inputText)) {
                warnView.setVisibility(View.VISIBLE);
                warnView.setText("该号码已经是您的心连心用户！");
            } else if (UserSession.getInstance().getSelfPhone().equals(inputText)) {
                warnView.setVisibility(View.VISIBLE);
                warnView.setText("不能添加自己为心连心对象！");
            } else if (!new PhoneNumberValidator(inputText).isValid()) {

                warnView.setVisibility(View.VISIBLE);
                warnView.setText("请输入正确手机号！");
            } else {
                warnView.setVisibility(View.GONE);

                // A note and group key are sent only when both views exist; otherwise both are
                // sent as null.
                if (groupView != null && noteInput != null) {
                    sendConnectRequest(inputText, identifyText, noteInput.getText().toString(), relation.getKey());
                } else {
                    sendConnectRequest(inputText, identifyText, null, null);
                }
            }
        }
    }

    /**
     * The identity label is turned into a code through relationToCode before the request is built.
     * The tag lets cancelRequest drop this request.
     */
    public void sendConnectRequest(final String phone, String identityText, final String groupName, final String groupId) {
        String identity = relationToCode(identityText);
        HttpClient.postJson(ConnectRequests.buildFollowRequest(UserSession.getInstance().getSelfPhone(), phone, identity,
                groupName, groupId), new TaskCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                int resultCode = ConnectResponses.getResultCode(response);
                // On a 400 reply the dialog opens only if none is already showing.
                if (resultCode == 400) {
                    //号码未上线
                    if (dialog == null) {
                        showNotOnlineDialog(phone);
                    }
                } else if (resultCode == 200) {
                    // 标记请求成功，这时保存备注和分组
                    saveRelationInfo(phone, groupName, groupId);
                    // Marks the recommended contact as connected, but only after a successful
                    // request made with a recommendation set.
                    if(!TextUtils.isEmpty(recommendedName)) {
                        ContactGroups.markMemberConnected(recommendedName);
                    }
                    saveConnection(phone,true);
                    activity.finish();
                }
                // These codes are checked in their own if blocks, separate from the 400 and 200
                // chain.
                if (resultCode == 10101) {
                    warnView.setVisibility(View.VISIBLE);
                    warnView.setText("该用户不存在！");
                }
                if (resultCode == 10102) {
                    Toast.makeText(activity, "连接请求已经发送，等待对方登录确认！", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                // Any transport failure shows only a generic toast; the form and warnView stay as
                // they were.
                exception.printStackTrace();
                Toast.makeText(activity, "请求连接失败！", Toast.LENGTH_SHORT).show();
            }
        }, "SubmitHeartConnectView");
    }

    /**
     * Builds a local UserSettings for the new connection: start time now, nickname set to the
     * number, userPhone "0". It then opens its history screen.
     */
    private void saveConnection(String mobile, boolean sendLog) {
        final UserSettings contactInfo = new UserSettings();
        // The sub time and expireTime are both set to the same moment. The history view reads
        // expireTime as the start of its "已防护" duration.
        UserSession.getInstance().setSubTime(mobile,System.currentTimeMillis());
        contactInfo.setExpireTime(System.currentTimeMillis());
        contactInfo.setUserNickname(mobile);
        contactInfo.setGuideShown(true);
        contactInfo.setUserName(UserSession.getInstance().getSelfPhone());
        // userPhone "0" is not "1", so the history view takes its branch that seeds the sub time
        // and hides the tip.
        contactInfo.setUserPhone("0");
        //发送请求记录
        if (sendLog) {
            // The request log is sent and the per-number flag is set only when sendLog is true.
            HeartLinkStatusStore.getInstance().sendRequestLog(contactInfo);
            UserSession.getInstance().setHasFlag(contactInfo.getUserNickname(),true);
        }
        HeartProtectHistoryActivity.start(getContext(), contactInfo);
    }

    /**
     * 显示号码未上线对话框
     */
    private void showNotOnlineDialog(final String phone) {
        // Stored in the field so sendConnectRequest can see that a dialog is open; both buttons
        // reset it to null so a later 400 reply can show it again.
        dialog = new ConfirmDialog(activity);
        dialog.setTitle(getResourceHelper().getStringValue("app_name"));
        dialog.setMessage(getResourceHelper().getStringValue("hc_number_has_no_online"));
        dialog.setPositiveButton(getResourceHelper().getStringValue("common_material_dialog_button_positive"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button sends an invite SMS, records the sub time for the number,
                // and closes the form.
                InviteSmsSender.sendInviteSms(phone, activity);
                UserSession.getInstance().setSubTime(phone, System.currentTimeMillis());
                dialog.dismiss();
                dialog = null;
                activity.finish();
            }
        });
        dialog.setNegativeButton(getResourceHelper().getStringValue("common_material_dialog_button_negative"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button keeps the form open and sends a follower query for the
                // number.
                dialog.dismiss();
                dialog = null;
                sendConnectInvite(phone);
            }
        });
        dialog.show();
    }

    private void sendConnectInvite(String phone) {
        // Both callbacks are empty and the tag is null, so the reply is ignored and cancelRequest
        // does not cancel this call.
        HttpClient.postJson(ConnectRequests.buildFollowerQueryRequest(UserSession.getInstance().getSelfPhone(), phone),
                new TaskCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                    }
                }, null);
    }

    /**
     * 将关系名称转换为编码
     *
     * @param relation 关系的名字
     */
    public String relationToCode(String relation) {
        // Any label not listed, including an empty one, maps to "06".
        String relationCode = "06";
        switch (relation) {
            case "父母":
                relationCode = "01";
                break;
            case "孩子":
                relationCode = "02";
                break;
            case "情侣":
                relationCode = "03";
                break;
            case "朋友":
                relationCode = "05";
                break;

        }
        return relationCode;
    }

    /**
     * Cancels only requests posted with this view's tag, meaning those from sendConnectRequest.
     */
    public void cancelRequest() {
        HttpClient.cancelAll("SubmitHeartConnectView");
    }

    /**
     * On confirm, the number and the note are filled from the contact; the user still has to
     * submit. A null contact shows nothing.
     */
    public void showRecommendDialog(ContactInfo contact) {
        if (contact != null) {
            final ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setTitle(getResourceHelper().getStringValue("app_name"));
            dialog.setMessage(getResourceHelper().getFormattedString("hc_recommend_heart_tips", contact.name));
            dialog.setPositiveButton(getResourceHelper().getStringValue("common_material_dialog_button_positive"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nickInput != null) {
                        nickInput.setText(contact.number);
                        noteInput.setText(contact.name);
                    }
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(getResourceHelper().getStringValue("common_material_dialog_button_negative"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public void setNote(String contactName) {
        if (noteInput != null) {
            noteInput.setText(contactName);
        }
    }

    /**
     * The note and group are required only when both views exist in the layout; failures show a
     * Toaster message instead of warnView.
     */
    private boolean validateForm() {
        if (noteInput != null && groupView != null) {
            if (TextUtils.isEmpty(noteInput.getText())) {
                Toaster.show("昵称不能为空！");
                return false;
            }
            if (TextUtils.isEmpty(groupView.getText())) {
                Toaster.show("分组不能为空！");
                return false;
            }
        }
        return true;
    }


    /**
     * The remark and group are each saved only when non-empty; the group key is turned back into
     * an AgeGroup through fromKey.
     */
    private void saveRelationInfo(String number, String note, String groupId) {
        if (!TextUtils.isEmpty(number)) {
            if(!TextUtils.isEmpty(note)) {
                ConnectSettingStore.putConnectSetting(number, note);
            }
            if (!TextUtils.isEmpty(groupId))
                ConnectSettingStore.putGroup(number, AgeGroup.fromKey(groupId));
        }

    }

    public void setRequestTag(String recommendedName) {
        this.recommendedName = recommendedName;
    }
}
