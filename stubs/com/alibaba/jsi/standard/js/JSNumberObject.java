/*
 * Stand-in for the maker's JSI JavaScript engine interface: a boxed number object.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSNumberObject extends JSObject {

    private final double value;

    public JSNumberObject(JSContext context, double value) {
        super(context);
        this.value = value;
    }

    public double valueOf(JSContext context) {
        return value;
    }
}
