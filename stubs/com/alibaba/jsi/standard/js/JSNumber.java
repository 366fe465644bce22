/*
 * Stand-in for the maker's JSI JavaScript engine interface: a number value.
 */
package com.alibaba.jsi.standard.js;

public class JSNumber extends JSValue {

    private final double value;

    public JSNumber(double value) {
        this.value = value;
    }

    public JSNumber(int value) {
        this.value = value;
    }

    public double valueOf() {
        return value;
    }

    @Override
    public String toString() {
        return value == Math.rint(value) && !Double.isInfinite(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
