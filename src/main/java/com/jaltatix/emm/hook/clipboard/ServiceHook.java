/*
 * Invocation handler for a proxy that stands in for a system service's binder. When the framework
 * asks the binder for its local interface, it gets a proxy of the service interface whose calls go
 * to the given handler, with the real service interface (built from the original binder through
 * the AIDL Stub's asInterface) as the object to forward to. Every other binder call goes to the
 * original binder.
 */
package com.jaltatix.emm.hook.clipboard;

import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ServiceHook implements InvocationHandler {

    private final IBinder base;
    private final String interfaceName;
    private final boolean isStub;
    private final InvocationHandler handler;

    /**
     * @param interfaceName name of the AIDL interface, such as "android.content.IClipboard"
     * @param isStub        whether asInterface is found on the interface's nested Stub class
     */
    public ServiceHook(IBinder base, String interfaceName, boolean isStub, InvocationHandler handler) {
        this.base = base;
        this.interfaceName = interfaceName;
        this.isStub = isStub;
        this.handler = handler;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if ("queryLocalInterface".equals(method.getName())) {
            ClassLoader loader = base.getClass().getClassLoader();
            Class<?> iInterface = Class.forName(interfaceName, false, loader);
            Class<?> stub = isStub ? Class.forName(interfaceName + "$Stub", false, loader) : iInterface;
            final Object original = stub.getDeclaredMethod("asInterface", IBinder.class).invoke(null, base);
            return Proxy.newProxyInstance(loader, new Class[]{iInterface}, new InvocationHandler() {
                @Override
                public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                    return handler.invoke(original, m, a);
                }
            });
        }
        try {
            return method.invoke(base, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
