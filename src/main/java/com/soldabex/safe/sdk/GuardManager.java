/*
 * Static entry point that forwards to GuardManagerImpl. setup hands over the context, and
 * getInstance returns the implementation as IGuardManager.
 */
package com.soldabex.safe.sdk;

import android.content.Context;

import com.soldabex.safe.sdk.interfaces.IGuardManager;
import com.soldabex.safe.sdk.internal.GuardManagerImpl;

public class GuardManager {

    public static void setup(Context context) {
        GuardManagerImpl.init(context);
    }

    public static IGuardManager getInstance() {
        return GuardManagerImpl.getInstance();
    }

}
