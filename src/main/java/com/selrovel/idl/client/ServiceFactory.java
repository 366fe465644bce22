/*
 * Hands out the client of an IDL service interface: a proxy whose calls go to the server over the
 * long link through RpcInvocationHandler, each answered through the callback passed as the last
 * argument. One proxy is made per interface and reused.
 */
package com.selrovel.idl.client;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

import taurus.RpcInvocationHandler;

public final class ServiceFactory {

    private static final ConcurrentHashMap<Class<?>, Object> sServices = new ConcurrentHashMap<Class<?>, Object>();

    private ServiceFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> clazz) {
        Object service = sServices.get(clazz);
        if (service == null) {
            service = Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz},
                    new RpcInvocationHandler(null));
            Object previous = sServices.putIfAbsent(clazz, service);
            if (previous != null) {
                service = previous;
            }
        }
        return (T) service;
    }
}
