/*
 * Start-up activator of the account UI kit (the face, certificate and browser login screens, run
 * by AccountLaunchTask). Its screens are started by LoginRouterManager and look up the services
 * the account activators register; the kit registers the face capture step that face login asks
 * the platform for (a stand-in, as the face SDK is not part of this build).
 */
package com.alibaba.taurus.activator;

import java.util.Map;

import taurus.FaceVerifyFragmentFactory;
import taurus.FaceVerifyFragmentFactoryImpl;
import taurus.Plugin2;
import taurus.ServiceLocator2;

public class AccountKitActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> metaData) {
        ServiceLocator2.register(FaceVerifyFragmentFactory.class, new FaceVerifyFragmentFactoryImpl());
    }
}
