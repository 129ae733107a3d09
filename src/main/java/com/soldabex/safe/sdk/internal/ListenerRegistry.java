/*
 * Keeps one process-wide list of Listener callbacks and calls each of them, in the order they were
 * added, when notifyListeners runs.
 */
package com.soldabex.safe.sdk.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听器注册表。
 */
public final class ListenerRegistry {

    /**
     * 监听者。
     */
    private final List<Listener> listeners = new ArrayList<Listener>(8);

    /**
     * 获取监听者注册表的一个实例。
     * @return 监听者注册表。
     */
    public static ListenerRegistry getInstance(){
        // The holder class defers creating the instance until the first call.
        return ListenerRegistryHolder.INSTANCE;
    }

    /**
     * 构造监听者注册表。
     */
    private ListenerRegistry(){}

    /**
     * 添加监听者。
     * @param listener 监听者。
     */
    public void addListener(Listener listener) {
        // Null listeners, and listeners already present by equals, are ignored.
        if(listener != null && !listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    /**
     * 通知监听者发生改变。
     */
    public void notifyListeners(){
        // Looping over a copied array lets a callback add listeners without disturbing this loop.
        Listener[] array = new Listener[listeners.size()];
        listeners.toArray(array);
        for(Listener l : array){
            l.onChanged();
        }
    }

    /**
     * 监听者注册表实例。
     */
    static final class ListenerRegistryHolder {
        private static final ListenerRegistry INSTANCE = new ListenerRegistry();
    }
}
