/*
 * The EVENTBUTLER artifact. newCallback wraps a callback in a proxy of its interface that posts
 * every call to the main thread and drops it once the activity is finishing or destroyed, so a
 * late server answer never touches a dead screen. Local receivers go to LocalBroadcastManager and
 * are unregistered when their activity is destroyed.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompatAdapter;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventButlerImpl implements EventButler {

    public static final String ARTIFACT = "EVENTBUTLER";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<Activity, List<BroadcastReceiver>> mReceivers = new HashMap<Activity, List<BroadcastReceiver>>();
    private boolean mWatching;

    public EventButlerImpl(Context context) {
        mContext = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T newCallback(final T callback, Class<T> callbackType, final Activity activity) {
        if (callback == null || callbackType == null || !callbackType.isInterface()) {
            return callback;
        }
        return (T) Proxy.newProxyInstance(callbackType.getClassLoader(), new Class<?>[]{callbackType},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return invokeNow(callback, method, args);
                        }
                        Runnable call = new Runnable() {
                            @Override
                            public void run() {
                                if (isAlive(activity)) {
                                    try {
                                        invokeNow(callback, method, args);
                                    } catch (Throwable e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            }
                        };
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            call.run();
                        } else {
                            mMainHandler.post(call);
                        }
                        return defaultValue(method.getReturnType());
                    }
                });
    }

    @Override
    public void registerLocalReceiver(BroadcastReceiver receiver, Activity activity, IntentFilter filter) {
        if (receiver == null || filter == null) {
            return;
        }
        Context context = mContext != null ? mContext : (activity != null ? activity.getApplicationContext() : null);
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        if (activity == null) {
            return;
        }
        synchronized (mReceivers) {
            List<BroadcastReceiver> list = mReceivers.get(activity);
            if (list == null) {
                list = new ArrayList<BroadcastReceiver>();
                mReceivers.put(activity, list);
            }
            list.add(receiver);
            watchActivities();
        }
    }

    private void watchActivities() {
        if (mWatching) {
            return;
        }
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (monitor == null) {
            return;
        }
        mWatching = true;
        monitor.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksCompatAdapter() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                List<BroadcastReceiver> list;
                synchronized (mReceivers) {
                    list = mReceivers.remove(activity);
                }
                if (list != null) {
                    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
                    for (BroadcastReceiver receiver : list) {
                        manager.unregisterReceiver(receiver);
                    }
                }
            }
        });
    }

    private static boolean isAlive(Activity activity) {
        return activity == null || !(activity.isFinishing() || activity.isDestroyed());
    }

    private static Object invokeNow(Object target, Method method, Object[] args) throws Throwable {
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == char.class) return (char) 0;
        return null;
    }
}
