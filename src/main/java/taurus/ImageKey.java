/*
 * Glide cache key of an image load over LWP: the load's URL identifies the cached data, and two
 * keys are equal when their loads are (ImageLoadOptions.equals).
 */
package taurus;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ImageKey implements Key {

    private final ImageLoadOptions options;

    public ImageKey(ImageLoadOptions options) {
        this.options = options;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        String url = options == null ? null : options.getUrl();
        messageDigest.update((url == null ? "" : url).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ImageKey)) {
            return false;
        }
        ImageLoadOptions other = ((ImageKey) obj).options;
        return options == null ? other == null : options.equals(other);
    }

    @Override
    public int hashCode() {
        return options == null ? 0 : options.hashCode();
    }

    @Override
    public String toString() {
        return "ImageKey{" + (options == null ? null : options.getUrl()) + "}";
    }
}
