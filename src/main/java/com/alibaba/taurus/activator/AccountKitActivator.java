/*
 * Start-up activator of the account UI kit (the face, certificate and browser login screens, run
 * by AccountLaunchTask). Its screens are started by LoginRouterManager and look up the services
 * the account activators register; the kit registers none of its own.
 */
package com.alibaba.taurus.activator;

import java.util.Map;

import taurus.Plugin2;

public class AccountKitActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> metaData) {
    }
}
