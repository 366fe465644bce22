/*
 * Cookies of the app's web session for native requests: the cookie header that the WebView's
 * cookie store holds for a URL, so a download carries the same login as the page it came from.
 */
package taurus;

import android.webkit.CookieManager;

public final class CookieHelper {

    private CookieHelper() {
    }

    public static String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
