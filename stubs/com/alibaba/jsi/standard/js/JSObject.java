/*
 * Stand-in for the maker's JSI JavaScript engine interface: an object, its properties kept in
 * insertion order.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSObject extends JSValue {

    private final Map<String, JSValue> properties = new LinkedHashMap<>();

    public JSObject(JSContext context) {
    }

    public boolean set(JSContext context, String key, JSValue value) {
        properties.put(key, value);
        return true;
    }

    public boolean set(JSContext context, JSValue key, JSValue value) {
        return set(context, String.valueOf(key), value);
    }

    public boolean remove(JSContext context, String key) {
        return properties.remove(key) != null;
    }

    public JSValue get(JSContext context, String key) {
        JSValue value = properties.get(key);
        return value == null ? new JSVoid() : value;
    }

    public JSValue get(JSContext context, JSValue key) {
        return get(context, String.valueOf(key));
    }

    public JSArray getOwnPropertyNames(JSContext context) {
        JSArray names = new JSArray(context);
        int i = 0;
        for (String key : properties.keySet()) {
            names.set(context, i++, new JSString(key));
        }
        return names;
    }
}
