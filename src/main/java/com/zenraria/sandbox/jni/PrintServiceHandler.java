/*
 * Stands in for a print service interface: while SandboxState.isHookActive() is true every call is
 * forwarded to the real service, and otherwise each call gets a neutral answer chosen from its
 * name and return type.
 */
package com.zenraria.sandbox.jni;

import android.os.IBinder;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import sxsgsdk.Logger;
import sxsgsdk.SandboxState;

public class PrintServiceHandler implements InvocationHandler {
    private Object service = null;
    /**
     * The real service comes from the interface class's static asInterface applied to the binder;
     * any failure becomes a RuntimeException, so a handler never exists without a service.
     */
    public PrintServiceHandler(IBinder base, Class<?> interfaceClass) {
        // 通过 asInterface 取得服务接口实例
        try {
            final Method asInterface = interfaceClass.getDeclaredMethod("asInterface", IBinder.class);
            service = asInterface.invoke(null, base);
        } catch (Exception e) {
            throw new RuntimeException("hooked failed!");
        }
    }

    /**
     * True exactly when SandboxState.isHookActive() returns false.
     */
    private static boolean isHookEnabled() {
        return !SandboxState.isHookActive();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        Logger.d("PrintHandler", "invoke method: " + method.getName() + " " + isHookEnabled());
        if (!isHookEnabled()) {
            return method.invoke(service, args);
        }

        // Rules run in order: boolean results are false, getEnabledPrintServices gives an empty
        // list, getPrintJobInfos is still forwarded, an array result becomes a zero-length array
        // of its component type (String[] gives new String[0]) and anything else gets null.
        if (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class) {
            return false; // 返回 false
        } else if (method.getName().equals("getEnabledPrintServices")) {
            return new ArrayList<>();
        } else if (method.getName().equals("getPrintJobInfos")) {
            // 查询打印列表返回原值
            return method.invoke(service, args);
        } else {
            if ( method.getReturnType().isArray() ) {
                return Array.newInstance(method.getReturnType().getComponentType(), 0);
            }
            return null;
        }
    }
}
