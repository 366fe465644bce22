/*
 * Builds bridges of one JSBridge subclass and exposes its JSBridgeMethod-annotated methods by
 * name. The name-to-invoker table is built lazily on the first getNames or findBridge call. Each
 * method is named by its alias, or by its Java name when the alias is "__". Only methods taking a
 * Map-compatible parameter and a BridgeResponder are kept. createBridge makes a fresh instance on
 * every call.
 */
package taurus;

import android.util.Log;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class TypedBridgeFactory<T extends JSBridge> implements BridgeFactory<T> {

    private Class<T> clazz;
    private Map<String, BridgeMethodInvoker> methodMap;

    public TypedBridgeFactory(Class<T> beanClass) {
        clazz = beanClass;
    }

    @Override
    public T createBridge() throws IllegalAccessException, InstantiationException {
        return clazz.newInstance();
    }

    @Override
    public String[] getNames() {
        if (null == methodMap) {
            registerMethods();
        }
        Log.e("TypedBridgeFactory", "methods: " + methodMap.keySet());
        int size = methodMap.keySet().size();
        return methodMap.keySet().toArray(new String[size]);
    }

    @Override
    public BridgeMethodInvoker findBridge(String name) {
        if (null == methodMap) {
            registerMethods();
        }
        return methodMap.get(name);
    }

    /**
     * Builds the table from scratch, so a null class leaves an empty table and getNames returns an
     * empty array. getMethods also returns inherited public methods. When two methods share an
     * alias, the one met later replaces the earlier.
     */
    private void registerMethods() {
        methodMap = new HashMap<>();
        if (null == clazz) {
            return;
        }

        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            if (!method.isAnnotationPresent(JSBridgeMethod.class)) {
                continue;
            }

            JSBridgeMethod annotation = method.getAnnotation(JSBridgeMethod.class);
            String alias;
            // "__" marks an annotation without an explicit alias
            if ("__".equals(annotation.alias())) {
                alias = method.getName();
            } else {
                alias = annotation.alias();
            }
            boolean uiThread = annotation.uiThread();
            if (hasValidSignature(method)) {
                methodMap.put(alias, new BridgeMethodInvoker(method, uiThread));
            } else {
                Log.e("TypedBridgeFactory", "method params not match: " + alias);
            }
        }
    }

    /**
     * Only the parameters are checked, not the return type. Example: (HashMap, BridgeResponder)
     * passes, while (Map, a BridgeResponder subclass) or three parameters fail.
     */
    private boolean hasValidSignature(Method method) {
        Class<?>[] params = method.getParameterTypes();
        if (params.length != 2) {
            return false;
        }

        Class<?> first = params[0];
        Class<?> second = params[1];

        if (!Map.class.isAssignableFrom(first) || second != BridgeResponder.class) {
            return false;
        }
        return true;
    }

}
