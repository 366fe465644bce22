/*
 * Told when the system asks the app to trim memory, with the ComponentCallbacks2 level.
 */
package com.alibaba.doraemon.lifecycle;

public interface MemStateListener {
    void onTrimMemory(int level);

    /** The system is low on memory; listeners that keep nothing to release may leave it out. */
    default void onLowMemory() {
    }
}
