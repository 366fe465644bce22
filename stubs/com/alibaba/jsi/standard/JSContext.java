/*
 * Stand-in for the maker's JSI JavaScript engine: a script context. None is made in this build
 * (JSEngine gives no engine); the type carries the members the app calls on it.
 */
package com.alibaba.jsi.standard;

import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSValue;

public class JSContext {

    private final JSEngine engine;
    private final JSObject global = new JSObject(this);
    private boolean disposed;
    private JSValue exception;
    private JSContext group;
    private String title;

    JSContext(JSEngine engine) {
        this.engine = engine;
    }

    /** The name the context was made under. */
    public String getTitle() {
        return title;
    }

    public JSEngine getJsEngine() {
        return engine;
    }

    public JSObject globalObject() {
        return global;
    }

    /** Runs a script: without an engine this is an exception of the context. */
    public JSValue executeJS(String script, String name) {
        exception = new com.alibaba.jsi.standard.js.JSString("no JavaScript engine to run " + name);
        return null;
    }

    public boolean hasException() {
        return exception != null;
    }

    public JSValue getException() {
        JSValue current = exception;
        exception = null;
        return current;
    }

    public void setGroup(JSContext group) {
        this.group = group;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
    }
}
