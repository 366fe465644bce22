/*
 * Hears the photo bitmap after a camera overlay has been applied to it; failed tells whether the
 * overlay could not be applied (the bitmap is then as it was).
 */
package taurus;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(boolean failed, Bitmap bitmap);
}
