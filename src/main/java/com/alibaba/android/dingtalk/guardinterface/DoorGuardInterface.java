/*
 * The door guard (bluetooth access and attendance beacons) module's entry point, registered as
 * plugin "module_doorguard". As with the other module interfaces, this base keeps its methods at
 * their defaults: the counter protocol is not supported, no beacon scan runs (state 0) and there is
 * no bluetooth engine. Callers get the registered instance through getInterfaceImpl, or this base
 * where no door guard module is registered.
 */
package com.alibaba.android.dingtalk.guardinterface;

import android.content.Context;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.BleEngineApi;
import taurus.ServiceLocator;

@RegisterPlugin("module_doorguard")
public class DoorGuardInterface extends BaseRuntimeInterface {

    public static DoorGuardInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(DoorGuardInterface.class);
    }

    public DoorGuardInterface() {
        super();
    }

    public DoorGuardInterface(boolean enableLogger) {
        super(enableLogger);
    }

    public boolean isSupportBleCounterProtocol() {
        return false;
    }

    public int getBeaconScanState() {
        return 0;
    }

    public BleEngineApi getBleEngine(Context context) {
        return null;
    }
}
