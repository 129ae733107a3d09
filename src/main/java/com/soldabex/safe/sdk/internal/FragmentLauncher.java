/*
 * Builds intents that open a fragment class inside one of three shared host activities, chosen by
 * the launch flag. The fragment class and an optional bundle travel as the extras main_fragment
 * and main_bundle, and the intent is built with the SDK core's context.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soldabex.safe.common.activity.NewTaskActivity;
import com.soldabex.safe.common.activity.SingleTopActivity;
import com.soldabex.safe.common.activity.StandardActivity;

/**
 * 可以使用此类 调用其委托Fragment BaseToolbarFragment
 *
 */
@SuppressWarnings("unused")
public final class FragmentLauncher {

    public static Intent createIntent(Class<? extends BaseToolbarFragment> caller) {
        return createIntent(caller, null);
    }

    public static Intent createIntent(Class<? extends BaseToolbarFragment> caller,
            Bundle bundle) {
        return createIntent(caller,bundle,0);
    }

    /**
     * The flag must equal FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_SINGLE_TOP exactly to pick those
     * hosts. Any other value, including both flags combined, picks StandardActivity. A null caller
     * returns null.
     */
    public static Intent createIntent(Class<? extends BaseToolbarFragment> caller,
            Bundle bundle,int flag) {
        Intent intent = null;
        if (caller != null) {
            if (flag == Intent.FLAG_ACTIVITY_NEW_TASK) {
               intent = new Intent (SdkCore.getInstance().getContext(), NewTaskActivity.class);
            } else if (flag == Intent.FLAG_ACTIVITY_SINGLE_TOP) {
                intent = new Intent (SdkCore.getInstance().getContext(), SingleTopActivity.class);
            } else {
                intent = new Intent (SdkCore.getInstance().getContext(),StandardActivity.class);
            }
            intent.setFlags(flag);
            intent.putExtra("main_bundle", bundle);
            intent.putExtra("main_fragment", caller);
        }
        return intent;
    }

    /**
     * Uses flag 0, so the fragment opens in StandardActivity. A null context or a null caller does
     * nothing.
     */
    public static void launch(Context context, Class<? extends BaseToolbarFragment> caller) {
        if (context != null && caller != null) {
            context.startActivity(createIntent(caller));
        }
    }
}
