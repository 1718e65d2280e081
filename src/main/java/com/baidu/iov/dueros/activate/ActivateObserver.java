/*
 * Implemented by whatever must react to ActivateNotifier.notifyObservers; onChanged runs on the
 * notifying thread.
 */
package com.baidu.iov.dueros.activate;

/**
 * Hears the events that ActivateNotifier passes on, such as the clause agreed to.
 */
public interface ActivateObserver {
    void onChanged(String event);
}
