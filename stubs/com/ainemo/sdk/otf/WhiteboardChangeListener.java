/*
 * Stand-in for the partner video SDK (com.ainemo): whiteboard listener: start/stop, the drawing
 * messages of the board (one or a batch) and the note that this side sends annotations.
 */
package com.ainemo.sdk.otf;

import java.util.ArrayList;

public interface WhiteboardChangeListener {
    void onWhiteboardStart();

    void onWhiteboardStop();

    void onWhiteboardMessage(String msg);

    void onWhiteboardMessages(ArrayList<String> messages);

    void onAnnotationSending();
}
