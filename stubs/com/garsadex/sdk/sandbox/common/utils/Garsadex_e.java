/*
 * Stand-in for the VPN/sandbox SDK's reflection helper (com.garsadex.sdk, a device-management SDK
 * that no registry serves): calls a method on an object and hands back its result, throwing what
 * the method itself threw rather than the reflection wrapper.
 */
package com.garsadex.sdk.sandbox.common.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Garsadex_e {

    private Garsadex_e() {
    }

    public static Object Garsadex_a(Object target, Method method, Object[] args) throws Throwable {
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause != null ? cause : e;
        }
    }
}
