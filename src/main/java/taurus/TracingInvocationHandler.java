/*
 * Proxy handler that records each call on a service with MonitorManager, under the bundle id and
 * the service's simple class name, and then forwards the call to the real target. Exceptions
 * thrown by the target are unwrapped, so callers of the proxy see the original cause rather than
 * InvocationTargetException.
 */
package taurus;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class TracingInvocationHandler implements InvocationHandler {

    private String bundleId;
    private Object target;
    private Class<?> targetClass;

    public TracingInvocationHandler(String bundleId, Class<?> serviceClass, Object target) {
        this.bundleId = bundleId;
        this.target = target;
        this.targetClass = serviceClass;
    }
    @Override
    public Object invoke(Object o, Method method, Object[] args) throws Throwable {
        if(bundleId == null || targetClass == null || method == null){
            return null;
        }
        MonitorManager.getInstance().recordServiceInvoke(bundleId, targetClass.getSimpleName(), method.getName());
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }
}
