/*
 * Beacon monitoring of light apps (attendance beacons around the user). It is available when the device
 * supports BLE, bluetooth is on and the bluetooth permissions are granted; it is switched on at login when
 * available and off at logout (LightAppRuntimeReverseInterfaceImpl). The scan itself belongs to the door-guard
 * module (DoorGuardInterface), which has no engine in this build.
 */
package com.alibaba.lightapp.runtime.device.beacon;

import taurus.AppContext2;
import taurus.BleUtils;

public class LightBeaconManager {

    private static volatile LightBeaconManager sInstance;

    private volatile boolean mEnabled;

    public static LightBeaconManager getInstance() {
        if (sInstance == null) {
            synchronized (LightBeaconManager.class) {
                if (sInstance == null) {
                    sInstance = new LightBeaconManager();
                }
            }
        }
        return sInstance;
    }

    public static boolean checkAvailability() {
        return BleUtils.isSupportBle(AppContext2.getContext()) && BleUtils.isEnableBluetooth()
                && BleUtils.hasPermissions();
    }

    public void onLogin() {
        mEnabled = checkAvailability();
    }

    public void disable() {
        mEnabled = false;
    }
}
