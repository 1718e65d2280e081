/*
 * Relays event strings to every registered ActivateObserver. Observers live in one static list
 * shared by all callers and are added and removed through static methods. notifyObservers, called
 * on the single instance, calls onChanged on each observer in the order they were added, on the
 * caller's thread.
 */
package com.baidu.iov.dueros.activate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivateNotifier {
    private static final ActivateNotifier INSTANCE = new ActivateNotifier();
    /**
     * The copy-on-write list lets an observer add or remove observers from inside onChanged
     * without breaking the loop, which sees the list as it was when it began. Adding an observer
     * twice notifies it twice, and remove takes out one occurrence.
     */
    private static final List<ActivateObserver> OBSERVERS = new CopyOnWriteArrayList<>();

    private ActivateNotifier() {
    }

    public static ActivateNotifier getInstance() {
        return INSTANCE;
    }

    public static void addObserver(ActivateObserver observer) {
        OBSERVERS.add(observer);
    }

    public static void removeObserver(ActivateObserver observer) {
        OBSERVERS.remove(observer);
    }

    public void notifyObservers(String event) {
        for (ActivateObserver observer : OBSERVERS) {
            observer.onChanged(event);
        }
    }
}
