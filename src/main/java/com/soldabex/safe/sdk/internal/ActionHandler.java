/*
 * Base for handlers that list the intent actions they match, with priority defaulting to zero.
 */
package com.soldabex.safe.sdk.internal;

public abstract class ActionHandler {
    public ActionHandler() {
    }

    public abstract String[] getActions();

    public int getPriority() {
        return 0;
    }
}
