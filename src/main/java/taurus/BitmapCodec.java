/*
 * Turns stored image bytes (PNG, JPEG ...) back into a Bitmap; null for no bytes or bytes that are
 * no image.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapCodec {

    private BitmapCodec() {
    }

    public static Bitmap decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
