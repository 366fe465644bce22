/*
 * Start-up activator of the config module (run by ConfigLaunchTask in the main process): registers
 * the app's ConfigService, whose construction starts the config data center and the gray config,
 * and unregisters it on stop.
 */
package com.alibaba.taurus.config.core;

import com.alibaba.taurus.config.ConfigService;

import java.util.Map;

import taurus.ConfigServiceImpl;
import taurus.Plugin2;
import taurus.ServiceLocator2;

public class ConfigActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> metaData) {
        if (ServiceLocator2.getService(ConfigService.class) == null) {
            ServiceLocator2.registerService(ConfigService.class, new ConfigServiceImpl());
        }
    }

    @Override
    public void stop() {
        ServiceLocator2.unregisterService(ConfigService.class);
    }
}
