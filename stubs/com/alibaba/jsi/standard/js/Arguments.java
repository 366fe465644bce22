/*
 * Stand-in for the maker's JSI JavaScript engine interface: the arguments of a call into Java.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class Arguments {

    private final JSContext context;
    private final JSValue thisObject;
    private final JSValue[] args;

    public Arguments(JSContext context, JSValue thisObject, JSValue[] args) {
        this.context = context;
        this.thisObject = thisObject;
        this.args = args == null ? new JSValue[0] : args;
    }

    public JSContext getContext() {
        return context;
    }

    public JSValue getThis() {
        return thisObject;
    }

    public int count() {
        return args.length;
    }

    public JSValue get(int index) {
        return index >= 0 && index < args.length ? args[index] : new JSVoid();
    }
}
