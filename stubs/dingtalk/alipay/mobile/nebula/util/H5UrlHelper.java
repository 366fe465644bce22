/*
 * Stand-in for H5UrlHelper of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.util;

import android.net.Uri;

public class H5UrlHelper {
    public static Uri parseUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            return Uri.parse(url);
        } catch (Exception e) {
            return null;
        }
    }
}
