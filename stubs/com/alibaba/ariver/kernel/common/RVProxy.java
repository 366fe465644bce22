/*
 * Stand-in for the Ariver RVProxy (outside mini-app container SDK, no registry serves it): the registry of the
 * container's service proxies. set() registers an implementation; get() returns it. A proxy interface nobody
 * registered gets a plain stand-in whose methods do nothing and return null / false / 0 (no success claimed).
 */
package com.alibaba.ariver.kernel.common;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class RVProxy {
    private static final Map<Class<?>, Object> PROXIES = new HashMap<>();
    private static volatile Printer sPrinter;

    public interface Printer {
        void print(String msg);
    }

    public static void setPrinter(Printer printer) {
        sPrinter = printer;
    }

    public static Printer getPrinter() {
        return sPrinter;
    }

    public static <T> void set(Class<T> type, T implementation) {
        synchronized (PROXIES) {
            PROXIES.put(type, implementation);
        }
    }

    public static <T> T get(Object node, Class<T> type) {
        return get(type);
    }

    public static <T> T get(Class<T> type) {
        synchronized (PROXIES) {
            Object found = PROXIES.get(type);
            if (found == null) {
                found = createDefault(type);
                if (found != null) {
                    PROXIES.put(type, found);
                }
            }
            return type.cast(found);
        }
    }

    private static Object createDefault(Class<?> type) {
        if (type.isInterface()) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
                @Override
                public Object invoke(Object self, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    Class<?> r = method.getReturnType();
                    if (!r.isPrimitive() || r == void.class) {
                        return null;
                    }
                    if (r == boolean.class) {
                        return false;
                    }
                    return r == long.class ? (Object) 0L : r == double.class ? (Object) 0d : r == float.class
                            ? (Object) 0f : r == char.class ? (Object) '\0' : r == byte.class ? (Object) (byte) 0
                            : r == short.class ? (Object) (short) 0 : (Object) 0;
                }
            });
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
