/*
 * Reflective access to the framework's android.os.ServiceManager: getService looks up a system
 * service binder by name, setService replaces the binder that the process has cached under that
 * name, so that later lookups in this process get the replacement. Failures (no such service, no
 * access) give null or false.
 */
package com.jaltatix.emm.hook.clipboard;

import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class ServiceManager {

    private static final String TAG = "ServiceManager";

    public static IBinder getService(String name) {
        try {
            Class<?> clazz = Class.forName("android.os.ServiceManager");
            Method method = clazz.getDeclaredMethod("getService", String.class);
            method.setAccessible(true);
            return (IBinder) method.invoke(null, name);
        } catch (Throwable e) {
            Log.e(TAG, "getService " + name + " failed: " + e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static boolean setService(String name, IBinder binder) {
        try {
            Class<?> clazz = Class.forName("android.os.ServiceManager");
            Field cacheField = clazz.getDeclaredField("sCache");
            cacheField.setAccessible(true);
            Map<String, IBinder> cache = (Map<String, IBinder>) cacheField.get(null);
            cache.put(name, binder);
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "setService " + name + " failed: " + e);
            return false;
        }
    }
}
