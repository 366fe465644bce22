/*
 * Tells the call screen when a phone call starts or ends on the device, from the system's phone
 * state broadcasts: ringing or off-hook starts one (with TelephonyManager's call state), idle
 * after it ends it.
 */
package com.jalrovik.uisdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

public class PhoneCallManager {

    public interface Listener {
        void onPhoneCallStart(int state);

        void onPhoneCallStop();
    }

    private Listener listener;
    private boolean inPhoneCall;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                onStart(TelephonyManager.CALL_STATE_RINGING);
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                onStart(TelephonyManager.CALL_STATE_OFFHOOK);
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && inPhoneCall) {
                inPhoneCall = false;
                if (listener != null) {
                    listener.onPhoneCallStop();
                }
            }
        }
    };

    private void onStart(int state) {
        inPhoneCall = true;
        if (listener != null) {
            listener.onPhoneCallStart(state);
        }
    }

    public void register(Context context) {
        context.registerReceiver(receiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    public void unregister(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // never registered
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
