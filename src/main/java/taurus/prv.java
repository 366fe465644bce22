/*
 * Hears how an image request ends, under the app's short name (Glide's RequestListener): the first
 * a(...) gets the loaded resource, the second the failure. Returning true means the listener has
 * dealt with the target itself; false leaves it to the request.
 */
package taurus;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

public interface prv<R> {

    boolean a(R resource, Object model, ImageTarget<R> target, DataSource dataSource, boolean isFirstResource);

    boolean a(GlideException e, Object model, ImageTarget<R> target, boolean isFirstResource);
}
