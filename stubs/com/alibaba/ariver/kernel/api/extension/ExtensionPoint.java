/*
 * Stand-in for the Ariver ExtensionPoint (outside mini-app container SDK): builds a T that calls every
 * registered extension implementing point T; a boolean method stops at the first true, another method returns
 * the first non-null result.
 */
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.engine.common.bridge.dispatch.BridgeDispatcher;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class ExtensionPoint<T> {
    private final Class<T> point;
    private Object node;
    private boolean useCache;
    private T cached;

    private ExtensionPoint(Class<T> point) {
        this.point = point;
    }

    public static <T> ExtensionPoint<T> as(Class<T> point) {
        return new ExtensionPoint<>(point);
    }

    public ExtensionPoint<T> node(Object node) {
        this.node = node;
        return this;
    }

    public ExtensionPoint<T> useCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public Object getNode() {
        return node;
    }

    public T create() {
        if (useCache && cached != null) {
            return cached;
        }
        final ExtensionManager manager = BridgeDispatcher.getInstance().getExtensionManager();
        Object proxy = Proxy.newProxyInstance(point.getClassLoader(), new Class<?>[]{point}, new InvocationHandler() {
            @Override
            public Object invoke(Object self, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                List<T> extensions = manager.getExtensions(point);
                Class<?> type = method.getReturnType();
                Object result = null;
                for (T extension : extensions) {
                    try {
                        result = method.invoke(extension, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    if (type == boolean.class && Boolean.TRUE.equals(result)) {
                        return true;
                    }
                    if (type != void.class && type != boolean.class && result != null) {
                        return result;
                    }
                }
                if (type == boolean.class) {
                    return false;
                }
                if (type.isPrimitive() && type != void.class) {
                    return type == long.class ? (Object) 0L : type == float.class ? (Object) 0f
                            : type == double.class ? (Object) 0d : type == char.class ? (Object) '\0'
                            : type == byte.class ? (Object) (byte) 0 : type == short.class ? (Object) (short) 0 : (Object) 0;
                }
                return null;
            }
        });
        T created = point.cast(proxy);
        if (useCache) {
            cached = created;
        }
        return created;
    }
}
