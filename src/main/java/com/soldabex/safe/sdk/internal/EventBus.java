/*
 * Singleton that delivers events by name to registered listeners, in order from highest to lowest
 * priority. For an async event, post starts a new thread per listener. Otherwise it follows the
 * event's ThreadMode: the posting thread, the main thread through SdkCore's handler, or a
 * background thread. Each dispatch walks a snapshot of the listener list and stops once the event
 * reports that it is cancelled.
 */
package com.soldabex.safe.sdk.internal;

import android.os.Looper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * 事件总线
 *
 */
public final class EventBus {

    /**
     * Vector synchronizes each add, remove and toArray, so registration from several threads does
     * not corrupt the list.
     */
    private final List<EventListener> listeners = new Vector<>(16);
    private Comparator<EventListener> comparator;

    private EventBus() {
        comparator = new Comparator() {
            public int compare(Object a, Object b) {
                return this.compareListeners((EventListener) a, (EventListener) b);
            }

            public int compareListeners(EventListener a, EventListener b) {
                // Returns b minus a, so higher priorities sort first. With a at priority 1 and b
                // at 5, the result is 5 - 1 = 4, which places a after b. A null on either side
                // compares equal.
                return a != null && b != null ? b.getPriority() - a.getPriority() : 0;
            }
        };
    }

    /**
     * 注册EventListener 对象
     *
     * @param listener the listener to be register
     */
    public void register(EventListener listener) {
        if (listener != null) {
            // Removing first keeps each listener in the list at most once. Collections.sort is
            // stable, so a re-registered listener moves behind others of equal priority.
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
            this.listeners.add(listener);
            Collections.sort(this.listeners, this.comparator);
        }
    }

    /**
     * 反注册EventListener 对象
     *
     * @param listener the listener to be unregister
     */
    public void unregister(EventListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * 发送event
     * 不同的线程模式会有不同的处理方式
     */
    public void post(final Event event) {
        if (event == null) {
            return;
        }
        String eventName = event.getName();
        if (eventName == null || eventName.length() == 0) {
            return;
        }
        if (event.isAsync()) {
            // Async events ignore the thread mode and the cancelled flag. Each matching listener
            // runs on its own new thread, so the order between listeners is not kept.
            Object[] array = listeners.toArray();
            int length = array.length;
            for (int i = 0; i < length; i++) {
                final EventListener listener = (EventListener) array[i];
                if (eventName.equals(listener.getEventName())) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onEvent(event);
                        }
                    }).start();
                }
            }
        } else {
            ThreadMode mode = event.getMode();
            switch (mode) {
                case PostThread:
                    dispatchToListeners(event);
                    break;
                case MainThread:
                    // On the main thread the event is dispatched directly; otherwise it is posted
                    // to SdkCore's handler and post returns at once.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        dispatchToListeners(event);
                    } else {
                        SdkCore.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                dispatchToListeners(event);
                            }
                        });
                    }
                    break;
                case BackgroundThread:
                    // BackgroundThread runs inline on any non-main thread and starts a new thread
                    // only when posted from the main thread.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        dispatchToListeners(event);
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                dispatchToListeners(event);
                            }
                        }).start();
                    }
                    break;
                default:
                    throw new IllegalStateException("Unknown EventMode!");
            }
        }

    }

    private void dispatchToListeners(Event event) {
        String eventName = event.getName();
        // Iterating a snapshot lets listeners register or unregister during dispatch without
        // affecting this pass.
        Object[] array = this.listeners.toArray();
        int length = array.length;
        for (int i = 0; i < length; i++) {
            Object element = array[i];
            // Checked before each listener, so a listener that cancels the event stops all later,
            // lower-priority ones.
            if (event.isCancelled()) {
                break;
            }
            EventListener listener = (EventListener) element;
            if (eventName.equals(listener.getEventName())) {
                listener.onEvent(event);
            }
        }
    }

    public static EventBus getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class creates the instance on the first getInstance call; class initialization
     * makes that lazy creation thread-safe.
     */
    static final class Holder {
        private static final EventBus INSTANCE = new EventBus();
    }

}
