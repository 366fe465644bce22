/*
 * Start-up activator of the AI assistant module (run by AIAgentModule in the main process):
 * registers the assistant's ExternalNavigator (AIAgentNavigator) with ServiceLocator2, unless
 * another navigation shell is registered already; stop withdraws what it registered.
 */
package com.alibaba.taurus.ai.agent.kit;

import java.util.Map;

import taurus.ExternalNavigator;
import taurus.Plugin2;
import taurus.ServiceLocator2;

public class AIAgentActivator extends Plugin2 {

    private ExternalNavigator registered;

    @Override
    public void start(Map<String, Object> args) {
        if (ServiceLocator2.getService(ExternalNavigator.class) == null) {
            registered = new AIAgentNavigator();
            ServiceLocator2.register(ExternalNavigator.class, registered);
        }
    }

    @Override
    public void stop() {
        if (registered != null) {
            ServiceLocator2.unregister(ExternalNavigator.class);
            registered = null;
        }
    }
}
