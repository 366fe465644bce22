/*
 * Tracks the connection state of one BLE device and turns state changes into two side effects: a
 * connected/disconnected callback to the ConnectionStateObserver taken from ServiceRegistry, and a
 * log line with the connection duration when a connected link drops. updateState is the single
 * entry point, and setState forwards to it with status -1. connectTime is stamped on entering
 * STATE_CONNECTED and cleared by any state other than connected, disconnecting or disconnected, so
 * a connected-to-disconnected change, directly or through disconnecting, reports a duration.
 */
package com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.framwork;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.IntDef;

import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.ConnectionStateObserver;
import taurus.ServiceRegistry;
import taurus.TagLogger;

/**
 * Ble链接状态类
 *
 */
public class ConnectionState {
    private static final String LOG_TAG = "Bluetooth#ConnectionState";
    private BluetoothDevice device;
    @State
    private int state;
    private long connectTime;
    /**
     * Looked up once in the constructor and may be null, in which case notifications are skipped.
     */
    private ConnectionStateObserver listener;

    public ConnectionState(BluetoothDevice device) {
        this.device = device;
        this.connectTime = 0L;
        this.state = STATE_IDLE;
        this.listener = ServiceRegistry.getInstance().getService(ConnectionStateObserver.class);
    }

    /**
     * Callbacks fire only on real edges: a repeated STATE_CONNECTED neither notifies nor restarts
     * the timer, and STATE_DISCONNECTED notifies only when the link was connected, directly or
     * through disconnecting. The
     * new state is stored last, so the checks compare against the old one.
     */
    public void updateState(int newState, int status) {
        TagLogger.logMessage(LOG_TAG, "update connectState#state:" + this.state + ",newState:" + newState);
        switch (newState) {
            case STATE_CONNECTED: {
                if (this.state != STATE_CONNECTED) {
                    this.connectTime = System.currentTimeMillis();
                    notifyListener(STATE_CONNECTED);
                }
                break;
            }
            case STATE_DISCONNECTED: {
                if (this.state == STATE_CONNECTED
                        || (this.state == STATE_DISCONNECTING && this.connectTime != 0L)) {
                    reportDisconnection(status);
                    notifyListener(STATE_DISCONNECTED);
                }
                break;
            }
            // Idle and connecting clear the timestamp; disconnecting keeps it, so connected, then
            // disconnecting, then disconnected still produces the disconnect callback and duration.
            default: {
                if (newState != STATE_DISCONNECTING) {
                    this.connectTime = 0L;
                }
                break;
            }
        }
        this.state = newState;
    }

    private void notifyListener(@State int state) {
        ConnectionStateObserver listener = this.listener;
        if (listener == null) {
            return;
        }
        listener.onConnectionStateChanged(device, state == STATE_CONNECTED);
    }

    public void setState(@State int state) {
        updateState(state, -1);
    }

    @State
    public int getState() {
        return state;
    }

    /**
     * Example: connected at 1000 ms and disconnected at 4000 ms logs duration 3000 with the given
     * status. A zero connectTime means no start was recorded, so nothing is logged.
     */
    private void reportDisconnection(long status) {
        if (connectTime == 0) {
            return;
        }
        JSONObject extra = new JSONObject();
        extra.put("address", device.getAddress());
        extra.put("duration", System.currentTimeMillis() - connectTime);
        extra.put("status", status);

        TagLogger.logMessage(LOG_TAG, "onConnectionDisconnected:" + extra);
        connectTime = 0L;
    }

    @IntDef({STATE_IDLE, STATE_CONNECTING, STATE_CONNECTED, STATE_DISCONNECTING, STATE_DISCONNECTED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    public static final int STATE_IDLE = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DISCONNECTING = 4;
    public static final int STATE_DISCONNECTED = 5;
}
