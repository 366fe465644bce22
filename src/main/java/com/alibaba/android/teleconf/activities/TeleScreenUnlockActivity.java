/*
 * Keeps a screen open only while the device is locked. It closes itself on resume, or on the
 * ACTION_USER_PRESENT broadcast, once TeleConfHelper reports the screen unlocked. The receiver is
 * registered in onCreate and unregistered in onDestroy, so the two calls pair over the activity's
 * life.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import taurus.Logger3;
import taurus.TeleConfHelper;

public class TeleScreenUnlockActivity extends DingtalkBaseActivity {
    private static final String TAG = TeleScreenUnlockActivity.class.getSimpleName();

    private BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishIfNotUnlocked();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger3.log("tele_conf", TAG, "Screen Unlock Activity Create");
        super.onCreate(savedInstanceState);
        registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public void onResume() {
        super.onResume();
        finishIfNotUnlocked();
    }

    /**
     * Called from both the receiver and onResume, so an unlock that happens while the broadcast is
     * not delivered is still caught when the activity returns to the front.
     */
    private void finishIfNotUnlocked() {
        if (!TeleConfHelper.isScreenLocked(this)) {
            Logger3.log("tele_conf", TAG, "Screen Unlock Activity Finish");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(unlockReceiver);
    }
}
