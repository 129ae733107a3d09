/*
 * Keeps at most capacity items in first-in-first-out order and drops the oldest to admit a new
 * one. Every access locks the internal list, and clone copies that list under the same lock into
 * an independent queue.
 */
package com.soldabex.safe.sdk.internal;

import java.util.LinkedList;

final class BoundedQueue<T> implements Cloneable{
    private final LinkedList<T> items;
    private int capacity;

    public BoundedQueue(final int capacity) {
        this.items = new LinkedList<>();
        this.capacity = capacity;
    }

    private BoundedQueue(final LinkedList<T> items, final int capacity) {
        this.items = items;
        this.capacity = capacity;
    }


    /**
     * Null items are rejected. With capacity 3 holding a, b, c, offer(d) polls a and leaves b, c,
     * d. With capacity 0 nothing is ever accepted, because the poll finds nothing to remove.
     */
    public boolean offer(final T item) {
        boolean added = false;
        synchronized (items) {
            // When full, the oldest item is dropped to make room.
            if (item != null
                    && (items.size() != capacity || poll() != null)) {
                added = items.add(item);
            }
            return added;
        }
    }

    public T poll() {

        synchronized (items) {
            if (items.size() > 0) {
                return items.removeFirst();
            }
            return null;
        }
    }

    public int size() {
        synchronized (items) {
            return this.items.size();
        }
    }

    @Override
    public synchronized Object clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        LinkedList<T> list;
        synchronized (items) {
            // LinkedList.clone is shallow, so the copy shares the elements but not the list.
            list = (LinkedList<T>) items.clone();
        }
        return new BoundedQueue<T>(list, capacity);
    }
}
