/*
 * Loads a bitmap by URL or path as an opaque handle that the loader alone understands: loadBitmap
 * emits the handle, getBitmap unwraps the Bitmap it holds, releaseBitmap frees it.
 */
package taurus;

import android.graphics.Bitmap;

public interface BitmapLoader {

    RxSingle<Object> loadBitmap(String url);

    Bitmap getBitmap(Object instance);

    void releaseBitmap(Object instance);
}
