/*
 * Intercepts delivery of the headset connection-state broadcast so the device extra can be cleared
 * while the sandbox is not trusted. hookReceiver gets the filter and receiver interface at
 * registration, reads the receiver's dispatcher through reflection and swaps the dispatcher's
 * receiver for a ReceiverProxy. From then on each performReceive reaches the proxy first, which
 * runs filterBluetoothExtras and forwards the call to the wrapped object by reflection.
 */
package com.zenraria.sandbox.jni;

import android.bluetooth.BluetoothDevice;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IInterface;

import java.lang.ref.WeakReference;

import sxsgsdk.Reflect;
import sxsgsdk.SandboxState;

public class BluetoothReceiverHook {
    /**
     * Set once in the static block: 2 and 3 on API 15 or later, 1 and 2 before it.
     */
    public final static int apiFlagLow;
    public final static int apiFlagHigh;

    static {
        apiFlagLow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? 2 : 1;
        apiFlagHigh = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? 3 : 2;
    }

    /**
     * Returns null and leaves registration alone when the receiver is already a ReceiverProxy (so
     * nothing is wrapped twice), when the filter lacks the headset action, or when the binder is
     * null; a reflection failure is printed and also yields null.
     */
    public static IIntentReceiver hookReceiver(IntentFilter filter, IInterface iReceiver) {
        if(ReceiverProxy.class.isInstance(iReceiver)){
            return null;
        }
        if (!isBluetoothFilter(filter)) {
            return null;
        }
        if (iReceiver.asBinder() == null) {
            return null;
        }
        try {
            WeakReference dispatcher = (WeakReference) Reflect.of(iReceiver).field("mDispatcher").get();
            if (dispatcher != null) {
                ReceiverProxy receiverProxy = new ReceiverProxy(iReceiver);
                // The dispatcher's mIIntentReceiver now points at the proxy, which keeps the
                // original as target.
                Reflect.of(dispatcher.get()).set("mIIntentReceiver", receiverProxy);
                return receiverProxy;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isBluetoothFilter(IntentFilter filter) {
        if (filter == null) {
            return false;
        }
        boolean isBlueToothFilter = false;
        if (filter.hasAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
            isBlueToothFilter = true;
        }
        return isBlueToothFilter;
    }

    public static class ReceiverProxy extends IIntentReceiver.Stub {
        IInterface target;

        ReceiverProxy(IInterface target) {
            this.target = target;
        }

        private void filterBluetoothExtras(Intent intent) {
            String action = intent.getAction();
            // 非受信状态下，移除广播中的蓝牙设备信息
            if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                // The device entry is set to null in the intent's extras only when
                // SandboxState reports the sandbox as not trusted.
                if (!SandboxState.isTrusted()) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        extras.putParcelable(BluetoothDevice.EXTRA_DEVICE, null);
                        intent.replaceExtras(extras);
                    }
                }
            }
        }

        @Override
        public void performReceive(Intent intent, int resultCode, String data, Bundle extras, boolean ordered, boolean sticky, int sendingUser) {
            filterBluetoothExtras(intent);
            try {
                // Above API 16 performReceive takes a trailing sendingUser, so the seven-argument
                // form is used there and the six-argument form otherwise.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    Reflect.of(target).call("performReceive", intent, resultCode, data, extras, ordered, sticky, sendingUser);
                } else {
                    Reflect.of(target).call("performReceive", intent, resultCode, data, extras, ordered, sticky);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
