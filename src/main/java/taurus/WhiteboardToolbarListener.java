/*
 * Pen events of an annotation toolbar: the pen or its colour changed, or all marks are to be
 * cleared.
 */
package taurus;

import com.jalrovik.uisdk.share.whiteboard.message.PenType;

public interface WhiteboardToolbarListener {

    void onClear();

    void onPenChanged(PenType type, int color);
}
