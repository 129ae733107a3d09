/*
 * Drives a form screen built on SubmitHeartConnectView. onCreate reads the exclude list, nickname
 * and tag from the launching Intent, configures the view delegate, and mounts a RecommendFragment
 * that receives the exclude list. Clicks bound in bindEventListeners open an identity picker or
 * submit the form with the same exclude list, and picking a recommended contact shows a dialog
 * through the delegate. A result for request 544 copies the returned codeResult into the mobile
 * field, and onDestroy cancels any pending delegate request before the base teardown.
 */
package com.soldabex.safe.module.heartconnect.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.soldabex.safe.sdk.internal.SkinnedActivity;
import com.soldabex.safe.sdk.internal.ContactInfo;
import com.soldabex.safe.sdk.internal.RecommendFragment;
import com.soldabex.safe.sdk.internal.Presenter;
import com.soldabex.safe.sdk.internal.SdkCore;
import com.soldabex.safe.sdk.internal.SkinResourceProvider;
import com.soldabex.safe.sdk.internal.StatisticsEvent;
import com.soldabex.safe.sdk.internal.StubModelB;
import com.soldabex.safe.sdk.internal.SubmitHeartConnectView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class SubmitHeartConnectActivity extends SkinnedActivity<SubmitHeartConnectView, StubModelB> implements
        RecommendFragment.OnRecommendItemClick {

    /**
     * Replaced in onCreate by the exclude_data extra. getStringArrayListExtra returns null when
     * that extra is absent, so this empty list does not survive that case.
     */
    private ArrayList<String> excludeData = new ArrayList<>();

    private String userNick;
    private String initDataTag;

    @Override
    public StubModelB createModel() {
        return new StubModelB();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsEvent.HeartAddFriend.reportStatistics();
        excludeData = getIntent().getStringArrayListExtra("exclude_data");
        // start() puts neither userNick nor initDataTag, so after start() both are null. The tag
        // handed to setRequestTag is then null and the note stays unset.
        userNick = getIntent().getStringExtra("userNick");
        initDataTag = getIntent().getStringExtra("initDataTag");
        viewDelegate.setRequestTag(initDataTag);
        viewDelegate.init(this);
        if (!TextUtils.isEmpty(userNick)) {
            viewDelegate.setNote(userNick);
        }
        // The fragment goes into the container whose id the skin provider resolves for
        // layout_recommend. It gets the same exclude list that submit later receives.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(SdkCore.getInstance().getStorage().getId("layout_recommend"),
                        RecommendFragment.newInstance(excludeData))
                .commit();
    }

    @Override
    public Class<SubmitHeartConnectView> getDelegateClass() {
        return SubmitHeartConnectView.class;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets context be a non-Activity context such as the application
     * context. Only exclude_data is sent, so the nickname and tag extras stay unset.
     */
    public static void start(Context context, ArrayList<String> excludeData) {
        Intent intent = new Intent(context, SubmitHeartConnectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("exclude_data", excludeData);
        context.startActivity(intent);
    }

    @Override
    protected void bindEventListeners() {
        super.bindEventListeners();
        final SkinResourceProvider resources = SdkCore.getInstance().getStorage();
        // The three view ids are looked up by name both for binding and for matching inside
        // onClick, so all three names must exist in the skin resources.
        viewDelegate.bindClickListeners(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before the id is matched.
                VdsAgent.onClick(this, v);
                final int id = v.getId();
                if (id == resources.getId("tv_identify")) {
                    viewDelegate.showIdentityPicker();
                } else if (id == resources.getId("bt_submit_connect_data")) {
                    viewDelegate.submit(SubmitHeartConnectActivity.this, excludeData);
                } else if (id == resources.getId("iv_open_address_list")) {
                    // the address list button triggers no action here
                }
            }
        }, new int[]{resources.getId("tv_identify"),
                resources.getId("bt_submit_connect_data"),
                resources.getId("iv_open_address_list")});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 544 is handled. A missing codeResult extra leaves
        // the mobile field unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 544) {
            String phone = data.getStringExtra("codeResult");
            if (phone != null) {
                EditText mobile = (EditText) viewDelegate.findView(SdkCore.getInstance().getStorage().getId("et_connect_mobile"));
                mobile.setText(phone);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The delegate may be null here, so it is checked before its pending request is cancelled
        // and the base teardown runs.
        if (viewDelegate != null) {
            viewDelegate.cancelRequest();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(ContactInfo info) {
        // Items chosen in RecommendFragment arrive here through OnRecommendItemClick. The dialog
        // is shown only while a delegate exists.
        if (viewDelegate != null) {
            viewDelegate.showRecommendDialog(info);
        }
    }
}
