/*
 * A plugin that, on start, registers a NotificationServiceImpl for NotificationService when the
 * device supports private permission. Otherwise it runs the support check and registers null. stop
 * unregisters only when an instance was created.
 */
package com.alibaba.taurus.android.permission;

import com.alibaba.dinggov.util.DeviceUtil;

import java.util.Map;

import taurus.NotificationService;
import taurus.NotificationServiceImpl;
import taurus.Plugin2;
import taurus.ServiceLocator2;

public class PrivatePermissionKitActivator extends Plugin2 {
    private NotificationService privatePermissionService = null;

    @Override
    public void start(Map<String, Object> initParams) {
        if (DeviceUtil.isPrivatePermissionSupported()) {
            privatePermissionService = new NotificationServiceImpl();
        }else{
            DeviceUtil.checkPrivatePermissionSupport();
        }
        // Registration runs in both branches, so on unsupported devices the registered value is
        // null.
        ServiceLocator2.register(NotificationService.class, privatePermissionService);
    }

    @Override
    public void stop() {
        // Unregisters only if start created a service.
        if (privatePermissionService != null) {
            ServiceLocator2.unregister(NotificationService.class);
        }
    }

    @Override
    public void lazyInit() {

    }
}
