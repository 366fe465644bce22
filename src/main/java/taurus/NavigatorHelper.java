/*
 * Opens a URL with a title as a web page through the registered ImUiService; if none is
 * registered, the call does nothing.
 */
package taurus;

import android.content.Context;

public class NavigatorHelper {

    private static final String TAG = "NavigatorUtil";

    public static void navigate(final Context context, String url, String title) {
        ImUiService service = ServiceLocator2.get(ImUiService.class);
        if (service != null) {
            service.openWebPage(context, url, title);
        }
    }
}
