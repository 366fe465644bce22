/*
 * Stand-in for the maker's Weex runtime (a JS engine, not rebuilt here): runs work on its JS
 * thread and calls registered native modules (real dispatch by method name). Answers meant for a
 * page's JS have no JS engine to go to; they are logged.
 */
package com.taobao.weex.bridge;

import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXBridgeManager {

    private static final String TAG = "WXBridgeManager";
    private static volatile WXBridgeManager instance;

    private final HandlerThread jsThread;
    private final Handler jsHandler;
    private final Map<String, WXModule> modules = new ConcurrentHashMap<>();
    private boolean useSingleProcess;

    private WXBridgeManager() {
        jsThread = new HandlerThread("WeexJSBridgeThread");
        jsThread.start();
        jsHandler = new Handler(jsThread.getLooper());
    }

    public static WXBridgeManager getInstance() {
        if (instance == null) {
            synchronized (WXBridgeManager.class) {
                if (instance == null) {
                    instance = new WXBridgeManager();
                }
            }
        }
        return instance;
    }

    public Looper getJSLooper() {
        return jsThread.getLooper();
    }

    public void post(Runnable runnable) {
        jsHandler.post(runnable);
    }

    public void setUseSingleProcess(boolean singleProcess) {
        useSingleProcess = singleProcess;
    }

    public WXParams getInitParams() {
        WXParams params = new WXParams();
        params.setDeviceWidth(String.valueOf(Resources.getSystem().getDisplayMetrics().widthPixels));
        params.setDeviceHeight(String.valueOf(Resources.getSystem().getDisplayMetrics().heightPixels));
        return params;
    }

    /** Answers a page's JS callback: there is no JS engine to take it, so it is logged. */
    public void callback(String instanceId, String callbackId, Object data, boolean keepAlive) {
        Log.d(TAG, "callback " + callbackId + " of instance " + instanceId + " (no JS engine): " + data);
    }

    Class<? extends WXModule> moduleClass(String module) {
        return WXSDKEngine.getModuleClass(module);
    }

    /**
     * Calls method of the registered module for the instance (one module object per instance and
     * module) with the arguments converted to the method's parameter types; gives its result.
     */
    public Object callModuleMethod(String instanceId, String module, String method, JSONArray arguments, JSONObject options) {
        Class<? extends WXModule> moduleClass = moduleClass(module);
        if (moduleClass == null) {
            Log.w(TAG, "no module " + module);
            return null;
        }
        try {
            WXModule target = modules.get(instanceId + "/" + module);
            if (target == null) {
                target = moduleClass.getDeclaredConstructor().newInstance();
                WXSDKInstance wxInstance = WXSDKManager.getInstance().getWXRenderManager().getWXSDKInstance(instanceId);
                target.mWXSDKInstance = wxInstance;
                modules.put(instanceId + "/" + module, target);
            }
            Method found = findMethod(moduleClass, method);
            if (found == null) {
                Log.w(TAG, "no method " + module + "." + method);
                return null;
            }
            NativeInvokeHelper helper = target.mWXSDKInstance != null
                    ? target.mWXSDKInstance.getNativeInvokeHelper() : new NativeInvokeHelper(instanceId);
            Object[] args = helper.prepareArguments(found.getGenericParameterTypes(), arguments);
            return found.invoke(target, args);
        } catch (Exception e) {
            Log.e(TAG, "call " + module + "." + method + " failed", e);
            return null;
        }
    }

    private static Method findMethod(Class<?> moduleClass, String name) {
        for (Method m : moduleClass.getMethods()) {
            JSMethod jsMethod = m.getAnnotation(JSMethod.class);
            boolean exported = jsMethod != null || m.getAnnotation(WXModuleAnno.class) != null;
            if (!exported) {
                continue;
            }
            String alias = jsMethod == null || "_".equals(jsMethod.alias()) ? m.getName() : jsMethod.alias();
            if (alias.equals(name)) {
                return m;
            }
        }
        return null;
    }
}
