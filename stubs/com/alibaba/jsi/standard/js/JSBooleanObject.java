/*
 * Stand-in for the maker's JSI JavaScript engine interface: a boxed boolean object.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSBooleanObject extends JSObject {

    private final boolean value;

    public JSBooleanObject(JSContext context, boolean value) {
        super(context);
        this.value = value;
    }

    public boolean valueOf(JSContext context) {
        return value;
    }
}
