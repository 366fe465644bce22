/*
 * Receives notice when a GestureImageView's image is ready and when it is recycled.
 */
package taurus;

import com.davemorrissey.labs.subscaleview.GestureImageView;

public interface GestureImageListener {
    void onImageReady(GestureImageView gestureImageView);
    void onImageRecycled(GestureImageView gestureImageView);
}
