/*
 * Stand-in for the maker's JSI JavaScript engine interface: a function. One made from a
 * JSCallback runs that callback; there is no engine to run script functions.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSFunction extends JSObject {

    private final JSCallback callback;

    public JSFunction(JSContext context, JSCallback callback, String name) {
        super(context);
        this.callback = callback;
    }

    public JSValue call(JSContext context, JSValue thisObject, JSValue[] args) {
        if (callback == null) {
            return new JSVoid();
        }
        JSValue result = callback.onCallFunction(new Arguments(context, thisObject, args));
        return result == null ? new JSVoid() : result;
    }
}
