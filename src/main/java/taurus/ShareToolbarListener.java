/*
 * The screen-share toolbar's events beside the pen events: annotation started (with the current
 * pen) or stopped, back to the app, and stop sharing.
 */
package taurus;

import com.jalrovik.uisdk.share.whiteboard.message.PenType;

public interface ShareToolbarListener extends WhiteboardToolbarListener {

    void onAnnotationStart(PenType type, int color);

    void onAnnotationStop();

    void onBackToApp();

    void onStopShare();
}
