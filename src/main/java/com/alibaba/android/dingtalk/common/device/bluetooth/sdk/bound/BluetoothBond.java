/*
 * Drives classic Bluetooth bonding through BluetoothBondUtils and reports the outcome as RESULT_SUCCESS,
 * RESULT_TIMEOUT or RESULT_FAILED. createBond registers a broadcast receiver for bond-state and
 * pairing-request intents, starts bonding and arms a main-looper timeout. Whichever comes first,
 * the receiver, a failed start or the timeout, reports through a wrapping callback that
 * unregisters the receiver and cancels the timer. The receiver can answer PIN pairing requests
 * with a supplied PIN, queryBondState removes an existing bond, and getBondedDevices3 copies the
 * adapter's bonded set.
 */
package com.alibaba.android.dingtalk.common.device.bluetooth.sdk.bound;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import taurus.BluetoothBondUtils;
import taurus.BondStateCallback;
import taurus.TagLogger;

public class BluetoothBond {
    private static final String LOG_TAG = "Bluetooth#BluetoothBond";

    private Context context;
    private Handler handler;
    private BroadcastReceiver bondReceiver;
    private BluetoothDevice bondTarget;
    /**
     * Guards unregisterReceiver so it is called only while this instance has a receiver
     * registered, which makes repeated unregistering a no-op.
     */
    private volatile boolean receiverRegistered;

    public static final int RESULT_SUCCESS = 0;  // 成功
    public static final int RESULT_TIMEOUT = 1;  // 超时
    public static final int RESULT_FAILED = 2;   // 失败

    public BluetoothBond(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void registerBondReceiver(final byte[] pin, final BondStateCallback listener) {
        if (context == null) {
            return;
        }

        // Only one receiver exists per instance. A new attempt replaces the previous receiver, so
        // the earlier attempt's callback gets no further bond broadcasts.
        unregisterBondReceiver();

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        bondReceiver = createBondReceiver(pin, listener);
        context.registerReceiver(bondReceiver, filter);
        receiverRegistered = true;
    }

    private void unregisterBondReceiver() {
        if (!receiverRegistered) {
            return;
        }
        context.unregisterReceiver(bondReceiver);
        receiverRegistered = false;
    }

    private BroadcastReceiver createBondReceiver(final byte[] pin, final BondStateCallback listener) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action) &&
                        !BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                    return;
                }

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null || listener == null || !device.equals(bondTarget)) {
                    return;
                }
                TagLogger.logMessage(LOG_TAG, "onReceive:" + action);
                switch (action) {
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                        handleBondState(device, listener);
                        break;
                    }
                    case BluetoothDevice.ACTION_PAIRING_REQUEST: {
                        // Without a PIN the pairing request is left to the system. With one, it is
                        // filled in only for the PIN variant, and other variants are ignored.
                        if (pin == null) {
                            break;
                        }
                        int variant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
                        if (variant == BluetoothDevice.PAIRING_VARIANT_PIN) {
                            BluetoothBondUtils.setPin(device, pin);
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * Reads the bond state of the device carried in the broadcast. BONDING is an intermediate step
     * and reports nothing, while BONDED and NONE end the attempt.
     */
    private void handleBondState(BluetoothDevice device, BondStateCallback listener) {
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_BONDING:
                TagLogger.logMessage(LOG_TAG, "device bonding");
                break;
            case BluetoothDevice.BOND_BONDED:
                TagLogger.logMessage(LOG_TAG, "device boned");
                listener.onBondStateChanged(RESULT_SUCCESS);
                break;
            case BluetoothDevice.BOND_NONE:
                TagLogger.logMessage(LOG_TAG, "device none");
                listener.onBondStateChanged(RESULT_FAILED);
                break;
        }
    }

    /**
     * timeout is the delay in milliseconds before RESULT_TIMEOUT is reported. A null device or
     * listener returns without any callback.
     */
    public void createBond(final BluetoothDevice device, final byte[] pin, int timeout, final BondStateCallback listener) {
        if (device == null || listener == null) {
            return;
        }
        // already bond
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            listener.onBondStateChanged(RESULT_SUCCESS);
            return;
        }
        // 配对前先取消配对
        BluetoothBondUtils.removeBond(device);

        // 监听状态回调
        final BondStateCallback proxy = new BondStateCallback() {
            @Override
            public void onBondStateChanged(int code) {
                // Every result path funnels through here. The receiver is unregistered and the
                // pending timeout removed (a posted Runnable carries message code 0) before the
                // caller is told, and any non-success also cancels the bonding in progress.
                unregisterBondReceiver();
                handler.removeMessages(0);

                listener.onBondStateChanged(code);
                if (code != RESULT_SUCCESS) {
                    BluetoothBondUtils.cancelBondProcess(device);
                }
            }
        };
        // Registered before bonding starts so no broadcast from the new attempt is missed.
        bondTarget = device;
        registerBondReceiver(pin, proxy);

        // 执行绑定请求
        boolean result = BluetoothBondUtils.createBond(device);
        TagLogger.logMessage(LOG_TAG, "createBond:" + result);

        if (!result) {
            // A rejected start reports failure at once, which also unregisters the receiver just
            // registered.
            proxy.onBondStateChanged(RESULT_FAILED);
            return;
        }

        // 执行绑定定时器
        handler.removeMessages(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TagLogger.logMessage(LOG_TAG, "bond timeout");
                proxy.onBondStateChanged(RESULT_TIMEOUT);
            }
        }, timeout);
    }

    /**
     * Reports RESULT_SUCCESS when the device has no bond or its bond was removed, and
     * RESULT_FAILED when removal is refused.
     */
    public void queryBondState(BluetoothDevice device, BondStateCallback listener) {
        if (device == null || listener == null) {
            return;
        }

        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            listener.onBondStateChanged(RESULT_SUCCESS);
            return;
        }
        if (BluetoothBondUtils.removeBond(device)) {
            listener.onBondStateChanged(RESULT_SUCCESS);
        } else {
            listener.onBondStateChanged(RESULT_FAILED);
        }
    }

    public List<BluetoothDevice> getBondedDevices3() {
        // The set is copied into a new list, and an empty list is returned for a null or empty
        // set, so callers never receive null.
        Set<BluetoothDevice> list = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if(list == null || list.isEmpty()){
            return new ArrayList<>();
        }
        return  new ArrayList<BluetoothDevice>(list);
    }
}
