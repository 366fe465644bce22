/*
 * Ties callbacks and local broadcasts to an activity's life: a callback made by newCallback is
 * called on the main thread and only while its activity is alive; a receiver registered with
 * registerLocalReceiver is dropped when its activity is destroyed.
 */
package com.alibaba.doraemon.eventbus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public interface EventButler {
    <T> T newCallback(T callback, Class<T> callbackType, Activity activity);

    void registerLocalReceiver(BroadcastReceiver receiver, Activity activity, IntentFilter filter);
}
