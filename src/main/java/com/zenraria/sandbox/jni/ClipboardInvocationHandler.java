/*
 * createProxy builds a dynamic proxy for IClipboardManagerExt around a clipboard service object,
 * and invoke routes every call on that proxy by method name.
 */
package com.zenraria.sandbox.jni;

import android.content.ClipData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import sxsgsdk.ClipDataFilter;
import sxsgsdk.Logger;
import sxsgsdk.SandboxState;

/**
 * 通过动态代理 IClipboardManagerExt 接口拦截剪贴板服务调用,
 * 对 getUserPrimaryClip 返回的内容进行过滤, 其余方法直接调用原对象
 */
public class ClipboardInvocationHandler implements InvocationHandler {

    protected final Object target;

    public ClipboardInvocationHandler(Object target) {
        this.target = target;
    }

    /**
     * Returns the service unchanged when it is already backed by this handler, so repeated calls
     * never stack proxies, and returns null for a null service; the interface is loaded by name
     * and the proxy uses the service's own class loader.
     */
    public static Object createProxy(Object clipService, String pkgName) {
        if (clipService instanceof Proxy
                && Proxy.getInvocationHandler(clipService) instanceof ClipboardInvocationHandler) {
            return clipService;
        }

        Object p = new ClipboardInvocationHandler(clipService);

        Class<?> clazz = null;
        if (clipService != null) {
            try {
                clazz = Class.forName("android.content.IClipboardManagerExt");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return Proxy.newProxyInstance(clipService.getClass()
                            .getClassLoader(),
                    new Class[]{clazz}, (ClipboardInvocationHandler) p);
        }
        return null;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        if (method == null) {
            return 0;
        }
        String method_name = method.getName();
        switch (method_name) {
            // Answered with false on the proxy itself; the target never sees this call.
            case "adjustBeforeGetPrimaryClip":
                return false;
            case "getUserPrimaryClip":
            {
                Logger.i("OPlusClipboardH", "getPC s");
                // Policy mode 2 returns the target's clip unfiltered; any other mode fetches it
                // and returns what ClipDataFilter.filter gives back.
                if (SandboxState.getPolicyMode() == 2){
                    return  method.invoke(target,args);
                }
                // 获取内容
                ClipData cp = (ClipData) method.invoke(target, args);
                // 过滤后，进行返回
                return ClipDataFilter.filter(cp);
            }
            // An exception thrown by the target surfaces as InvocationTargetException.
            default:
                // 正常获取内容
                return method.invoke(target, args);
        }
    }
}
