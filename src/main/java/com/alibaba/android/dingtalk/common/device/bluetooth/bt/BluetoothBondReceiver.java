/*
 * Drives classic Bluetooth bonding and unbonding and reports each outcome through a
 * BondResultCallback keyed by device address. createBond stores the callback and optional PIN
 * bytes, starts bonding and arms a timeout on a handler bound to the looper of the thread that
 * called init. Once registered, the receiver answers PIN pairing requests with the stored bytes
 * and turns bond-state broadcasts into success or failure reports. init must run before
 * createBond, and register before the broadcasts arrive; destroy unregisters and drops the
 * context.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import taurus.BluetoothBondUtils;
import taurus.BluetoothResult;
import taurus.BluetoothLifecycle;
import taurus.BondResultCallback;
import taurus.TagLogger;

public class BluetoothBondReceiver extends BroadcastReceiver implements BluetoothLifecycle {
    private static final String LOG_TAG = "Bluetooth#BluetoothBondReceiver";

    static class BondHandler extends Handler {
        BondHandler(Looper looper) {
            super(looper);
        }
    }

    private Context context;
    private BondHandler handler;
    /**
     * unregisterReceiver is only called while this flag is true, so unregister never runs it
     * twice; volatile makes a write on one thread visible to others.
     */
    private volatile boolean registered;

    /**
     * Only the latest createBond call's callback and PIN are held; a second call replaces both, so
     * the earlier caller gets no broadcast results.
     */
    private BondResultCallback callback;
    private byte[] pendingData;

    @Override
    public void init(Context context) {
        this.context = context;
        // Looper.myLooper() is the calling thread's looper, so init needs a thread that has one,
        // such as the main thread.
        this.handler = new BondHandler(Looper.myLooper());
    }

    public void register() {
        if (this.context == null) {
            return;
        }
        // Unregistering first lets register be called repeatedly without registering the same
        // receiver twice.
        unregister();

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        this.context.registerReceiver(this, filter);
        this.registered = true;
    }

    public void unregister() {
        if (!registered) {
            return;
        }
        this.context.unregisterReceiver(this);
        this.registered = false;
    }

    @Override
    public void destroy() {
        unregister();
        this.context = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)
                && !BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
            return;
        }
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device == null) {
            return;
        }
        // Broadcasts that arrive before any createBond call are ignored, since there is no one to
        // report to.
        if (this.callback == null) {
            return;
        }
        TagLogger.logMessage(LOG_TAG, "onReceive" + action);
        switch (action) {
            case BluetoothDevice.ACTION_PAIRING_REQUEST:
                // The field is read once into a local so the null check and the use see the same
                // array.
                byte[] data = this.pendingData;
                if (data != null) {
                    applyPairingKey(intent, device, data);
                }
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                handleBondState(device, this.callback);
                break;
            default:
                break;
        }
    }

    private static void applyPairingKey(Intent intent, BluetoothDevice device, byte[] data) {
        // Only the PIN variant is answered; a missing variant extra yields BluetoothDevice.ERROR
        // and, like every other variant, is left untouched.
        int pairingVariant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT,
                BluetoothDevice.ERROR);
        switch (pairingVariant) {
            case BluetoothDevice.PAIRING_VARIANT_PIN:
                BluetoothBondUtils.setPin(device, data);
            default:
        }
    }

    /**
     * BOND_BONDING is only logged as an intermediate step; BOND_BONDED and BOND_NONE are the end
     * states that produce a result.
     */
    private void handleBondState(BluetoothDevice device, BondResultCallback callback) {
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_BONDED:
                TagLogger.logMessage(LOG_TAG, "device boned");
                callback.onResult(device.getAddress(), BluetoothResult.success());
                handler.removeCallbacksAndMessages(null);
                break;
            case BluetoothDevice.BOND_BONDING:
                TagLogger.logMessage(LOG_TAG, "device bonding");
                break;
            case BluetoothDevice.BOND_NONE:
                TagLogger.logMessage(LOG_TAG, "device none");
                callback.onResult(device.getAddress(), BluetoothResult.failure(BluetoothResult.ERROR_BOND_FAILED));
                handler.removeCallbacksAndMessages(null);
                break;
            default:
                break;
        }
    }

    /**
     * timeout is in milliseconds, as passed to postDelayed; data may be null, in which case
     * pairing requests are not answered.
     */
    public void createBond(final BluetoothDevice device, byte[] data, int timeout, BondResultCallback callback) {
        if (device == null || callback == null) {
            return;
        }
        // An already bonded device succeeds at once, without changing the stored callback or
        // arming a timeout.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            callback.onResult(device.getAddress(), BluetoothResult.success());
            return;
        }

        this.callback = callback;
        this.pendingData = data;

        // A false return means bonding could not be started, so the failure is reported
        // immediately and no timeout is armed.
        boolean result = BluetoothBondUtils.createBond(device);
        TagLogger.logMessage(LOG_TAG, "createBond:" + result);
        if (!result) {
            callback.onResult(device.getAddress(), BluetoothResult.failure(BluetoothResult.ERROR_CREATE_BOND_FAILED));
            return;
        }
        handler.removeCallbacksAndMessages(null);
        // Cancel the bond attempt and report a timeout once the delay has passed
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BluetoothBondReceiver.this.callback != null) {
                    TagLogger.logMessage(LOG_TAG, "bond timeout");
                    BluetoothBondUtils.cancelBondProcess(device);
                    BluetoothBondReceiver.this.callback.onResult(device.getAddress(),
                            BluetoothResult.failure(BluetoothResult.ERROR_BOND_TIMEOUT));
                }
            }
        }, timeout);
    }

    /**
     * Removes any existing bond: a device with no bond succeeds at once, otherwise removeBond's
     * result decides between success and ERROR_REMOVE_BOND_FAILED.
     */
    public void checkBondState(BluetoothDevice device, BondResultCallback callback) {
        if (device == null || callback == null) {
            return;
        }
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            callback.onResult(device.getAddress(), BluetoothResult.success());
        } else {
            boolean result = BluetoothBondUtils.removeBond(device);
            callback.onResult(device.getAddress(), result ? BluetoothResult.success()
                    : BluetoothResult.failure(BluetoothResult.ERROR_REMOVE_BOND_FAILED));
        }
    }

    /**
     * Copies the adapter's bonded devices into BluetoothDeviceMirror objects; a null or empty set
     * gives a new empty list, never null.
     */
    public List<BluetoothDeviceMirror> getBondedDevices2(){
        Set<BluetoothDevice> deivceSet = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if (deivceSet == null ||deivceSet.isEmpty()) {
            return new ArrayList<>();
        } else {
            List<BluetoothDeviceMirror> devices = new ArrayList<>();
            for (BluetoothDevice bluetoothDevice: deivceSet){
                devices.add(BluetoothDeviceMirror.createMirror(bluetoothDevice));
            }
            return devices;
        }
    }
}
