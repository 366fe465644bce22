/*
 * Stand-in for the EMM sandbox SDK, a device-management engine that no registry serves: the handler behind a hooked system-service binder: it hands every call on
 * to the real binder it wraps.
 */
package com.zenraria.sandbox.jni;

import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HookHandler implements InvocationHandler {
    private final IBinder binder;
    private final String serviceName;

    public HookHandler(IBinder binder, String serviceName) {
        this.binder = binder;
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(binder, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
