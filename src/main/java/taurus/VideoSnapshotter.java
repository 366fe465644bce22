/*
 * Video source that gives a still Bitmap of the video to a callback.
 */
package taurus;

import android.graphics.Bitmap;

import owt.base.ActionCallback;

public interface VideoSnapshotter extends VideoSource {
    void getSnapshot(ActionCallback<Bitmap> callback);
}
