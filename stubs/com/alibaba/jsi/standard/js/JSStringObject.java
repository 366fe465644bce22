/*
 * Stand-in for the maker's JSI JavaScript engine interface: a boxed string object.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

public class JSStringObject extends JSObject {

    private final String value;

    public JSStringObject(JSContext context, String value) {
        super(context);
        this.value = value;
    }

    public String valueOf(JSContext context) {
        return value;
    }
}
