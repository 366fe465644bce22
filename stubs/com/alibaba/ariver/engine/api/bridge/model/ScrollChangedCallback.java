/*
 * Stand-in for the Ariver ScrollChangedCallback (outside mini-app container SDK): told when a render scrolls.
 */
package com.alibaba.ariver.engine.api.bridge.model;

public interface ScrollChangedCallback {
    void onScroll(int currentX, int currentY);
}
