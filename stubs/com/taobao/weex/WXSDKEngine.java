/*
 * Stand-in for the maker's Weex runtime (a JS engine and renderer, not rebuilt here): takes the
 * app's configuration and keeps the native modules and components it registers; modules are
 * called through WXBridgeManager.callModuleMethod.
 */
package com.taobao.weex;

import android.app.Application;
import android.util.Log;

import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {

    private static final String TAG = "WXSDKEngine";
    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> COMPONENTS = new ConcurrentHashMap<>();
    private static volatile boolean initialized;
    private static volatile Application application;
    private static volatile Object jsExceptionAdapter;

    /** A module that is told when its instance goes away. */
    public abstract static class DestroyableModule extends WXModule implements Destroyable {
    }

    public static synchronized void initialize(Application app, InitConfig config) {
        application = app;
        WXEnvironment.sApplication = app;
        WXSDKManager.getInstance().setInitConfig(config == null ? new InitConfig() : config);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        return registerModule(name, moduleClass, false);
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass, boolean global) throws WXException {
        if (name == null || moduleClass == null) {
            return false;
        }
        MODULES.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> componentClass) {
        if (type == null || componentClass == null) {
            return false;
        }
        COMPONENTS.put(type, componentClass);
        return true;
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return name == null ? null : MODULES.get(name);
    }

    public static Class<? extends WXComponent> getComponentClass(String type) {
        return type == null ? null : COMPONENTS.get(type);
    }

    public static void setJSExcetptionAdapter(Object adapter) {
        jsExceptionAdapter = adapter;
    }

    public static Object getJSExceptionAdapter() {
        return jsExceptionAdapter;
    }

    /** Restarts the JS framework; there is none here, so the registrations simply stay. */
    public static void reload() {
        Log.i(TAG, "reload: no JS framework to restart");
    }
}
