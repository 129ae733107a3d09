/*
 * Shows an intro screen titled from the "toolbar_name" extra. Tapping its image opens
 * SubmitHeartConnectActivity for a first-time registration, or calls login otherwise, and closes
 * this screen either way.
 */
package com.soldabex.safe.module.heartconnect.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldabex.safe.component.ui.ToolBar;
import com.soldabex.safe.sdk.internal.SkinnedActivity;
import com.soldabex.safe.sdk.internal.UserSession;
import com.soldabex.safe.sdk.internal.SdkCore;
import com.soldabex.safe.sdk.internal.SkinResourceProvider;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class InitDateActivity extends SkinnedActivity {

    private ToolBar toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SkinResourceProvider resources = SdkCore.getInstance().getStorage();
        setContentView(resources.getLayoutId("init_date_layout"));
        toolBar = (ToolBar) findViewById(resources.getId("toolbar_connect_initdata"));
        toolBar.setOnToolBarClickListener(new ToolBar.OnToolBarClickListener() {
            @Override
            public void onBackClick() {
                // Runs the listener's default back handling, then closes this screen.
                super.onBackClick();
                finish();
            }
        });
        // The title also serves as the user nickname passed on below, so it is null if the extra
        // is missing.
        final String title = getIntent().getStringExtra("toolbar_name");
        toolBar.setTitle(title);
        findViewById(resources.getId("iv_init_view")).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // First-time registrants go to the submit screen, with the initDataTag extra
                // forwarded and the title passed as userNick.
                if (UserSession.getInstance().isFirstRegister()) {
                    Intent intent = new Intent(getApplicationContext(), SubmitHeartConnectActivity.class);
                    intent.putExtra("initDataTag", getIntent().getStringExtra("initDataTag"));
                    intent.putExtra("userNick", title);
                    startActivity(intent);
                } else {
                    login(title);
                }
                // Finishes in both branches, so pressing back does not return to this intro.
                finish();
            }
        });
    }

    private void login(final String userNick) {
    }
}
