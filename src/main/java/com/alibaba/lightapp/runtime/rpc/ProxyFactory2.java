/*
 * Hands out the runtime's proxies to other modules (contacts, conferences ...): one shared
 * instance per proxy class, made on first use.
 */
package com.alibaba.lightapp.runtime.rpc;

import java.util.concurrent.ConcurrentHashMap;

public class ProxyFactory2 {

    private static final ConcurrentHashMap<Class<?>, Object> sProxies = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> proxyClass) {
        Object proxy = sProxies.get(proxyClass);
        if (proxy == null) {
            try {
                Object created = proxyClass.getDeclaredConstructor().newInstance();
                proxy = sProxies.putIfAbsent(proxyClass, created);
                if (proxy == null) {
                    proxy = created;
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create proxy " + proxyClass.getName(), e);
            }
        }
        return (T) proxy;
    }
}
