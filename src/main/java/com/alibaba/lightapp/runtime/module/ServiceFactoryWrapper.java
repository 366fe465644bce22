/*
 * Hands out the client of a server service interface: the implementation that a module
 * registered for it in ModuleManifest when there is one (for example the host's MiniAppIService),
 * otherwise the RPC proxy from ServiceFactory.
 */
package com.alibaba.lightapp.runtime.module;

import com.selrovel.idl.client.ServiceFactory;

public class ServiceFactoryWrapper {

    public static <T> T get(Class<T> clazz) {
        T impl = ModuleProxy.get(clazz);
        if (impl != null) {
            return impl;
        }
        return ServiceFactory.get(clazz);
    }
}
