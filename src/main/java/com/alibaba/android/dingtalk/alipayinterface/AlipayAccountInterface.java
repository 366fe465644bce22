/*
 * Module interface (registered as "module_alipayAccount") through which the light-app runtime
 * prepares the Alipay account binding before Alipay mini apps run. This base implementation only
 * remembers that initialization was requested; a build that ships the Alipay account module
 * registers a subclass that performs the real binding.
 */
package com.alibaba.android.dingtalk.alipayinterface;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;

@RegisterPlugin("module_alipayAccount")
public class AlipayAccountInterface extends BaseRuntimeInterface {

    private volatile boolean initialized;

    public static AlipayAccountInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(AlipayAccountInterface.class);
    }

    public AlipayAccountInterface() {
        super();
    }

    public AlipayAccountInterface(boolean enableLogger) {
        super(enableLogger);
    }

    /** Prepares the Alipay account binding; calling it again has no further effect. */
    public void initAlipayAccount() {
        initialized = true;
    }

    public boolean isAlipayAccountInitialized() {
        return initialized;
    }
}
