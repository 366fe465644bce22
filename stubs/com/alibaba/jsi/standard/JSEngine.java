/*
 * Stand-in for the maker's JSI JavaScript engine (native code, not rebuilt here): there is no
 * JavaScript engine in this build, so createInstance gives none and callers take their
 * "engine not available" path.
 */
package com.alibaba.jsi.standard;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JSEngine {

    private final List<JSContext> contexts = new ArrayList<>();
    private boolean disposed;

    private JSEngine() {
    }

    public static JSEngine createInstance(Context context, Bundle args) {
        Log.w("JSEngine", "no JavaScript engine in this build");
        return null;
    }

    public JSContext createContext(String name) {
        return null;
    }

    public void removeContext(JSContext context) {
        contexts.remove(context);
    }

    /** The contexts this engine made and still holds (a copy). */
    public List<JSContext> getContexts() {
        return new ArrayList<>(contexts);
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        contexts.clear();
        disposed = true;
    }

    public void setEnableStats(boolean enable) {
    }
}
