/*
 * Stand-in for the partner video SDK (com.ainemo): whiteboard start/stop listener.
 */
package com.ainemo.sdk.otf;

public interface WhiteboardChangeListener {
    void onWhiteboardStart();

    void onWhiteboardStop();
}
