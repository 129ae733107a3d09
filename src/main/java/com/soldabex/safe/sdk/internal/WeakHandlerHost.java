package com.soldabex.safe.sdk.internal;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base for hosts whose handler and runnables reach their targets only through weak references.
 */
abstract class WeakHandlerHost {

    private Lock lock = new ReentrantLock();
    private Handler.Callback callback;
    private WeakCallbackHandler weakHandler;
    /**
     * Head node with no runnable. It shares the host's lock with every node.
     */
    private final ListNode node = new ListNode(lock, null);

    protected void setCallback(Handler.Callback callback) {
        // This strong field is what keeps the callback reachable. The handler holds it only
        // weakly, so once it is cleared, messages are ignored.
        this.callback = callback;

        WeakReference<Handler.Callback> ref = new WeakReference<>(this.callback);
        weakHandler = new WeakCallbackHandler(ref);
    }

    /**
     * Doubly linked node. Linking changes go through the shared lock.
     */
    static final class ListNode {
        ListNode prev;
        ListNode next;
        final Runnable runnable;
        Lock lock;
        final WeakRunnable wrapper;

        public ListNode(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            // The wrapper holds the runnable and this node weakly, so the node's runnable field is
            // what keeps the task alive.
            this.wrapper = new WeakRunnable(
                    new WeakReference<>(runnable),
                    new WeakReference<>(this)
            );
        }

        /**
         * Unlinks this node and clears its links. A second call changes nothing and still returns
         * the wrapper.
         */
        public WeakRunnable detach() {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = prev;
                }

                if (prev != null) {
                    prev.next = next;
                }

                next = null;
                prev = null;
            } finally {
                lock.unlock();
            }
            return wrapper;
        }
    }

    static final class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<ListNode> nodeRef;

        WeakRunnable(WeakReference<Runnable> r, WeakReference<ListNode> n) {
            runnableRef = r;
            nodeRef = n;
        }

        @Override
        public void run() {
            Runnable r = runnableRef.get();
            ListNode node = nodeRef.get();

            // Detaches the node before the task runs. Either reference may already be cleared, and
            // that step is then skipped.
            if (node != null) {
                node.detach();
            }

            if (r != null) {
                r.run();
            }
        }
    }

    static final class WeakCallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> callbackRef;

        WeakCallbackHandler(WeakReference<Handler.Callback> ref) {
            callbackRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef == null) return;
            Handler.Callback c = callbackRef.get();
            if (c == null) return;
            c.handleMessage(msg);
        }

    }
}
