/*
 * Host hook, set through setOpenUrlHandler, that opens a URL from a Context.
 */
package taurus;

import android.content.Context;

public interface UrlOpener {
    void openURL(Context context, String url);
}
