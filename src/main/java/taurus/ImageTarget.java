/*
 * The target an image request loads into (a view or other Glide Target), as prv listeners see it.
 */
package taurus;

import com.bumptech.glide.request.target.Target;

public class ImageTarget<R> {
    private final Target<R> target;

    public ImageTarget(Target<R> target) {
        this.target = target;
    }
}
