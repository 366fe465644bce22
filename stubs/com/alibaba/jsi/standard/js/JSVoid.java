/*
 * Stand-in for the maker's JSI JavaScript engine interface: undefined (or null when isNull).
 */
package com.alibaba.jsi.standard.js;

public class JSVoid extends JSValue {

    private final boolean isNull;

    public JSVoid() {
        this(false);
    }

    public JSVoid(boolean isNull) {
        this.isNull = isNull;
    }

    public boolean isNull() {
        return isNull;
    }

    @Override
    public String toString() {
        return isNull ? "null" : "undefined";
    }
}
