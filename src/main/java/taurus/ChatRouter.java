/*
 * Opens in-app pages by URI (chat, announcements, robots, search results), optionally with extras
 * or for a result. NavigationServiceImpl implements it; open and openWithParams are the names
 * some callers use for navigate.
 */
package taurus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public interface ChatRouter {
    void navigate(Context context, Uri uri);

    void navigate(Context context, Uri uri, Bundle bundle);

    void navigateForResult(Context context, Uri uri, int requestCode);

    void navigateForResult(Context context, Uri uri, Bundle bundle, int requestCode);

    default void open(Context context, Uri uri) {
        navigate(context, uri);
    }

    default void openUri(Context context, Uri uri) {
        navigate(context, uri);
    }

    default void open(Context context, String url) {
        if (url != null) {
            navigate(context, Uri.parse(url));
        }
    }

    default void openWithParams(Context context, Uri uri, Bundle bundle) {
        navigate(context, uri, bundle);
    }
}
