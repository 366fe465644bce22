/*
 * Invocation handler of the ReflectScheme proxies: getX() and isX() read field x of the ProxyBean,
 * setX(v) writes it, getValues() hands out the value array, and equals, hashCode and toString act
 * on the bean.
 */
package taurus;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyHandler implements InvocationHandler {
    private final ProxyBean bean;

    public ProxyHandler(ProxyBean bean) {
        this.bean = bean;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        int argCount = args == null ? 0 : args.length;
        if ("getValues".equals(name) && argCount == 0) {
            return bean.getValues();
        } else if ("equals".equals(name) && argCount == 1) {
            return args[0] != null && Proxy.isProxyClass(args[0].getClass())
                    && Proxy.getInvocationHandler(args[0]) == this;
        } else if ("hashCode".equals(name) && argCount == 0) {
            return System.identityHashCode(proxy);
        } else if ("toString".equals(name) && argCount == 0) {
            return bean.toString();
        } else if (name.startsWith("set") && name.length() > 3 && argCount == 1) {
            bean.set(SchemeUtils.fieldNameOf(name), args[0]);
            return null;
        } else if (name.startsWith("get") && name.length() > 3 && argCount == 0) {
            Object value = bean.get(SchemeUtils.fieldNameOf(name));
            if (value == null && method.getReturnType().isPrimitive()) {
                return SchemeUtils.defaultValue(method.getReturnType());
            }
            return value;
        }
        throw new UnsupportedOperationException(method.toString());
    }
}
