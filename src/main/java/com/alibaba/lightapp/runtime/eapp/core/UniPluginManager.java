/*
 * Routes script API calls of the form "plugin.method" to singleton UniApiPlugin instances and runs
 * the chosen method on the main thread or a background task. exec splits the API name, gets or
 * lazily creates the plugin through the UniPluginRegistry, and looks up a public method taking
 * (JSONObject, UniActionContext) that carries @UniPluginAction. Created plugins are cached in
 * mPlugins, and that cache is shared with the activity lifecycle overrides, which forward each
 * callback to every plugin created so far. Errors found before dispatch go back through the action
 * context as framework errors with codes 2 or 3.
 */
package com.alibaba.lightapp.runtime.eapp.core;

import android.content.Intent;

import com.alibaba.doraemon.Priority;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.eapp.api.UniActionContext;
import com.alibaba.lightapp.runtime.eapp.api.UniApiPlugin;
import com.alibaba.lightapp.runtime.eapp.api.annotation.UniPluginAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import taurus.BackgroundTaskFactory;
import taurus.MainHandler;

/**
 * this is a proxy for UniApiPlugin
 * 1. create all UniApiPlugin as singleton
 * 2. invoke exec method to execute Api plugin
 * 3. scheduler thread switch for script execution and callback
 */
public class UniPluginManager extends UniApiPlugin {
    private static final String TAG = "UniPluginManager";
    /**
     * Passed to BackgroundTaskFactory along with TAG and high priority for every action that is
     * not annotated to run on the UI thread.
     */
    private static final int EXEC_CONCURRENT = 10;
    /**
     * Plugin name to its single instance; only plugins that were created successfully are put
     * here, so a failed creation is retried on the next call.
     */
    private ConcurrentHashMap<String, UniApiPlugin> mPlugins = new ConcurrentHashMap<String, UniApiPlugin>();
    private UniPluginRegistry mRegistry = new UniPluginRegistry();

    /**
     * find the UniApiPlugin by the api of the request and execute the specified action with args
     */
    public void exec(final UniActionRequest request, UniBridgeCallback cb) {
        if (request == null || cb == null) {
            return;
        }
        try {
            // The context wraps the bridge callback, so every error or result for this request
            // goes back through it.
            final UniActionContextImpl actionContext = getActionContext(request, cb);
            String api = request.getApi();
            // The last dot splits the name, so "a.b.call" gives plugin "a.b" and method "call"; a
            // name without a dot such as "call" is rejected with code 2.
            int index = api.lastIndexOf('.');
            if (index == -1) {
                actionContext.frameworkError(2, "cannot find separator");
                return;
            }
            String pluginName = api.substring(0, index);
            String methodName = api.substring(index + 1);

            final UniApiPlugin plugin = getPlugin(pluginName);
            if (plugin == null) {
                actionContext.frameworkError(3, "cannot find plugin:" + pluginName);
                return;
            }
            Method mtd = null;
            //获取注解所在方法
            try {
                // Only public methods with exactly this signature are found, and inherited ones
                // count; a trailing dot gives an empty method name and lands in the code 3 error
                // below.
                mtd = plugin.getClass().getMethod(methodName, new Class[]{JSONObject.class, UniActionContext.class});
                if (mtd != null && mtd.isAnnotationPresent(UniPluginAction.class)) {

                } else {
                    //方法没有UniPluginAction注解
                    mtd = null;
                }
            } catch (NoSuchMethodException e) {
                //ignore
            }

            if (mtd == null) {
                actionContext.frameworkError(3, "cannot find method:" + methodName);
                return;
            }
            final JSONObject args = request.getArgs();
            UniPluginAction actionAnnotation = mtd.getAnnotation(UniPluginAction.class);
            // The annotation decides the thread: true posts to the main handler, false runs on a
            // background task.
            final boolean uiThread = actionAnnotation.uiThread();
            final Method finalMtd = mtd;
            run(new Runnable() {
                @Override
                public void run() {
                    invokeAction(plugin, finalMtd, args, actionContext);
                }
            }, uiThread);
        } catch (Throwable t) {
            // Any failure here, such as a null API name, is printed and reported to the callback
            // with code 2.
            t.printStackTrace();
            new UniActionContextImpl(cb).frameworkError(2, t.getMessage());
        }
    }


    @Override
    public void onActivityDestroy() {
        // Only plugins already created through getPlugin receive lifecycle callbacks; plugins that
        // were never requested are not instantiated here.
        for (UniApiPlugin plugin : mPlugins.values()) {
            if (plugin != null) {
                plugin.onActivityDestroy();
            }
        }
    }

    @Override
    public void onActivityStart() {
        for (UniApiPlugin plugin : mPlugins.values()) {
            if (plugin != null) {
                plugin.onActivityStart();
            }
        }
    }

    @Override
    public void onActivityStop() {
        for (UniApiPlugin plugin : mPlugins.values()) {
            if (plugin != null) {
                plugin.onActivityStop();
            }
        }
    }

    @Override
    public void onActivityResume() {
        for (UniApiPlugin plugin : mPlugins.values()) {
            if (plugin != null) {
                plugin.onActivityResume();
            }
        }
    }

    @Override
    public void onActivityPause() {
        for (UniApiPlugin plugin : mPlugins.values()) {
            if (plugin != null) {
                plugin.onActivityPause();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (UniApiPlugin plugin : mPlugins.values()) {
            if (plugin != null) {
                plugin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Double-checked creation: the lock-free get serves the common case, and the second get under
     * the lock keeps two threads from building the same plugin twice.
     */
    private UniApiPlugin getPlugin(String pluginName) {
        UniApiPlugin plugin = mPlugins.get(pluginName);
        if (plugin == null) {
            synchronized (this) {
                plugin = mPlugins.get(pluginName);
                if (plugin == null) {
                    //创建新实例
                    Class impl = mRegistry.lookupClass(pluginName);
                    if (impl == null) {
                        return null;
                    }
                    try {
                        // Loads the class again by the name of the registered class, so the
                        // instance comes from the class found by Class.forName.
                        Class cls = Class.forName(impl.getName());

                        try {
                            // Needs an accessible no-arg constructor; if instantiation fails,
                            // plugin stays null and the method returns null, which exec reports as
                            // error code 3.
                            plugin = (UniApiPlugin) cls.newInstance();
                        } catch (Throwable t) {

                        }
                        if (plugin != null) {
                            // onInitialize runs once, before the instance is published to
                            // mPlugins, so other threads never see an uninitialized plugin.
                            plugin.onInitialize();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (plugin != null) {
                        mPlugins.put(pluginName, plugin);
                    }
                }
            }
        }
        return plugin;
    }

    /**
     * A new context is made for every request and bound to the request's activity.
     */
    private UniActionContextImpl getActionContext(UniActionRequest request, UniBridgeCallback cb) {
        UniActionContextImpl actionContext = new UniActionContextImpl(cb);
        actionContext.setActivity(request.getActivity());
        return actionContext;
    }

    private void invokeAction(UniApiPlugin plugin, Method mtd, JSONObject args,
                              UniActionContextImpl actionContext) {
        try {
            // An exception thrown by the plugin arrives wrapped in InvocationTargetException, so
            // the message reported with code 2 comes from the wrapped cause.
            mtd.invoke(plugin, args, actionContext);
        } catch (Throwable t) {
            Throwable cause = (t instanceof InvocationTargetException && t.getCause() != null) ? t.getCause() : t;
            cause.printStackTrace();
            actionContext.frameworkError(2, cause.getMessage());
        }
    }

    private void run(Runnable r, boolean uiThread) {
        if (uiThread) {
            MainHandler.get().post(r);
        } else {
            BackgroundTaskFactory.create(TAG,
                    EXEC_CONCURRENT, Priority.HIGH).start(r);
        }
    }
}
