/*
 * Stand-in for the maker's JSI JavaScript engine interface: a string value.
 */
package com.alibaba.jsi.standard.js;

public class JSString extends JSValue {

    private final String value;

    public JSString(String value) {
        this.value = value;
    }

    public String valueOf() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
