/*
 * Stand-in for the maker's JSI JavaScript engine interface (served by no registry here): a value
 * held on the Java side (numbers, strings, booleans, undefined/null, objects, arrays, buffers).
 * delete() releases it; there is no engine heap behind it.
 */
package com.alibaba.jsi.standard.js;

public abstract class JSValue {

    private boolean deleted;

    public void delete() {
        deleted = true;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isVoid() { return this instanceof JSVoid; }
    public boolean isNumber() { return this instanceof JSNumber; }
    public boolean isBoolean() { return this instanceof JSBoolean; }
    public boolean isString() { return this instanceof JSString; }
    public boolean isJSObject() { return this instanceof JSObject; }
    public boolean isArray() { return this instanceof JSArray; }
    public boolean isArrayBuffer() { return this instanceof JSArrayBuffer; }
    public boolean isFunction() { return this instanceof JSFunction; }
    public boolean isNumberObject() { return this instanceof JSNumberObject; }
    public boolean isStringObject() { return this instanceof JSStringObject; }
    public boolean isBooleanObject() { return this instanceof JSBooleanObject; }

    public String toString(com.alibaba.jsi.standard.JSContext context) {
        return toString();
    }

    public JSObject asJSObject() {
        return this instanceof JSObject ? (JSObject) this : null;
    }
}
