/*
 * Turns system ACL connect and disconnect broadcasts into ConnectionChangeListener calls carrying
 * the device address and a connected flag. init supplies the context and setListener the listener;
 * register needs both and does nothing otherwise. On API 18 and above only classic devices are
 * reported, and destroy just unregisters.
 */
package com.alibaba.android.dingtalk.common.device.bluetooth.bt;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import taurus.BluetoothLifecycle;
import taurus.ConnectionChangeListener;
import taurus.TagLogger;

public class BluetoothConnectionReceiver extends BroadcastReceiver implements BluetoothLifecycle {
    private static final String LOG_TAG = "Bluetooth#BluetoothConnectionReceiver";

    private Context context;
    private ConnectionChangeListener listener;
    private volatile boolean registered;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    public void setListener(ConnectionChangeListener listener) {
        this.listener = listener;
    }

    public void register() {
        if (this.context == null || this.listener == null) {
            return;
        }

        // Unregistering first keeps repeated register calls from registering the receiver twice.
        unregister();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        this.context.registerReceiver(this, filter);
        this.registered = true;
    }

    public void unregister() {
        if (!registered || this.context == null) {
            return;
        }
        this.context.unregisterReceiver(this);
        this.registered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)
                && !BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            return;
        }
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            return;
        }
        // getType exists only from API 18, so on older versions every device passes; from API 18
        // on, LE, dual-mode and unknown-type devices are dropped before the listener sees them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && device.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            TagLogger.logMessage(LOG_TAG, "intercept bluetooth type except classic.");
            return;
        }

        // The default branch cannot be reached after the action filter above, so one of the two
        // cases always sets isConnected.
        boolean isConnected = false;

        switch (action) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                isConnected = true;
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                isConnected = false;
                break;
            default:
                break;
        }
        TagLogger.logMessage(LOG_TAG, "address:" + device.getAddress() +"; isConnected:"  + isConnected);
        // The listener is checked again here because setListener can replace it with null after
        // registration.
        if (listener == null) {
            return;
        }
        listener.onConnectionChanged(device.getAddress(), isConnected);
    }

    @Override
    public void destroy() {
        unregister();
    }
}
