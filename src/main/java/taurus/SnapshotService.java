/*
 * Declares one asynchronous call that yields a camera frame as a Bitmap.
 */
package taurus;

import android.graphics.Bitmap;

/**
 * snapshot of video stream, only for the camera
 */
public interface SnapshotService extends MeetingComponent {

    void captureSnapshot(Callback3<Bitmap> callback);
}
