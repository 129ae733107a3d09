/*
 * Dialog-style screen, sized to the full display, that shows one heart-connect message for the
 * UserSettings passed as the "connect_user" extra. updateUi switches on the user's getGender()
 * value to pick the text, the styling and which buttons appear. Other getters such as getEmail,
 * getUserPhone and getSessionToken supply parts of the message. For value 1 the agree and refuse
 * buttons send a follow-status request through requestConnect, whose success posts a
 * "heart_connect_success" event. decodeName and decodeLabel swap raw values for names stored in
 * ConnectSettingStore.
 */
package com.soldabex.safe.module.heartconnect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldabex.safe.module.heartconnect.presenter.HeartProtectHistoryActivity;
import com.soldabex.safe.sdk.internal.ConnectRequests;
import com.soldabex.safe.sdk.internal.ConnectSettingStore;
import com.soldabex.safe.sdk.internal.Event;
import com.soldabex.safe.sdk.internal.EventBus;
import com.soldabex.safe.sdk.internal.HeartLinkStatusStore;
import com.soldabex.safe.sdk.internal.HttpClient;
import com.soldabex.safe.sdk.internal.TaskCallback;
import com.soldabex.safe.sdk.internal.ScreenUtils;
import com.soldabex.safe.sdk.internal.SdkCore;
import com.soldabex.safe.sdk.internal.SizedDialog;
import com.soldabex.safe.sdk.internal.SkinResourceProvider;
import com.soldabex.safe.sdk.internal.UserSettings;
import com.soldabex.safe.sdk.internal.WeakHandler;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.json.JSONObject;

public class ConfirmConnectDialogActivity extends SizedDialog {
    private SkinResourceProvider resources;
    private WeakHandler<ConfirmConnectDialogActivity> handler;
    private View rootLayout;
    private ImageView tipsIcon;
    private TextView tipsText;
    private TextView seeDetailText;
    private TextView agreeIntroText;
    private Button detailButton;
    private LinearLayout buttonState;
    private UserSettings connectUser;
    private ImageView finishIcon;

    private View allButtons;
    private Button loginAgainButton;

    public ConfirmConnectDialogActivity() {
        // Resources are resolved in the constructor, so they are ready before onCreate sets the
        // layout.
        resources = SdkCore.getInstance().getStorage();
        handler = new WeakHandler<ConfirmConnectDialogActivity>(this) {};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(resources.getLayoutId("hc_confirm_connect_dialog"));
        // Sizes the window to the full screen height and width; the null checks skip this when no
        // window or attributes are available.
        if (getWindow() != null && getWindow().getAttributes() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            int height = ScreenUtils.getScreenHeight();
            params.height = height;
            int width = ScreenUtils.getScreenWidth();
            params.width = width;
            getWindow().setAttributes(params);
        }
        // May be null when the extra is missing. updateUi then leaves the layout as inflated, and
        // the agree and refuse buttons only close the dialog.
        connectUser = (UserSettings) getIntent().getSerializableExtra("connect_user");
        initViews();
    }

    private void initViews() {
        rootLayout = findViewById(resources.getId("layout_root"));
        tipsIcon = findViewById(resources.getId("iv_tips_icon"));
        seeDetailText = findViewById(resources.getId("tv_see_detail"));
        tipsText = findViewById(resources.getId("tv_tips"));
        agreeIntroText = findViewById(resources.getId("tv_agree_introduce"));
        buttonState = findViewById(resources.getId("ll_button_state"));
        Button refuseBt = findViewById(resources.getId("bt_refuse"));
        Button agreeBt = findViewById(resources.getId("bt_agree"));
        detailButton = findViewById(resources.getId("bt_detail"));
        finishIcon = findViewById(resources.getId("iv_finish"));
        allButtons = findViewById(resources.getId("all_btn"));
        loginAgainButton = findViewById(resources.getId("btn_login_again"));
        // updateUi runs after every view field above is assigned, since its branches use them
        // directly.
        updateUi();
        finishIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        refuseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only value 1 sends a response. finish() is called right after the request is
                // started, not after its response arrives.
                if (connectUser != null && connectUser.getGender() == 1) {
                    requestConnect(connectUser.getUserName(), connectUser.getUserNickname(), "2");
                }
                finish();
            }
        });
        agreeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (connectUser != null && connectUser.getGender() == 1) {
                    // Status "1" marks agreement and "2" on the refuse button marks refusal; the
                    // same value is written into the user's phone field on success.
                    requestConnect(connectUser.getUserName(), connectUser.getUserNickname(), "1");
                }
                finish();
            }
        });

    }


    private void updateUi() {
        if (connectUser != null) {
            int gender = connectUser.getGender();
            // Values without a case, such as 5, leave the inflated layout with its default texts
            // and visibility.
            switch (gender) {
                case 1:
                    buttonState.setVisibility(View.VISIBLE);
                    // The close icon is hidden here, and with the back key doing nothing the user
                    // must agree or refuse.
                    finishIcon.setVisibility(View.GONE);
                    agreeIntroText.setText("同意后诈骗电话或短信侵扰您时会通知TA。");
                    tipsText.setText(decodeName(connectUser.getUserNickname()) + "希望与您心心相连");
                    break;
                case 2:
                    // The phone field carries the reply status here: "1" reads as agreed, and any
                    // other value, including null, reads as refused.
                    boolean isAgree = "1".equals(connectUser.getUserPhone());
                    buttonState.setVisibility(View.GONE);
                    agreeIntroText.setText("心连心防护，安全防护你我TA！");
                    if (isAgree) {
                        tipsText.setText(decodeName(connectUser.getUserNickname()) + "同意了您的连接请求！");
                    } else {
                        tipsText.setText(decodeName(connectUser.getUserNickname()) + "拒绝了您的连接请求！");
                    }
                    break;
                case 3:
                    buttonState.setVisibility(View.GONE);
                    agreeIntroText.setText("心连心防护，安全防护你我TA！");
                    // An orange background, icon and text color set this case apart. The tips text
                    // is filled from the "hc_fraud_call_tips" format with the decoded nickname and
                    // the session token.
                    agreeIntroText.setTextColor(Color.parseColor("#ebaa85"));
                    rootLayout.setBackgroundResource(resources.getResourceId(SkinResourceProvider.ResourceType.drawable, "common_bg_orange_corner"));
                    tipsIcon.setImageResource(resources.getResourceId(SkinResourceProvider.ResourceType.drawable, "hc_ic_fraud_call"));
                    String stringTime = formatDuration(connectUser.getLastLoginTime());
                    if (!TextUtils.isEmpty(stringTime)) {
                        stringTime = "通话时长：" + stringTime + ".";
                    }
                    tipsText.setGravity(Gravity.CENTER);
                    tipsText.setLineSpacing(8f, 1.0f);
                    tipsText.setText(resources.getFormattedString("hc_fraud_call_tips",decodeName(connectUser.getUserNickname()),connectUser.getSessionToken()));
                    seeDetailText.setVisibility(View.VISIBLE);
                    // This case hides the whole lower button row and offers the see-detail link
                    // instead.
                    allButtons.setVisibility(View.GONE);
                    loginAgainButton.setVisibility(View.GONE);
                    detailButton.setVisibility(View.GONE);
                    seeDetailText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // Opens the history screen with the same user object in a new task and
                            // closes this dialog.
                            Intent intent = new Intent(ConfirmConnectDialogActivity.this, HeartProtectHistoryActivity.class);
                            // 标记为已同意
                            connectUser.setUserPhone("1");
                            intent.putExtra("connect_user", connectUser);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    break;
                // Cases 4, 10, 16 and 17 differ only in the tips text. It is built from the
                // decoded nickname and the email field, or for 16 from the email field alone.
                case 4:
                    buttonState.setVisibility(View.GONE);
                    agreeIntroText.setText("心连心防护，安全防护你我TA！");
                    tipsText.setText(decodeName(connectUser.getUserNickname()) + "我已经到达" + connectUser.getEmail() + "请放心！");
                    break;
                case 10:
                    buttonState.setVisibility(View.GONE);
                    agreeIntroText.setText("心连心防护，安全防护你我TA！");
                    tipsText.setText(decodeName(connectUser.getUserNickname()) + connectUser.getEmail());
                    break;
                case 16:
                    buttonState.setVisibility(View.GONE);
                    agreeIntroText.setText("心连心防护，安全防护你我TA！");
                    tipsText.setText(connectUser.getEmail());
                    break;
                case 17:
                    buttonState.setVisibility(View.GONE);
                    agreeIntroText.setText("心连心防护，安全防护你我TA！");
                    tipsText.setText(decodeName(connectUser.getUserNickname()) + connectUser.getEmail());
                    break;
                case 20:
                    buttonState.setVisibility(View.GONE);
                    agreeIntroText.setText("心连心防护，安全防护你我TA！");
                    tipsText.setText("您的心连心好友:" + decodeName(connectUser.getUserNickname()) + "收到疑似诈骗短信");
                    // Unlike the other cases, this one shows the lower button row with the detail
                    // button and hides the login-again button.
                    allButtons.setVisibility(View.VISIBLE);
                    loginAgainButton.setVisibility(View.GONE);
                    // Same launch as the see-detail link in case 3.
                    detailButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            Intent intent = new Intent(ConfirmConnectDialogActivity.this, HeartProtectHistoryActivity.class);
                            // 标记为已同意
                            connectUser.setUserPhone("1");
                            intent.putExtra("connect_user", connectUser);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    break;
                case 25:
                    showOneButtonState();
                    break;
                case 26:
                    // Like case 1, but the name comes from getProfileImage through decodeLabel.
                    buttonState.setVisibility(View.VISIBLE);
                    finishIcon.setVisibility(View.GONE);
                    agreeIntroText.setText("心连心防护，安全防护你我TA！");
                    tipsText.setText(decodeLabel(connectUser.getProfileImage()) + "希望与您心心相连");
                    break;
            }
        }
    }

    /**
     * Shows the email field as the message with a single "知道了" detail button. Both it and the
     * login-again button only close the dialog.
     */
    private void showOneButtonState() {
        agreeIntroText.setText("心连心防护，安全防护你我TA！");
        tipsText.setText(connectUser.getEmail());
        buttonState.setVisibility(View.GONE);
        allButtons.setVisibility(View.VISIBLE);
        detailButton.setText("知道了");
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        loginAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    /**
     * Builds the request with ConnectRequests.buildFollowStatusRequest and posts it as JSON. On
     * success the status is written into connectUser's phone field, a response log with 1 is sent
     * and the user is posted on the event bus. On failure the stack trace is printed and nothing
     * else changes. At the call sites the phone parameter receives the user name.
     */
    public void requestConnect(final String phone, String nickname, final String status) {
        String request = ConnectRequests.buildFollowStatusRequest(phone, nickname, status);
        HttpClient.postJson(request, new TaskCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                Event event = new Event("heart_connect_success");
                // The field must still be set when the response arrives; both callers check it
                // before calling.
                connectUser.setUserPhone(status);
                event.setData(connectUser);
                HeartLinkStatusStore.getInstance().sendResponseLog(connectUser, 1);
                EventBus.getInstance().post(event);
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
            }
        }, null);
    }

    @Override
    public void onBackPressed() {
        //返回键无效
    }


    /**
     * Returns "" for null or empty input. Otherwise it looks the value up in ConnectSettingStore
     * and returns the stored setting, unless that setting is "陌生号码", in which case the raw value
     * is kept. For example, a number with a saved setting yields that setting, and an unknown
     * number yields the number itself.
     */
    private String decodeName(String original) {
        if (!TextUtils.isEmpty(original)) {
            String setting = ConnectSettingStore.getConnectSetting(original);
            if (!"陌生号码".equals(setting)) {
                original = ConnectSettingStore.getConnectSetting(original);
            }
        } else {
            original = "";
        }
        return original;
    }

    /**
     * Same rules as decodeName, applied to the profile-image value used by case 26.
     */
    private String decodeLabel(String original) {
        if (!TextUtils.isEmpty(original)) {
            String setting = ConnectSettingStore.getConnectSetting(original);
            if (!"陌生号码".equals(setting)) {
                original = ConnectSettingStore.getConnectSetting(original);
            }
        } else {
            original = "";
        }
        return original;
    }

    @Nullable
    private String formatDuration(long time) {
        String stringTime = null;
        if (time > 0) {
            long hour = time / 60 / 60 ;
            long minute = (time - hour * 60 * 60) /60 ;
            long second = time - hour*60*60 - minute*60 ;
            // Starting from "" when the seconds are zero lets the minute and hour prefixes build
            // on an empty tail.
            stringTime = second > 0 ? second + "秒" : "";
            if (minute > 0) {
                stringTime = minute + "分" + stringTime;
            }
            if (hour > 0) {
                stringTime = hour + "小时" + stringTime ;
            }
        }
        return stringTime;
    }
}
