/*
 * Singleton registry of skin observers held through weak references, so registering does not keep
 * an observer alive. Add and remove synchronize on the instance, and removal also purges entries
 * whose observer has been collected.
 */
package com.soldabex.safe.sdk.internal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤观察者注册表
 */
public final class SkinObservable {

    private List<WeakReference<SkinObserver>> observers = new ArrayList<>();

    private SkinObservable() {
    }

    public static SkinObservable getInstance() {
        return Holder.INSTANCE;
    }

    static final class Holder {
        private static SkinObservable INSTANCE = new SkinObservable();
    }

    public void addObserver(SkinObserver observer) {
        if (observer == null) {
            // Null is rejected before locking, so no empty reference is ever stored.
            throw new NullPointerException("observer == null!");
        }

        synchronized (this) {
            WeakReference<SkinObserver> reference = new WeakReference<>(observer);
            observers.add(reference);
        }
    }

    public synchronized void removeObserver(SkinObserver observer) {
        // Scanning from the end lets remove(i) shift only entries already visited; with 3 entries
        // it checks 2, then 1, then 0. Every match is removed, so duplicate registrations are all
        // cleared.
        int length = observers.size() - 1;
        for (int i = length; i >= 0; i--) {
            WeakReference<SkinObserver> reference = observers.get(i);
            if (reference.get() == null || observer == reference.get()) {
                observers.remove(i);
            }
        }
    }

}
