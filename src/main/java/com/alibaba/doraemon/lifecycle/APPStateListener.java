/*
 * Told when the whole app goes to the background (its last activity stops) and when it comes
 * back to the foreground.
 */
package com.alibaba.doraemon.lifecycle;

public interface APPStateListener {
    void onEnterForeground();

    void onEnterBackground();
}
