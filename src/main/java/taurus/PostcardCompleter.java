/*
 * Completes a Postcard without navigating it: checks that the app's Router has a route for the
 * card's path, and throws when there is none, so callers can tell a navigable card from a dead one.
 */
package taurus;

import com.alibaba.android.arouter.facade.Postcard;

public class PostcardCompleter {

    public static void complete(Postcard postcard) {
        String path = postcard == null ? null : postcard.getPath();
        if (Router.getInstance().findRoute(path) == null) {
            throw new IllegalStateException("no route for " + path);
        }
    }
}
