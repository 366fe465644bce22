/*
 * Start-up activator of the config module (run by ConfigLaunchTask in the main process): registers
 * the app's ConfigService, whose construction starts the config data center and the gray config,
 * and the Gaea service over it (TaurusGaeaServiceImpl, which GaeaConfigReader reads Gaea keys
 * through), then the VipService (VipServiceImpl, which takes its base url from the config's env
 * and which the config's gray check, the login check and the guide ask), and unregisters them on
 * stop.
 */
package com.alibaba.taurus.config.core;

import com.alibaba.dingtalk.gaea.config.GaeaServiceInterface;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.TaurusGaeaServiceImpl;

import java.util.Map;

import taurus.ConfigServiceImpl;
import taurus.Plugin2;
import taurus.ServiceLocator2;
import taurus.VipService;
import taurus.VipServiceImpl;

public class ConfigActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> metaData) {
        if (ServiceLocator2.getService(ConfigService.class) == null) {
            ServiceLocator2.registerService(ConfigService.class, new ConfigServiceImpl());
        }
        // A lookup made before this start leaves the member-less base registered: replace it.
        if (!(ServiceLocator2.getService(GaeaServiceInterface.class) instanceof TaurusGaeaServiceImpl)) {
            ServiceLocator2.registerService(GaeaServiceInterface.class, new TaurusGaeaServiceImpl());
        }
        if (ServiceLocator2.getService(VipService.class) == null) {
            ServiceLocator2.registerService(VipService.class, new VipServiceImpl());
        }
    }

    @Override
    public void stop() {
        ServiceLocator2.unregisterService(ConfigService.class);
        ServiceLocator2.unregisterService(GaeaServiceInterface.class);
        ServiceLocator2.unregisterService(VipService.class);
    }
}
