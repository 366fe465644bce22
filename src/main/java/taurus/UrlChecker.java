/*
 * Tells urls apart from other strings (media ids, plain text): a url has a scheme and a host; an
 * http url has the http or https scheme.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

public class UrlChecker {

    public static boolean isValid(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
    }

    public static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            return isValid(Uri.parse(text.trim()));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidUrl(Uri uri) {
        return isValid(uri);
    }

    public static boolean isHttpUrl(String text) {
        if (!isUrl(text)) {
            return false;
        }
        String scheme = Uri.parse(text.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
