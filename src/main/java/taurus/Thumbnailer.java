/*
 * Makes thumbnails of video frames for the video SDK (kept under its short name, which the SDK's
 * files import): the thumbnail of a request is delivered when the returned Single is subscribed.
 */
package taurus;

import android.graphics.Bitmap;

import io.reactivex.Single;

public interface Thumbnailer {
    Single<Bitmap> requestThumbnail(ThumbnailRequest request);
}
