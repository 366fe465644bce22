/*
 * Stand-in for the maker's JSI JavaScript engine interface: a scope that keeps an engine entered.
 */
package com.alibaba.jsi.standard.js;

import com.alibaba.jsi.standard.JSEngine;

public class EngineScope {

    private final JSEngine engine;

    public EngineScope(JSEngine engine) {
        this.engine = engine;
    }

    public JSEngine getEngine() {
        return engine;
    }

    public void exit() {
    }
}
