/*
 * Loads a background bitmap for a key and offers a separate default bitmap.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;

public interface BackgroundBitmapProvider {
    Bitmap loadBitmap(Context context,String key);
    Bitmap getDefaultBitmap();
}
