/*
 * Start-up activator of the network bundle (run by NetworkInitTask in the main process): registers
 * the app's NetworkClient, a NetworkExecutor on the shared RPC thread pool, unless one is
 * registered already, and gives requests without their own base URL the environment's gateway host;
 * stop withdraws the client.
 */
package com.alibaba.dinggov.bundle.foundation.network;

import java.util.Map;

import com.alibaba.taurus.config.ConfigService;

import taurus.GlobalRequestConfig;
import taurus.NetworkClient;
import taurus.NetworkExecutor;
import taurus.Plugin2;
import taurus.RpcThreadPool;
import taurus.ServiceLocator2;

public class NetworkActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> metaData) {
        if (ServiceLocator2.getService(NetworkClient.class) == null) {
            ServiceLocator2.registerService(NetworkClient.class, new NetworkExecutor(RpcThreadPool.getInstance().executor));
        }
        GlobalRequestConfig.getInstance().setBaseUrl(ServiceLocator2.getService(ConfigService.class).getEnvConfig().getHost(2));
    }

    @Override
    public void stop() {
        ServiceLocator2.unregisterService(NetworkClient.class);
    }
}
