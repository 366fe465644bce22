/*
 * Start-up activator of the share module (run by ShareInitTask in the main process): registers
 * the module's ShareService (ShareServiceImpl: sharing through contact selection) with
 * ServiceLocator2, unless one is registered already; stop withdraws what it registered.
 */
package com.alibaba.taurus.share;

import java.util.Map;

import taurus.Plugin2;
import taurus.ServiceLocator2;
import taurus.ShareService;
import taurus.ShareServiceImpl;

public class ShareActivator extends Plugin2 {

    private ShareService registered;

    @Override
    public void start(Map<String, Object> args) {
        if (ServiceLocator2.getService(ShareService.class) == null) {
            registered = new ShareServiceImpl();
            ServiceLocator2.register(ShareService.class, registered);
        }
    }

    @Override
    public void stop() {
        if (registered != null) {
            ServiceLocator2.unregister(ShareService.class);
            registered = null;
        }
    }
}
