/*
 * Runs repeated classic Bluetooth discovery and delivers found devices to a DeviceFoundListener,
 * either as each one arrives or in batches on a timer. The receiver turns ACTION_FOUND broadcasts
 * into BluetoothDeviceMirror objects carrying their RSSI and hands them to a main-looper
 * DiscoveryHandler, which dedupes them by deviceId plus type and decides what each flush sends.
 * When a discovery cycle finishes the receiver restarts it and re-registers, so scanning goes on
 * until stopScan or destroy. init must precede startScan, which resets the collected devices and
 * applies the interval and flush mode.
 */
package com.alibaba.android.dingtalk.common.device.bluetooth.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import taurus.BluetoothLifecycle;
import taurus.DeviceFoundListener;
import taurus.TagLogger;

public class BluetoothDiscoveryReceiver extends BroadcastReceiver implements BluetoothLifecycle {
    private static final String LOG_TAG = "Bluetooth#BluetoothDiscoveryReceiver";

    /**
     * Holds two views of the scan: devicesByKey has every device seen since the last clearDevices,
     * pendingDevices the ones queued for delivery.
     */
    static class DiscoveryHandler extends Handler {
        private static final int MSG_FLUSH = 1;
        private List<BluetoothDeviceMirror> pendingDevices = new ArrayList<>();
        private Map<String, BluetoothDeviceMirror> devicesByKey = new ArrayMap<>();

        private DeviceFoundListener listener;

        /**
         * Flush interval in milliseconds; 0 means delivering on every found device instead of on a
         * timer.
         */
        private int interval;
        /**
         * When true, every flush sends all devices seen so far, not just new ones.
         */
        private boolean flushAll;

        DiscoveryHandler(Looper looper) {
            super(looper);
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setFlushAll(boolean flushAll) {
            this.flushAll = flushAll;
        }

        void addDevice(BluetoothDeviceMirror device) {
            if (device == null) {
                return;
            }
            // Joining deviceId and type makes the same device with a different type a separate
            // entry; a repeated key keeps the first stored mirror, so its RSSI is not updated in
            // the map.
            String key = device.deviceId + device.type;
            if (!devicesByKey.containsKey(key)) {
                pendingDevices.add(device);
                devicesByKey.put(key, device);
            } else {
                if (flushAll) {
                    if (!pendingDevices.contains(device)) {
                        pendingDevices.add(device);
                    }
                }
            }
        }

        void setListener(DeviceFoundListener listener) {
            this.listener = listener;
        }

        void flush(boolean isTimer) {
            // With an interval set, only the timer triggers a flush
            if (this.interval != 0 && !isTimer) {
                return;
            }
            if (listener == null) {
                return;
            }
            if (pendingDevices.isEmpty() && devicesByKey.isEmpty()) {
                return;
            }

            List<BluetoothDeviceMirror> devices = new ArrayList<>();
            // With interval 0 and flushAll false, finding A then B delivers [A] and then [B]; with
            // flushAll true it delivers [A] and then [A, B], and pendingDevices is not cleared.
            if (flushAll) {
                devices.addAll(devicesByKey.values());
            } else {
                devices.addAll(pendingDevices);
                pendingDevices.clear();
            }

            // This list can be empty when every known device was already delivered, so the
            // listener is never called with an empty list.
            if (devices.isEmpty()) {
                return;
            }
            TagLogger.logMessage(LOG_TAG, "flush data:" + devices.size());
            listener.onDeviceFound(devices);
        }

        /**
         * handleMessage re-arms this after each flush, giving a repeating timer: with interval
         * 2000 a flush runs about every 2 seconds until cancelFlush removes the pending message.
         */
        private void scheduleFlush() {
            if (interval == 0) {
                // no need cache if interval zero
                return;
            }
            sendEmptyMessageDelayed(MSG_FLUSH, interval);
        }

        private void cancelFlush() {
            removeMessages(MSG_FLUSH);
        }

        public void clearDevices() {
            if (!devicesByKey.isEmpty()) {
                devicesByKey.clear();
            }
            if (!pendingDevices.isEmpty()) {
                pendingDevices.clear();
            }
        }

        public Collection<BluetoothDeviceMirror> getDevices() {
            // Returns the map's values view, not a copy, so it reflects later additions and
            // clears.
            return devicesByKey.values();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FLUSH:
                    flush(true);
                    scheduleFlush();
                    break;
                default:
                    break;
            }
        }
    }

    private Context context;
    private BluetoothAdapter adapter;
    private DiscoveryHandler handler;
    private DeviceFoundListener listener;
    private volatile boolean registered;

    @Override
    public void init(Context context) {
        this.context = context;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        // The main looper means timer flushes and their listener calls run on the main thread
        // whatever thread calls init.
        this.handler = new DiscoveryHandler(Looper.getMainLooper());
    }

    public void setListener(DeviceFoundListener listener) {
        this.listener = listener;
    }

    public void startScan(boolean isFlushAll, int interval) {
        if (this.context == null) {
            return;
        }
        // Clearing drops the previous scan's devices, and stopScan cancels any flush message still
        // pending, so after scheduleFlush only one timer runs.
        handler.clearDevices();
        handler.setInterval(interval);
        handler.setFlushAll(isFlushAll);
        handler.setListener(listener);
        stopScan();
        registerReceiverInner();
        handler.scheduleFlush();
    }

    private void registerReceiverInner() {
        TagLogger.logMessage(LOG_TAG, "registerReceiverInner");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.context.registerReceiver(this, filter);
        this.registered = true;
    }

    public Collection<BluetoothDeviceMirror> getDevices() {
        return handler.getDevices();
    }

    public void stopScan() {
        TagLogger.logMessage(LOG_TAG, "unregisterReceiver");
        unregisterInner();
        handler.cancelFlush();
    }

    private void unregisterInner() {
        if (!registered) {
            return;
        }
        this.context.unregisterReceiver(this);
        this.registered = false;
    }

    @Override
    public void destroy() {
        stopScan();
        this.context = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                TagLogger.logMessage(LOG_TAG, "start discovery");
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                TagLogger.logMessage(LOG_TAG, "finish discovery");

                // restart
                adapter.cancelDiscovery();
                // Cancelling before starting makes discovery begin a new cycle as soon as one
                // ends, so devices keep being reported until stopScan.
                adapter.startDiscovery();
                unregisterInner();
                registerReceiverInner();
                break;
            case BluetoothDevice.ACTION_FOUND:
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }
                BluetoothDeviceMirror mirror = BluetoothDeviceMirror.createMirror(device);
                // Missing extras give an RSSI of 0, and Bundle.getShort also returns 0 when the
                // key is absent.
                mirror.RSSI = intent.getExtras() != null ?
                        intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI) : 0;
                handler.addDevice(mirror);
                // Passing false delivers immediately only when no interval is set; with an
                // interval the timer does the delivery.
                handler.flush(false);
                break;
            default:
                break;
        }
    }
}
