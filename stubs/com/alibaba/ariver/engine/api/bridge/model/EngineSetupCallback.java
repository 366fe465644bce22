/*
 * Stand-in for the Ariver EngineSetupCallback (outside mini-app container SDK): told when an engine's setup ends.
 */
package com.alibaba.ariver.engine.api.bridge.model;

public interface EngineSetupCallback {
    void setupResult(boolean success, String errorMessage);
}
