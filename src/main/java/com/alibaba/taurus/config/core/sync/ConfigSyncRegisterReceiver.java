/*
 * Waits for the local "ImInitFinish" broadcast that ConfigDataCenter registers it for when the IM
 * service was not ready at start, then registers the config listeners with the IM service.
 */
package com.alibaba.taurus.config.core.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import taurus.ConfigDataCenter;

public class ConfigSyncRegisterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"ImInitFinish".equals(intent.getAction())) {
            return;
        }
        // unregisterImListeners removes and registers the listeners again, so a repeated
        // broadcast leaves one registration.
        ConfigDataCenter.getInstance().unregisterImListeners();
    }
}
