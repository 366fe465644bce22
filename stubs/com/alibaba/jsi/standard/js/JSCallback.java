/*
 * Stand-in for the maker's JSI JavaScript engine interface: Java code callable as a JS function.
 */
package com.alibaba.jsi.standard.js;

public interface JSCallback {

    JSValue onCallFunction(Arguments args);
}
