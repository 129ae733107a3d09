package com.soldabex.safe.common.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.soldabex.safe.sdk.internal.BaseToolbarFragment;

/**
 * Host of a BaseToolbarFragment: the fragment class comes in the "main_fragment" extra and its
 * arguments in "main_bundle" (see FragmentLauncher). The toolbar above it is drawn from the
 * fragment's hooks: visibility, colour, title, back, left/right icons (onRefresh) and the more
 * icon (onNavigationClicked); key events go to the fragment first.
 */
public class StandardActivity extends FragmentActivity {

    private static final int CONTAINER_ID = 0x7f5a0001;

    private BaseToolbarFragment fragment;
    private LinearLayout toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new LinearLayout(this);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (savedInstanceState == null) {
            showFragment(getIntent());
        } else {
            fragment = (BaseToolbarFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        }
        setupToolbar();
    }

    /**
     * Creates the fragment named by the intent and puts it in the container, replacing any
     * earlier one.
     */
    @SuppressWarnings("unchecked")
    protected void showFragment(Intent intent) {
        Class<? extends BaseToolbarFragment> clazz =
                (Class<? extends BaseToolbarFragment>) intent.getSerializableExtra("main_fragment");
        if (clazz == null) {
            finish();
            return;
        }
        try {
            fragment = clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("create fragment error!", e);
        }
        fragment.setArguments(intent.getBundleExtra("main_bundle"));
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commitNow();
    }

    protected void setupToolbar() {
        toolbar.removeAllViews();
        if (fragment == null || !fragment.isToolbarVisible()) {
            toolbar.setVisibility(View.GONE);
            return;
        }
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(fragment.getToolbarColor());

        if (fragment.isBackVisible()) {
            TextView back = new TextView(this);
            back.setText("返回");
            back.setTextColor(0xFFFFFFFF);
            back.setGravity(Gravity.CENTER);
            back.setPadding(dp(12), 0, dp(12), 0);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    fragment.finishActivity();
                }
            });
            toolbar.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        addIcon(fragment.getLeftIcon(), "帮助", false);

        TextView title = new TextView(this);
        title.setText(fragment.getTitle());
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        toolbar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        addIcon(fragment.getRightIcon(), "刷新", false);
        if (fragment.hasToolbarMenu()) {
            addIcon(fragment.getMoreIcon(), "更多", true);
        }
    }

    /**
     * A null icon adds nothing. The more icon calls onNavigationClicked, the others onRefresh.
     */
    private void addIcon(Drawable icon, String description, final boolean more) {
        if (icon == null) {
            return;
        }
        ImageView view = new ImageView(this);
        view.setImageDrawable(icon);
        view.setContentDescription(description);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setPadding(dp(10), dp(10), dp(10), dp(10));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (more) {
                    fragment.onNavigationClicked(v);
                } else {
                    fragment.onRefresh();
                }
            }
        });
        toolbar.addView(view, new LinearLayout.LayoutParams(dp(48), LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public BaseToolbarFragment getFragment() {
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fragment != null && fragment.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (fragment != null && fragment.handleKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
