/*
 * Stand-in for the maker's JSI JavaScript engine (native code, not rebuilt here): there is no
 * JavaScript engine in this build, so createInstance gives none and callers take their
 * "engine not available" path.
 */
package com.alibaba.jsi.standard;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class JSEngine {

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
    }

    public void setEnableStats(boolean enable) {
    }
}
