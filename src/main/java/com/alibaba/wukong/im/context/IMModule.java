/*
 * The registry of the IM SDK's services: the app registers its own (database, RPC) and the SDK
 * its built-in ones, each under the interface it is looked up by.
 */
package com.alibaba.wukong.im.context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class IMModule {

    private static final IMModule INSTANCE = new IMModule();

    private final Map<Class<?>, Object> mServices = new ConcurrentHashMap<Class<?>, Object>();

    private IMModule() {
    }

    public static IMModule getInstance() {
        return INSTANCE;
    }

    public <T> void registerService(Class<T> clazz, T service) {
        if (clazz != null && service != null) {
            mServices.put(clazz, service);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        return clazz == null ? null : (T) mServices.get(clazz);
    }
}
