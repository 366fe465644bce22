/*
 * An overlay of the camera page: attachTo adds its views to the preview's container, applyTo later
 * stamps what it shows onto the taken photo and hands the result to the callback.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

public interface ViewAttachable {
    void attachTo(Context context, ViewGroup container);

    void applyTo(Context context, Bitmap bitmap, BitmapCallback callback);
}
