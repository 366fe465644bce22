/*
 * Declares the runtime plugin registered under module_alpha, which offers Wi-Fi quick-connect and
 * device discovery entry points. Callers get the instance from ServiceLocator through
 * getInterfaceImpl, and every method body here does nothing.
 */
package com.alibaba.android.dingtalk.alphabase;

import android.app.Application;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.DiscoveryCallback;
import taurus.ServiceLocator;
import taurus.WifiRequest;

@RegisterPlugin("module_alpha")
public class AlphaBaseInterface extends BaseRuntimeInterface {
    public AlphaBaseInterface() {
    }

    public AlphaBaseInterface(boolean SINGLETON) {
        super(SINGLETON);
    }

    public static AlphaBaseInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().get(AlphaBaseInterface.class);
    }

    @Override
    public void init(Application app) {
        // NA
    }

    public void quickConnectWifi(WifiRequest req) {
        // NA
    }

    /**
     * The callback is never invoked, and stopDiscovery has nothing to cancel.
     */
    public void startDiscovery(DiscoveryCallback callback) {
        // NA
    }

    public void stopDiscovery() {
        // NA
    }
}
