/*
 * Stand-in for the mPaaS framework's MicroApplicationContext (outside SDK): the registry of services, found by
 * interface name. The container's own services (the H5 service) are created on first request.
 */
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alipay.mobile.quinox.utils.ContextHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MicroApplicationContext {
    /** Services that belong to the container itself: interface name to implementation class name. */
    private static final Map<String, String> BUILT_IN = new HashMap<>();

    static {
        BUILT_IN.put("dingtalk.alipay.mobile.h5container.service.H5Service",
                "dingtalk.alipay.mobile.h5container.service.H5Service");
        BUILT_IN.put("com.alipay.mobile.h5container.service.H5Service",
                "com.alipay.mobile.h5container.service.H5Service");
    }

    private final Map<String, Object> services = new HashMap<>();
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public Application getApplicationContext() {
        Context context = ContextHolder.getContext();
        return context instanceof Application ? (Application) context : null;
    }

    public synchronized <T> void registerService(String name, T service) {
        services.put(name, service);
    }

    public synchronized boolean unregisterService(String name) {
        return services.remove(name) != null;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findServiceByInterface(String name) {
        Object service = services.get(name);
        if (service == null && BUILT_IN.containsKey(name)) {
            try {
                service = Class.forName(BUILT_IN.get(name)).getDeclaredConstructor().newInstance();
                services.put(name, service);
            } catch (Exception e) {
                return null;
            }
        }
        return (T) service;
    }

    public <T> T getExtServiceByInterface(String name) {
        return findServiceByInterface(name);
    }

    public android.content.res.Resources getResourcesByBundle(String bundleName) {
        Context context = ContextHolder.getContext();
        return context == null ? null : context.getResources();
    }

    public void updateActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public WeakReference<Activity> getTopActivity() {
        return topActivity;
    }
}
