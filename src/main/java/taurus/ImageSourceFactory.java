/*
 * Makes the image source a SubsamplingScaleImageView shows from a file or content Uri.
 */
package taurus;

import android.net.Uri;

import com.davemorrissey.labs.subscaleview.ImageSource;

public class ImageSourceFactory {

    public static ImageSource create(Uri uri) {
        return ImageSource.uri(uri);
    }

    public static ImageSource fromUri(Uri uri) {
        return create(uri);
    }
}
