/*
 * Stand-in for the car platform's id watcher interface, which is not to be had here; the app
 * never calls it.
 */
package com.jallatec.sdk.device;

public interface IJallatecIdWatcher {
}
