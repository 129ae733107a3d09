package com.soldabex.safe.common.activity;

import android.content.Intent;

/**
 * StandardActivity declared singleTop: a new intent for the top instance replaces its fragment.
 */
public class SingleTopActivity extends StandardActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showFragment(intent);
        setupToolbar();
    }
}
