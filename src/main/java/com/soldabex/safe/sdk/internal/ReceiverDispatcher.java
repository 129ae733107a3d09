/*
 * Singleton that holds two lists of action handlers and walks them when broadcasts arrive.
 * dispatch walks the first list for whichever receiver passes itself in as owner. The internal
 * amsReceiver logs each action and walks the second list through dispatchSecondary. Both passes
 * first copy the list into an array, so handlers added or removed during a pass do not change it.
 * Both stop early once an ordered broadcast has been aborted.
 */
package com.soldabex.safe.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public final class ReceiverDispatcher {
    private final List<ActionHandler> receiverHandlers;
    private final List<ActionHandler> secondaryHandlers;
    private final BroadcastReceiver amsReceiver;
    private Comparator<ActionHandler> priorityComparator;

    private ReceiverDispatcher() {
        // Vector synchronizes each call, so the lists can be changed from more than one thread; 8
        // is only the initial capacity.
        this.receiverHandlers = new Vector(8);
        this.secondaryHandlers = new Vector(8);
        this.amsReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                Logger.logVerbose("BroadcastReceiver", "AMS action:" + intent.getAction());
                ReceiverDispatcher.this.dispatchSecondary(this, context, intent);
            }
        };
        // Sorts ascending by priority: priorities 2 and 5 give 2 - 5 = -3, so the first handler
        // comes first; a null on either side compares equal.
        this.priorityComparator = new Comparator<ActionHandler>() {
            public int compare(ActionHandler lhs, ActionHandler rhs) {
                return this.comparePriority(lhs, rhs);
            }

            public int comparePriority(ActionHandler lhs, ActionHandler rhs) {
                return  lhs != null && rhs != null ? lhs.getPriority() - rhs.getPriority() : 0;
            }
        };
    }

    public void dispatch(BroadcastReceiver owner, Context context, Intent intent) {
        String action = intent.getAction();
        // Works on an array copy so the loop is not affected by list changes made while it runs.
        ActionHandler[] handlers = new ActionHandler[this.receiverHandlers.size()];
        this.receiverHandlers.toArray(handlers);
        ActionHandler[] snapshot = handlers;
        int count = handlers.length;

        for(int index = 0; index < count; ++index) {
            ActionHandler handler = snapshot[index];
            // Checked before every handler, so an abort made while one handler runs skips all
            // later ones; unordered broadcasts never end the loop here.
            if(owner.isOrderedBroadcast() && owner.getAbortBroadcast()) {
                break;
            }

            String[] actions = handler.getActions();
            // Skips handlers whose action array EmptyUtils reports as empty.
            if (!EmptyUtils.isArrayEmpty(actions)) {
                String[] actionList = actions;
                int actionCount = actions.length;

                // Loop with no body: it ends at the first entry equal to the intent's action, or
                // after the last entry; equals is called on each entry, so entries must not be
                // null.
                for(int actionIndex = 0; actionIndex < actionCount && !actionList[actionIndex].equals(action); ++actionIndex) {
                }
            }
        }

    }

    private void dispatchSecondary(BroadcastReceiver owner, Context context, Intent intent) {
        String action = intent.getAction();
        ActionHandler[] handlers = new ActionHandler[this.secondaryHandlers.size()];
        this.secondaryHandlers.toArray(handlers);
        ActionHandler[] snapshot = handlers;
        int count = handlers.length;

        for (int index = 0; index < count; ++index) {
            ActionHandler handler = snapshot[index];
            if (owner.isOrderedBroadcast() && owner.getAbortBroadcast()) {
                break;
            }

            String[] actions = handler.getActions();
            if (!EmptyUtils.isArrayEmpty(actions)) {
                String[] actionList = actions;
                int actionCount = actions.length;

                for (int actionIndex = 0; actionIndex < actionCount && !actionList[actionIndex].equals(action); ++actionIndex) {
                }
            }
        }
    }

    public static ReceiverDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The nested holder class is initialized by the JVM only on first getInstance, so the single
     * instance is built lazily and once.
     */
    static final class InstanceHolder {
        private static final ReceiverDispatcher INSTANCE = new ReceiverDispatcher();

        private InstanceHolder() {
        }
    }
}
