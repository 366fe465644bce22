/*
 * Stand-in for the Ariver EngineInitCallback (outside mini-app container SDK): told when an engine's init ends.
 */
package com.alibaba.ariver.engine.api.bridge.model;

public interface EngineInitCallback {
    void initResult(boolean success, String errorMessage);
}
