/*
 * Starts the user and contact bundle (UserInitTask): publishes the contact service through
 * ServiceLocator2 on start, unless one is registered already, and withdraws it on stop.
 */
package com.alibaba.taurus.user.kit.activator;

import java.util.Map;

import taurus.ContactService;
import taurus.ContactServiceImpl;
import taurus.Plugin2;
import taurus.ServiceLocator2;

public class UserActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> configs) {
        if (ServiceLocator2.getService(ContactService.class) == null) {
            ServiceLocator2.registerService(ContactService.class, new ContactServiceImpl());
        }
    }

    @Override
    public void stop() {
        ServiceLocator2.unregisterService(ContactService.class);
    }
}
