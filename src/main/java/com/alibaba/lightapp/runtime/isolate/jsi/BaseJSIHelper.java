/*
 * Owns one JSI engine for a plugin isolate: initJsEngine creates it (named, version 1.0) on the
 * given JSI thread handler and reports the outcome, createJsContext / removeJsContext manage its
 * contexts, executeScript runs a script in a context (a JS exception is logged and freed), and
 * dispose tears the engine down.
 */
package com.alibaba.lightapp.runtime.isolate.jsi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.JSEngine;
import com.alibaba.jsi.standard.js.EngineScope;
import com.alibaba.jsi.standard.js.JSValue;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import taurus.ResultCallback7;

public class BaseJSIHelper {
    private static final String TAG = "BaseJSIHelper";
    private static final String JS_ENGINE_VERSION = "1.0";

    private JSEngine mJsEngine;
    private EngineScope mEngineScope;

    public void initJsEngine(Handler handler, final String name, final ResultCallback7<Void> callback) {
        Runnable init = new Runnable() {
            @Override
            public void run() {
                if (hasInitJSEngine()) {
                    callback.onSuccess(null);
                    return;
                }
                try {
                    Bundle options = new Bundle();
                    options.putString("name", name);
                    options.putString("version", JS_ENGINE_VERSION);
                    mJsEngine = JSEngine.createInstance(Doraemon.getContext(), options);
                    mEngineScope = mJsEngine == null ? null : new EngineScope(mJsEngine);
                } catch (Throwable e) {
                    mJsEngine = null;
                    mEngineScope = null;
                    callback.onException("-1", "JS Engine init fail: " + e.getMessage());
                    return;
                }
                if (hasInitJSEngine() && mEngineScope != null) {
                    callback.onSuccess(null);
                } else {
                    callback.onException("-1", "JS Engine init fail");
                }
            }
        };
        if (Looper.myLooper() == handler.getLooper()) {
            init.run();
        } else {
            handler.post(init);
        }
    }

    public boolean hasInitJSEngine() {
        return mJsEngine != null && !mJsEngine.isDisposed();
    }

    public JSContext createJsContext(String name) {
        return hasInitJSEngine() ? mJsEngine.createContext(name) : null;
    }

    public void removeJsContext(JSContext context) {
        if (context == null || mJsEngine == null) {
            return;
        }
        if (!context.isDisposed()) {
            context.dispose();
        }
        mJsEngine.removeContext(context);
    }

    public void executeScript(JSContext context, String script) {
        if (context == null || context.isDisposed() || script == null || script.isEmpty()) {
            return;
        }
        JSValue result = null;
        try {
            result = context.executeJS(script, null);
            if (context.hasException()) {
                JSValue exception = context.getException();
                MiniLogger.tracePI(TAG, "executeScript exception ", exception == null ? null : exception.toString(context));
                if (exception != null) {
                    exception.delete();
                }
            }
        } catch (Throwable e) {
            MiniLogger.tracePI(TAG, "executeScript fail ", e.getMessage());
        } finally {
            if (result != null) {
                result.delete();
            }
        }
    }

    public void dispose() {
        if (mEngineScope != null) {
            mEngineScope.exit();
        }
        if (mJsEngine != null) {
            for (JSContext context : mJsEngine.getContexts()) {
                context.dispose();
            }
            mJsEngine.dispose();
        }
        mEngineScope = null;
        mJsEngine = null;
    }
}
