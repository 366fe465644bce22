/*
 * Stand-in for the maker's JSI JavaScript engine interface: an array.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSContext;

import java.util.ArrayList;
import java.util.List;

public class JSArray extends JSObject {

    private final List<JSValue> items = new ArrayList<>();

    public JSArray(JSContext context) {
        super(context);
    }

    public int length(JSContext context) {
        return items.size();
    }

    public JSValue get(JSContext context, int index) {
        return index >= 0 && index < items.size() && items.get(index) != null ? items.get(index) : new JSVoid();
    }

    public boolean set(JSContext context, int index, JSValue value) {
        while (items.size() <= index) {
            items.add(null);
        }
        items.set(index, value);
        return true;
    }
}
